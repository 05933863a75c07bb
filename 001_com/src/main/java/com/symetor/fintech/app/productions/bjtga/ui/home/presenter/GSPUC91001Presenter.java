/*
 * Fetches 91001 records through JNTApiHelper and hands the typed GSPUC91001ResponseBean or the
 * error message to an IGSPUC91001View. There are two entry points: one pages as the caller asks,
 * and the other asks for everything in one page.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPUC91001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPUC91001ResponseBean;

/**
 * 人脸库照片查询接口"
 */
public class GSPUC91001Presenter extends GAHttpPresenter<IGSPUC91001View> implements IUris {

    public GSPUC91001Presenter(IGSPUC91001View view) {
        super(view);
    }

    public void getGspuc91001Data(int pageNum, int pageSize) {
        JNTApiHelper.getInstance().getGspUc91001(10001, this,pageNum, pageSize);
    }

    /**
     * Requests page 1 with a page size of 10000, so one reply holds at most 10000 records.
     * Anything beyond that needs the paged overload.
     */
    public void getGspuc91001Data() {
        JNTApiHelper.getInstance().getGspUc91001(10001, this,1, 10000);
    }//默认拉取大数量的数据

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The cast throws ClassCastException if the helper delivers another type. Both overloads
        // share request code 10001, so the view cannot tell their replies apart.
        GSPUC91001ResponseBean gspuc91001ResponseBean = (GSPUC91001ResponseBean) object;
        mView.onGet91001DataSuccess(gspuc91001ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet91001DataFail(errorMsg);
    }
}
