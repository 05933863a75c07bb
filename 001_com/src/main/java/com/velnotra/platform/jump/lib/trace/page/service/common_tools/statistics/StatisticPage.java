/*
 * Describes a tool page by a fixed display name, the ic_statistic drawable and the tag
 * "StatisticPage". createView returns null, initData and setListener have empty bodies, and
 * onDestroy comes from BasePage.
 */
package com.velnotra.platform.jump.lib.trace.page.service.common_tools.statistics;

import android.content.Context;
import android.view.View;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;

public class StatisticPage extends BasePage {
  @Override
  public String getName() {
    return "埋点上报";
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_statistic;
  }

  @Override
  public String getTag() {
    return "StatisticPage";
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
