/*
 * Drives an order screen: accepting an order, and loading its details and attachments through
 * HomeApiHelper. start issues two requests back to back without waiting, and their results reach
 * the view through two separate callbacks. Each result is routed by its request code, and the view
 * is null-checked before every call. Failures are only passed to super and logged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.response.AccessoryEntityModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.AccessoryRsp;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderDetailEntityModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderDetailRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IOrderDetailView;

import java.util.List;

public class OrderDetailPresenter extends GAHttpPresenter<IOrderDetailView> {

    /**
     * These codes must stay distinct, because onHttpSuccess tells the three results apart only by
     * them.
     */
    public static final int ACCEPT_ORDER = 4097, ORDER_DETAIL = 4098, SEARCH_ACCESSORIES = 4100;

    public OrderDetailPresenter(IOrderDetailView view) {
        super(view);
        // Hands the view this presenter through setPresenter.
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /**
     * 接单
     */
    public void acceptOrder(String id, String taskId) {
        HomeApiHelper.getInstance().acceptOrder(id, taskId, ACCEPT_ORDER, this);
    }

    /**
     * 查询订单信息及附件
     */
    public void start(String id, String taskId) {
        HomeApiHelper.getInstance().orderDetail(id, taskId, ORDER_DETAIL, this);
        HomeApiHelper.getInstance().searchAccessories(id, SEARCH_ACCESSORIES, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object o) {
        switch (requestCode) {
            case ACCEPT_ORDER:
                if (mView != null) {
                    mView.onAcceptOrderSuccess();
                }
                break;
            case ORDER_DETAIL:
                // A response of any other type is ignored, and the view gets no call. The entity
                // is forwarded as returned, even if it is null.
                if (o instanceof OrderDetailRsp) {
                    OrderDetailRsp rsp = (OrderDetailRsp) o;
                    OrderDetailEntityModel detail = rsp.getMsgEntity();
                    if (mView != null) {
                        mView.onLoadSuccess(detail);
                    }
                }
                break;
            case SEARCH_ACCESSORIES:
                // As with the detail response, a response that is not an AccessoryRsp produces no
                // view call.
                if (o instanceof AccessoryRsp) {
                    AccessoryRsp rsp = (AccessoryRsp) o;
                    List<AccessoryEntityModel> models = rsp.getMsgEntity();
                    if (mView != null) {
                        mView.displayAccessories(models);
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        // The view is not told of failures; the message is only passed up and logged.
        super.onHttpFailure(requestCode, msg);
        Log.e("e", msg);
    }
}
