/*
 * Publishes a help request in two steps. addIssue stores the caller's request bean and first asks
 * the 13001 service for a new serial number. When that reply reports status 00, the number is
 * shown to the view and written into the stored bean as askNo, and the bean is then sent as the
 * new issue. The second reply only signals success to the view. The stored bean links the two
 * requests, so addIssue must be given a bean whose getData() is set.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld13001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld13001ResponseBean2;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspGldApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IIssueAddView;

/**
 * 问题发布Presenter
 */

public class IssueAddPresenter extends GAHttpPresenter<IIssueAddView> implements IUris {

  /**
   * The codes separate the serial number step (1000) from the add step (1001) in onHttpSuccess.
   */
  private static final int REQUEST_CODE_GENERATE_ISSUE_ID = 1000;
  private static final int REQUEST_CODE_ADD_NEW_ISSUE = 1001;

  private GspGld13001RequestBean mGspGld13001RequestBean;

  public IssueAddPresenter(IIssueAddView view) {
    super(view);
  }

  public void addIssue(GspGld13001RequestBean gspGld13001RequestBean) {
    mGspGld13001RequestBean = gspGld13001RequestBean;
    generateIssueId();
  }

  private void generateIssueId() {
    // The serial number request uses fixed parameters, independent of the caller's bean.
    GspGld13001RequestBean gspGld13001RequestBean = new GspGld13001RequestBean("48", "02", "02", "QZD");
    GspGldApiHelper.getInstance()
        .gspGld13001GenerateIssueId(gspGld13001RequestBean, REQUEST_CODE_GENERATE_ISSUE_ID, this);
  }

  @Override public void onHttpSuccess(int code, Object result) {
    switch (code) {
      case REQUEST_CODE_GENERATE_ISSUE_ID:
        GspGld13001ResponseBean2 gspGld13001ResponseBean2 = (GspGld13001ResponseBean2) result;
        // Any status other than 00 stops the flow here: the issue is not sent and the view gets no
        // callback.
        if ("00".equals(gspGld13001ResponseBean2.getMsgHead().getSys_tx_status())) {
          mView.getSerialNumberSuccess(gspGld13001ResponseBean2.getMsgEntity().getNoStr());
          mGspGld13001RequestBean.getData().setAskNo(gspGld13001ResponseBean2.getMsgEntity().getNoStr());
          // Logs the full bean after askNo is filled, just before it is sent.
          Log.e("e", JSON.toJSONString(mGspGld13001RequestBean));
          GspGldApiHelper.getInstance().gspGld13001AddIssue(mGspGld13001RequestBean, REQUEST_CODE_ADD_NEW_ISSUE, this);
        }
        break;
      case REQUEST_CODE_ADD_NEW_ISSUE:
        mView.addMyForHelpSuccess();
        break;
    }
  }
}
