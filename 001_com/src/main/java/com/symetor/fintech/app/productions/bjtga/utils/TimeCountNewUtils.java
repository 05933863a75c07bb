/*
 * Runs a resend countdown on a TextView. As a CountDownTimer it starts only when the caller calls
 * start(), and it then calls onTick at every interval. onTick hides the optional tips view, shows
 * and disables the text view, and writes a two-digit "NNs后重新发送" label in the given color resource
 * or the app's main color. onFinish only calls the listener, so re-enabling clicks and restoring
 * the text are left to the listener.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;

/**
 * 倒计时工具
 * 用于发送验证码倒计时显示
 */

public class TimeCountNewUtils extends CountDownTimer {
    private TextView textView;
    private TextView tips;
    private Context context;
    /**
     * Color resource id; 0, which the first constructor leaves unset, selects
     * R.color.c_main_color.
     */
    private int color;
    private TimeCountNewUtils.OnFinishListener onFinishListener;

    public TimeCountNewUtils(long millisInFuture, long countDownInterval, TextView textView,TextView tips, Context context, TimeCountNewUtils.OnFinishListener onFinishListener) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.tips = tips;
        this.context = context;
        this.onFinishListener = onFinishListener;
    }

    public TimeCountNewUtils(long millisInFuture, long countDownInterval, TextView textView,TextView tips, Context context, int color, TimeCountNewUtils.OnFinishListener onFinishListener) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.tips = tips;
        this.context = context;
        this.color = color;
        this.onFinishListener = onFinishListener;
    }

    public TimeCountNewUtils(long millisInFuture, long countDownInterval, TextView textView,Context context, int color, TimeCountNewUtils.OnFinishListener onFinishListener) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.tips = tips;
        this.context = context;
        this.color = color;
        this.onFinishListener = onFinishListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // tips may be null; the view is hidden only when it was supplied.
        if(tips!=null){
            tips.setVisibility(View.GONE);
        }
        if(textView.getVisibility() == View.GONE){
            textView.setVisibility(View.VISIBLE);
        }
        textView.setClickable(false);// 设置不可点击
        // Whole seconds, truncated: 9999 ms gives 9, shown as "09".
        int second = (int) (millisUntilFinished / 1000);

        String num = "";
        // Pads single digits so the label always has at least two digits.
        if (second < 10) {
            num = "0" + second;
        } else if (second >= 10) {
            num = String.valueOf(second);
        }
        String editStr = num + "s后重新发送";
        SpannableString spanString = new SpannableString(editStr);
        ForegroundColorSpan span;
        //获取指定的颜色
        if (color != 0) {
            span = new ForegroundColorSpan(context.getResources().getColor(color));
        } else {
            span = new ForegroundColorSpan(context.getResources().getColor(R.color.c_main_color));
        }
        // The span covers the whole label, so every character takes the color.
        spanString.setSpan(span, 0, editStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }

    @Override
    public void onFinish() {
        // The listener must be non-null, because it is called with no check.
        onFinishListener.onFinishCallBack();
    }

    public interface OnFinishListener {
        void onFinishCallBack();
    }
}
