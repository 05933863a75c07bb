/*
 * Describes a tool page by a fixed display name, the ic_weak drawable and the tag
 * "WeakSimulatePage". createView returns null, initData and setListener have empty bodies, and
 * onDestroy comes from BasePage.
 */
package com.velnotra.platform.jump.lib.trace.page.service.performance_tools.net;

import android.content.Context;
import android.view.View;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;

public class WeakSimulatePage extends BasePage {
  @Override
  public String getName() {
    return "弱网模拟";
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_weak;
  }

  @Override
  public String getTag() {
    return "WeakSimulatePage";
  }

  @Override
  public View createView(Context context) {
    return null;
  }

  @Override
  public void initData() {

  }

  @Override
  public void setListener() {

  }
}
