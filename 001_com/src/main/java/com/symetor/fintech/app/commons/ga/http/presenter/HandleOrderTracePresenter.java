/*
 * Fetches the handling trace of one order through HomeApiHelper. When the reply is an
 * OrderTraceRsp, its list of trace entries goes to the view. The view receives a back-reference to
 * this presenter at construction, and failures go to the base handler and are then logged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.response.OrderHandleTraceModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderTraceRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IHandleOrderTraceView;

import java.util.List;

/**
 * @Description 处理轨迹 Presenter
 */
public class HandleOrderTracePresenter extends GAHttpPresenter<IHandleOrderTraceView> {

    public HandleOrderTracePresenter(IHandleOrderTraceView view) {
        super(view);
        if (mView != null)
            mView.setPresenter(this);
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    public void orderHandleTrace(String orderId) {
        HomeApiHelper.getInstance().orderHandleTrace(orderId, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // This override does not call super, and a result of any other type is ignored without
        // notifying the view.
        if (result instanceof OrderTraceRsp) {
            OrderTraceRsp rsp = (OrderTraceRsp) result;
            List<OrderHandleTraceModel> orderTraces = rsp.getMsgEntity();

            // A null view is allowed at construction, so it is checked again here; the cast
            // repeats the generic type.
            if (mView != null)
                ((IHandleOrderTraceView) mView).onLoadSuccess(orderTraces);
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // After the base handling the failure text is only logged, and the view is not notified.
        Log.e("e", type);
    }
}
