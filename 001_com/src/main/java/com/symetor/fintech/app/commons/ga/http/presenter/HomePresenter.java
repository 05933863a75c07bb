/*
 * Drives the home screen: start sends a banner request and a to-do order request, each tagged with
 * its own request code, and onHttpSuccess routes each reply by that code to fillBanner or
 * fillData. The lists received are kept in fields so that later taps by position
 * (displayOrderDetail, displayBannerDetail) can look up the chosen item and hand its identifiers
 * to the view. Every call on the view is guarded by a null check on mView.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.OrderReq;
import com.symetor.fintech.app.commons.ga.http.bean.response.BannerEntity;
import com.symetor.fintech.app.commons.ga.http.bean.response.BannerRsp;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderEntityModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.OrderRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.Utils;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IHomeView;

import java.util.List;

/**
 * 首页
 */
public class HomePresenter extends GAHttpPresenter<IHomeView> {
    private List<BannerEntity> banners;
    private List<OrderEntityModel> models;
    /**
     * Request codes tag each reply so onHttpSuccess can tell them apart; ORDER_CODE is BANNER_CODE
     * + 1 = 4097, so the two never collide.
     */
    public static final int BANNER_CODE = 4096;
    public static final int ORDER_CODE = BANNER_CODE + 1;

    public HomePresenter(IHomeView iHomeView) {
        super(iHomeView);
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /**
     * 请求待办列表
     */
    public void homeOrder() {
        // The to-do query is built from the logged-in staff's login number held in MemoryData, so
        // staff info must already be loaded, because every getter in the chain is dereferenced
        // directly.
        OrderReq orderReq = new OrderReq("02", "02",
                MemoryData.getInstance().getStaffInfo().getGovStaffSubOutVo().getLoginNo());
        orderReq.getData().typeCode = "";
        orderReq.setBusinessId("46");
        // Asks for page 1 with 5 items; the reply comes back through onHttpSuccess under
        // ORDER_CODE.
        HomeApiHelper.getInstance().orders(orderReq, 1, 5, ORDER_CODE, this);
    }

    /**
     * The banner request goes out first and the to-do request second; each reply is handled on its
     * own code, so neither result depends on the other.
     */
    public void start() {
        //加载banner
        HomeApiHelper.getInstance().banner(BANNER_CODE, this);
        //加载待办
        homeOrder();
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        // Codes other than the two known ones are ignored.
        switch (code) {
            case BANNER_CODE:
                fillBanner(result);
                break;
            case ORDER_CODE:
                fillData(result);
                break;
        }
    }


    /**
     * 首页banner数据处理
     * @param result
     */
    private void fillBanner(Object result) {
        if (result instanceof BannerRsp) {
            BannerRsp res = (BannerRsp) result;
            // The list is kept so that displayBannerDetail can index into it later.
            banners = res.getList();
            if (mView != null)
                mView.updateBanner(banners);
        }
    }

    /**
     * 处理待办事件
     * @param result
     */
    private void fillData(Object result) {
        if (mView != null) {
            OrderRsp unsolvedOrder = null;
            // A reply of any other type is dropped, leaving the view unchanged.
            if (result instanceof OrderRsp) {
                unsolvedOrder = (OrderRsp) result;
                models = unsolvedOrder.getMsgEntity();
                // A null or zero-size list shows the empty placeholder instead of the list.
                if (models == null || models.size() == 0){
                    mView.onEmptyHolder();
                }else {
                    mView.onLoadSuccess(models);
                }
            }
        }
    }

    @Override
    public void onHttpFailure(int code, String info) {
        super.onHttpFailure(code, info);
        Log.e("e",info);
    }

    public void displayOrderDetail(int postition) {
        // The position indexes models as last filled by fillData, so this must run only after a
        // successful order load and within that list's size. The title joins the customer name and
        // type name with 的, passing each part through Utils.notNull; for example, name A and type
        // B give A的B.
        OrderEntityModel model = models.get(postition);
        String orderName = Utils.notNull(model.getCustName()) + "的"
                + Utils.notNull(model.getTypeName());
        if (mView != null)
            mView.displayOrderDetail(orderName, model.getId(), model.getTaskId());
    }

    public void displayBannerDetail(int postition) {
        // The same rule applies as for displayOrderDetail: banners must already have been filled
        // by fillBanner.
        BannerEntity bannerEntity = banners.get(postition);
        if (mView != null)
            mView.displayBannerDetail(bannerEntity.getIsUrl(), bannerEntity.getLink_url(), bannerEntity.getNews_id());
    }
}
