/*
 * Sends a push token request under code 1001 and returns the typed response to the view, together
 * with the caller's type tag. Failures are only logged along with that tag.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.Yypthl00001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.Yyphtl00001ReponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IPushLoginRegistView;

public class PushLoginRegistPresenter extends GAHttpPresenter<IPushLoginRegistView> {

    private static final int PUSH_CODE = 1001;
    public PushLoginRegistPresenter(IPushLoginRegistView view) {
        super(view);
    }

    /**
     * Holds the type from the last getPushToken call; a newer call overwrites it before an older
     * response arrives.
     */
    private String type;


    public void getPushToken(Yypthl00001RequestBean requestBean,String type) {
        this.type=type;
        GspUcApiHelper.getInstance().getPushTokenandRed(requestBean, PUSH_CODE, this);
    }
    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case PUSH_CODE:
                // The cast requires a Yyphtl00001ReponseBean, and the stored type goes back with
                // it.
                mView.getPushToken((Yyphtl00001ReponseBean) response,type);
                break;

        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        // The view is not told of failures; only the log records the type and message.
        Log.e("rong",type+msg);
    }
}
