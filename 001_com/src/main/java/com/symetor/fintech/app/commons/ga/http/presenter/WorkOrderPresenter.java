/*
 * Loads paged work-order lists of one of three kinds and opens a chosen order's detail. The kind
 * is fixed in the constructor, and start asks for page 1 of it. Each request goes through
 * HomeApiHelper with this presenter as callback, and onHttpSuccess or onHttpFailure hands the
 * outcome to the bound IWorkOrderView.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.OrderReq;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderEntityModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.Utils;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IWorkOrderView;

import java.util.List;

public class WorkOrderPresenter extends GAHttpPresenter<IWorkOrderView> {

    /**
     * Besides naming list kinds, UNSOLVED and SOLVED are the request codes passed to
     * HomeApiHelper.orders.
     */
    public static final int UNSOLVED = 4097;
    public static final int SOLVED = 4098;
    /**
     * Holds only the most recent page, because each success overwrites it.
     */
    private List<OrderEntityModel> models;
    private int mType;
    public static final String UNACCEPT_ORDERS = "46";//未接订单
    public static final String UNSOLVED_ORDERS = "47";//未办结订单
    public static final String SOLVED_ORDERS = "413";//已办结订单

    public WorkOrderPresenter(IWorkOrderView view, int type) {
        super(view);
        this.mType = type;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    public static final int PAGE_SIZE = 10;

    public void start(String typeCode) {
        loadData(1, typeCode, mType);
    }

    /**
     * Example: a presenter built with SOLVED calls loadData(1, "x", 4098), which asks for page 1
     * of 10 rows with task status "YWC" and business id "413". Type 4096 sends business id "46"
     * under request code UNSOLVED. Any other type sends nothing, so the view gets no callback.
     * Staff info must already be in MemoryData, or the login-number chain throws
     * NullPointerException first.
     */
    public void loadData(final int index, String typeCode, int type) {
        //用户工号
        OrderReq orderReq = new OrderReq("02", "02", MemoryData.getInstance().getStaffInfo().getGovStaffSubOutVo().getLoginNo());
        orderReq.getData().typeCode = typeCode;
        switch (type) {
            case 4096://未接
                orderReq.setBusinessId(UNACCEPT_ORDERS);//未接查询
                HomeApiHelper.getInstance().orders(orderReq, index, PAGE_SIZE, UNSOLVED, this);
                break;
            case UNSOLVED:
                orderReq.setBusinessId(UNSOLVED_ORDERS);//未办结查询
                HomeApiHelper.getInstance().orders(orderReq, index, PAGE_SIZE, UNSOLVED, this);
                break;
            case SOLVED:
                orderReq.getData().taskStatusCode = "YWC";//已完成
                orderReq.setBusinessId(SOLVED_ORDERS);//已办结查询
                HomeApiHelper.getInstance().orders(orderReq, index, PAGE_SIZE, SOLVED, this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        if (result instanceof OrderRsp) {
            OrderRsp rsp = (OrderRsp) result;
            models = rsp.getMsgEntity();
            if (mView != null) {
                ((IWorkOrderView) mView).onLoadSuccess(models);
            }
        } else {
            Log.e("e", "result is not a instance of OrderRsp!");
            if (mView != null) {
                ((IWorkOrderView) mView).onLoadSuccess(null);
            }
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        Log.e("e", type);
        if (mView != null) {
            mView.onLoadFail(type);
        }
    }

    /**
     * The title joins customer name, "的" and type name, each passed through Utils.notNull. A null
     * model throws NullPointerException.
     */
    public void displayDetail(OrderEntityModel model) {
        String orderName = Utils.notNull(model.getCustName()) + "的" + Utils.notNull(model.getTypeName());
        if (mView != null) {
            mView.displayOrderDetail(orderName, model.getId(), model.getTaskId());
        }
    }
}
