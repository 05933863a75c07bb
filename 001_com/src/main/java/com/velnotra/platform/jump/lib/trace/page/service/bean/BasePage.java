/*
 * Abstract base for IPage implementations that holds the context and the title and subtitle views
 * a host hands in; onDestroy drops both view references and leaves the context.
 */
package com.velnotra.platform.jump.lib.trace.page.service.bean;

import android.content.Context;
import android.widget.TextView;

public abstract class BasePage implements IPage {

    protected Context context;
    protected TextView title;
    protected TextView subTitle;

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setSubTitle(TextView subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        title = null;
        subTitle = null;
    }
}
