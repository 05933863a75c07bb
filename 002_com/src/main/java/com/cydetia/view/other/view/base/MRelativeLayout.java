package com.cydetia.view.other.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the composed views: the constructors keep the context and attributes, then call
 * {@link #initView()} to inflate and look up the children.
 */
public abstract class MRelativeLayout extends RelativeLayout implements com.cydetia.view.main.callback.IRefreshView {

    protected Context mContext;
    protected AttributeSet attrs;

    public MRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        this.attrs = attrs;
        initView();
    }

    /** Inflates the view's layout and looks up its children. */
    protected void initView() {
    }

    /** Redraws with the theme's colours (a theme change). */
    @Override
    public void refreshView() {
        invalidate();
    }
}
