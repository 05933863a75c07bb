/*
 * Callback contract for a page indicator: size it with createIndicator, then mirror the pager's
 * selection, scroll and state changes.
 */
package com.symetor.fintech.app.productions.bjtga.widget.my_banner.indicator;

import android.support.annotation.Px;

public interface Indicator {

  void onPageSelected(int position);

  void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

  void onPageScrollStateChanged(int state);

  void createIndicator(int size);
}
