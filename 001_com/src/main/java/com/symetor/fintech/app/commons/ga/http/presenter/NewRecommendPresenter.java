/*
 * Requests recommendation data through gspYypthl10001 and hands the first item of the returned
 * list to the view. Every request method derives the same tenant status from the cached user type
 * before sending. The int code passed to the helper comes back as requestCode in onHttpSuccess and
 * onHttpFailure, so one view can tell several parallel requests apart. Code 14 also dismisses a
 * loading dialog when its response arrives.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl10001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspYyptApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.viewinterface.INewRecommendView;

import java.util.List;

public class NewRecommendPresenter extends GAHttpPresenter<INewRecommendView> {

    public NewRecommendPresenter(INewRecommendView view) {
        super(view);

    }

    /**
     * Only code 13 gets the small page-size argument of 10 in the getRecommendHB overloads that
     * derive it from the code; any other code gets 1000.
     */
    private int REQUESTCODE_13 = 13;
    private int REQUESTCODE_14 = 14;


    /**
     * Fixed request: callback code 1, "13" as the bean's first field and 10000 as the page-size
     * argument.
     */
    public void getRecommend() {

        // The user type is read from MemoryData on each call. Type 1 maps to status "-1"; any
        // other value, 0 included, keeps "1".
        int tenantType = MemoryData.getInstance().getUserInfo().getUser_Type();
        String tenantStatu = "1";
        if (tenantType == 1) {
            tenantStatu = "-1";
        }
        GspYyptApiHelper.getInstance().gspYypthl10001(1, this, 1, 10000, new GspYypthl10001RequestBean("13", tenantStatu, "1"));

    }

    /**
     * The code serves both as the callback code and, as text, as the bean's first field. For
     * example, code 13 sends "13" with 10, and code 14 sends "14" with 1000.
     */
    public void getRecommendHB(int code) {

        int tenantType = MemoryData.getInstance().getUserInfo().getUser_Type();
        String tenantStatu = "1";
        if (tenantType == 1) {
            tenantStatu = "-1";
        }
        GspYyptApiHelper.getInstance().gspYypthl10001(code, this, 1,code==REQUESTCODE_13?10: 1000, new GspYypthl10001RequestBean(code+"", tenantStatu, "1"));

    }
    /**
     * Same as the one-argument overload, but the region code is set on the bean before it is sent.
     */
    public void getRecommendHB(int code, String regncode) {

        int tenantType = MemoryData.getInstance().getUserInfo().getUser_Type();
        String tenantStatu = "1";
        if (tenantType == 1) {
            tenantStatu = "-1";
        }
        GspYypthl10001RequestBean gspYypthl10001RequestBean=new GspYypthl10001RequestBean(code+"", tenantStatu, "1");
        gspYypthl10001RequestBean.setRegnCode(regncode);
        GspYyptApiHelper.getInstance().gspYypthl10001(code, this, 1,code==REQUESTCODE_13?10: 1000, gspYypthl10001RequestBean);

    }

    /**
     * Unlike the other overloads, the bean's first field and the page size come from the caller,
     * so they are independent of the callback code.
     */
    public void getRecommendHB(int code,String type, int pageSize) {

        int tenantType = MemoryData.getInstance().getUserInfo().getUser_Type();
        String tenantStatu = "1";
        if (tenantType == 1) {
            tenantStatu = "-1";
        }
        GspYyptApiHelper.getInstance().gspYypthl10001(code, this, 1, pageSize, new GspYypthl10001RequestBean(type, tenantStatu, "1"));

    }

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        super.onHttpSuccess(requestCode, response);

        // This runs before the cast below, so the dialog for code 14 is dismissed even when the
        // response cannot be read.
        if (requestCode == 14) {
            mView.onHttpLoadingDialogDismiss();
        }

        // An empty list or a response of another type throws here, and the view is then told of
        // failure.
        try {
            List<GspYypthl10001ResponseBean> list = (List<GspYypthl10001ResponseBean>)response;
            // Only the first element reaches the view; any further elements are dropped.
            mView.onNewRecommendSuccess(requestCode, list.get(0));

        } catch (Exception e) {
            Log.e("e", e.toString());
            mView.onNewRecommendFailure(requestCode, e.toString());

        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        // The server's message is passed on unchanged, together with the code that identifies
        // which request failed.
        mView.onNewRecommendFailure(requestCode, msg);

    }
}
