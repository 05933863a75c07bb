/*
 * Requests the institution list for a region code and passes the typed response to the view.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx03005ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IDeparttmentListView;

//查询机构信息
public class DeparttmentListPresenter extends GAHttpPresenter<IDeparttmentListView> {
    public DeparttmentListPresenter(IDeparttmentListView view) {
        super(view);
    }

    public void getDepartmentList(String regn_code){
        // Always uses request code 0; the success handler ignores the code.
        GspFsxApiHelper.getInstance().gspFsx03005(0,this,regn_code);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast assumes the helper returns a parsed GspFsx03005ResponseBean.
        mView.getDepartmentListSuccess((GspFsx03005ResponseBean)result);
    }
}
