package com.cydetia.view.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;

/**
 * The title bar of a screen: a left button (R.id.topbar_left: image or icon text), the title
 * (R.id.topbar_title) and a right button (R.id.topbar_right: image, icon text or text).
 */
public class TopbarView extends RelativeLayout {

    private FrameLayout left;
    private FrameLayout right;
    private ImageView leftImage;
    private TextView leftIC;
    private ImageView rightImage;
    private TextView rightIC;
    private TextView rightTV;
    private TextView title;

    public TopbarView(Context context) {
        super(context);
        init(context);
    }

    public TopbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setId(R.id.topbar);
        setMinimumHeight(dp(48));
        setBackgroundColor(getResources().getColor(R.color.topbar_blue));

        left = new FrameLayout(context);
        left.setId(R.id.topbar_left);
        left.setMinimumWidth(dp(48));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(left, lp);
        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        left.addView(leftImage, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
        leftIC = text(context, 20);
        leftIC.setVisibility(GONE);
        left.addView(leftIC, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));

        right = new FrameLayout(context);
        right.setId(R.id.topbar_right);
        right.setMinimumWidth(dp(48));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(right, lp);
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setVisibility(GONE);
        right.addView(rightImage, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
        rightIC = text(context, 20);
        rightIC.setVisibility(GONE);
        right.addView(rightIC, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
        rightTV = text(context, 15);
        rightTV.setId(R.id.topbar_right_tv);
        rightTV.setPadding(dp(12), 0, dp(12), 0);
        rightTV.setVisibility(GONE);
        right.addView(rightTV, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.CENTER));

        title = text(context, 18);
        title.setId(R.id.topbar_title);
        title.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(CENTER_IN_PARENT);
        lp.leftMargin = dp(56);
        lp.rightMargin = dp(56);
        addView(title, lp);
    }

    private TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setTitle(int textRes) {
        title.setText(textRes);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setCenterClickListener(OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    /** Puts a view of the caller's in place of the left button. */
    public void setLeftView(View view) {
        left.removeAllViews();
        if (view != null) left.addView(view);
    }

    public void setRightView(View view) {
        right.removeAllViews();
        if (view != null) right.addView(view);
    }

    public void setLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
        left.setClickable(listener != null);
    }

    public void setRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
        right.setClickable(listener != null);
    }

    public void setRightTVClickListener(OnClickListener listener) {
        rightTV.setOnClickListener(listener);
    }

    public void setLeftImage(int src) {
        leftImage.setImageResource(src);
        leftImage.setVisibility(VISIBLE);
        leftIC.setVisibility(GONE);
    }

    public void setLeftImageVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setRightImage(int src) {
        rightImage.setImageResource(src);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /** Icon text (an icon font character) on the left. */
    public void setLeftIC(int textId) {
        leftIC.setText(textId);
        leftIC.setVisibility(VISIBLE);
        leftImage.setVisibility(GONE);
    }

    public void setLeftICVisibility(int visibility) {
        leftIC.setVisibility(visibility);
    }

    public void setRightIC(int textId) {
        rightIC.setText(textId);
        rightIC.setVisibility(VISIBLE);
    }

    public void setRightICVisibility(int visibility) {
        rightIC.setVisibility(visibility);
    }

    public void setRightTV(String text) {
        rightTV.setText(text);
        rightTV.setVisibility(VISIBLE);
    }

    public void setRightTV(int textId) {
        rightTV.setText(textId);
        rightTV.setVisibility(VISIBLE);
    }

    public void setRightTVVisibility(int visibility) {
        rightTV.setVisibility(visibility);
    }

    public TextView getRightTV() {
        return rightTV;
    }

    /** Whether the right button reacts to taps. */
    public void setRightClickEnable(boolean enable) {
        right.setEnabled(enable);
        right.setClickable(enable);
    }

    /** Enables the right button and shows its text dimmed when disabled. */
    public void setRightEnable(boolean enable) {
        setRightClickEnable(enable);
        rightTV.setAlpha(enable ? 1f : 0.5f);
        rightImage.setAlpha(enable ? 1f : 0.5f);
        rightIC.setAlpha(enable ? 1f : 0.5f);
    }
}
