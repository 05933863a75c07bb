/*
 * Upload outcome callbacks: success hands over an ImageUpLoadResponseBean, and failure hands over
 * only a message string describing the problem.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.ImageUpLoadResponseBean;

public interface ImageUploadView extends IGAHttpView {
  void uploadImageSuccess(ImageUpLoadResponseBean responeBean);

  void uploadImageFailure(String msg);
}
