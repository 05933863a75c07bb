/*
 * Sends a GspUc99001 duplicate-name query under code UC9001 and passes the typed result to the
 * view. Failures are only passed up and logged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc99001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc99001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IQueryRepeatNameView;

/**
 * 查询重名功能
 */
public class QueryRepeatNamePresenter extends GAHttpPresenter<IQueryRepeatNameView> {
    /**
     * 0x1000 is 4096; onHttpSuccess matches replies against this value.
     */
    public static final int UC9001 = 0x1000;

    public QueryRepeatNamePresenter(IQueryRepeatNameView view) {
        super(view);
    }

/**
 * 传入一个bean 获取返回数据
 * */

public void queryRepeatName(GspUc99001RequestBean request)
{
    GspUcApiHelper.getInstance().gspUc99001(request, UC9001, this);
}



    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        switch (requestCode){
            case UC9001:
                // Replies under any other code are ignored. The response must be a
                // GspUc99001ResponseBean, or the cast throws.
                mView.onQueryRepeatSuccess((GspUc99001ResponseBean) response);
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        // The view is not told; the message only reaches the base class and the log.
        super.onHttpFailure(requestCode, msg);
        Log.e("e", msg);
    }


}
