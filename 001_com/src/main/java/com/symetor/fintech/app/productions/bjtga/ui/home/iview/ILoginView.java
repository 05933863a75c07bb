/*
 * Extends IGAHttpView with one success callback for login that passes an Uc10006ReponseBean, the
 * type's name spelled as imported.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.Uc10006ReponseBean;

public interface ILoginView extends IGAHttpView {
  void getGspUcLoginSuccess(Uc10006ReponseBean data);
}
