/*
 * Records a search or a matter click on the server and tells the view when the server accepts it.
 * Both send methods use request code 0, so a single success callback serves both. Failures are
 * only logged and no failure toast is requested.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterClickEventRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx03009RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ISearchRecordAddView;

/**
 * 增加搜索记录
 */
public class SearchRecordAddPresenter extends GAHttpPresenter<ISearchRecordAddView> {

    public SearchRecordAddPresenter(ISearchRecordAddView view) {
        super(view);
    }

    /**
     * Both overloads send with code 0, so the view cannot tell which record succeeded.
     */
    public void addSearchRecord(GspFsx03009RequestBean gspFsx03009RequestBean) {
        GspFsxApiHelper.getInstance().gspFsx03009(0, this, gspFsx03009RequestBean);
    }

    public void addSearchRecord(AppsMatterClickEventRequestBean appsMatterClickEventRequestBean) {
        GspFsxApiHelper.getInstance().appsMatterClickEvent(0, this, appsMatterClickEventRequestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // mView is used without a null check, so a null view would throw here.
        super.onHttpSuccess(requestCode, result);
        mView.addSearchRecordSuccess();
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        // Does not call super, so the base failure handling is skipped and only this log remains.
        Log.e("e", String.format("办事项点击记录失败【type=%s】", type));

    }

    @Override
    protected boolean showFailToast() {
        return false;
    }
}
