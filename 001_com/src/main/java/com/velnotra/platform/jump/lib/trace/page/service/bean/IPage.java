/*
 * Contract for a tool page: its icon, display name and tag, view creation, data setup, listener
 * wiring and teardown.
 */
package com.velnotra.platform.jump.lib.trace.page.service.bean;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;

public interface IPage {
  @DrawableRes
  int getIcon();

  String getName();

  String getTag();

  View createView(Context context);

  void initData();

  void setListener();

  void onDestroy();
}
