/*
 * Click callback that receives the tapped banner item and its position.
 */
package com.symetor.fintech.app.productions.bjtga.widget.my_banner.listener;

public interface OnMyBannerListener<T> {

  void OnMyBannerClick(T t, int position);
}
