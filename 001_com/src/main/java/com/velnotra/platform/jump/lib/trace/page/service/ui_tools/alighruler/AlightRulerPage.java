/*
 * Describes a tool page by a Chinese display label, the ic_ruler drawable and a tag equal to the
 * class's simple name, and supplies no content: createView returns null, and initData and
 * setListener do nothing.
 */
package com.velnotra.platform.jump.lib.trace.page.service.ui_tools.alighruler;

import android.content.Context;
import android.view.View;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;

public class AlightRulerPage extends BasePage {

    @Override
    public String getName() {
        return "对齐标尺";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_ruler;
    }

    @Override
    public String getTag() {
        return "AlightRulerPage";
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public void initData() {}

    @Override
    public void setListener() {}

}
