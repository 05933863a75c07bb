/*
 * Describes a tool page by a fixed display name, the ic_location drawable and the tag
 * "LocationPage". createView returns null, initData and setListener have empty bodies, and
 * onDestroy comes from BasePage.
 */
package com.velnotra.platform.jump.lib.trace.page.service.common_tools.location;

import android.content.Context;
import android.view.View;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;

public class LocationPage extends BasePage {
  @Override
  public String getName() {
    return "模拟位置";
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_location;
  }

  @Override
  public String getTag() {
    return "LocationPage";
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
