/*
 * A marker view interface that adds no members to IHttpUiView.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice;

import com.symetor.fintech.app.commons.http.IHttpUiView;

public interface ILoadServiceView extends IHttpUiView {

}
