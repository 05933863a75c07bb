/*
 * Single callback through which the implementer receives a temporary token as a plain string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface ITempTokenView extends IGAHttpView {
  void onGetTempTokenSuccess(String tempToken);
}
