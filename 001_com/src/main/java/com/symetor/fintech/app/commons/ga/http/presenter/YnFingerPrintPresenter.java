/*
 * Sends fingerprint login, turn-on and turn-off requests through GspUcApiHelper. The caller picks
 * each request code, and that code comes back unchanged in the success and failure callbacks. This
 * lets one IYnFingerPrintView tell the three operations apart. The isShow flag decides what
 * showLoadingDialog reports to the base presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc60021RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc60022RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc60023RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYnFingerPrintView;

public class YnFingerPrintPresenter extends GAHttpPresenter<IYnFingerPrintView> {
  /**
   * Defaults to true. The base class reads it each time it calls showLoadingDialog.
   */
  boolean isShow = true;

  public YnFingerPrintPresenter(IYnFingerPrintView view) {
    super(view);
  }

  public void fingerLogin(int requestCode, GspUc60021RequestBean requestBean) {
    // Each request bean's toString is written to the log at error level before it is sent.
    Log.e("e", requestBean.toString());
    GspUcApiHelper.getInstance().gspUc60021(requestCode, this, requestBean);
  }

  public void turnFinger(int requestCode, GspUc60022RequestBean requestBean) {
    Log.e("e", requestBean.toString());
    GspUcApiHelper.getInstance().gspUc60022(requestCode, this, requestBean);
  }

  public void closeFinger(int requestCode, GspUc60023RequestBean requestBean) {
    Log.e("e", requestBean.toString());
    GspUcApiHelper.getInstance().gspUc60023(requestCode, this, requestBean);
  }

  @Override public void onHttpSuccess(int requestCode, Object result) {
    super.onHttpSuccess(requestCode, result);
    if (mView != null) {
      // The raw result is passed on as text, so a null result throws NullPointerException here.
      mView.onFingerPrintSuccess(requestCode, result.toString());
    }
  }

  @Override public void onHttpFailure(int requestCode, String type) {
    super.onHttpFailure(requestCode, type);
    if (mView != null) {
      mView.onFingerPrintFailure(requestCode, type);
    }
  }

  //===========================是否展示加载框===========================
  @Override protected boolean showLoadingDialog() {
    return isShow;
  }

  public boolean isShow() {
    return isShow;
  }

  public void setShow(boolean isShow) {
    this.isShow = isShow;
  }
}
