/*
 * An EditText that shows a clear icon at the end while it has focus and holds text, and shows a
 * search icon in that place when idle if the IME action is search. init fetches both drawables and
 * registers the view as its own focus and text listener. onFocusChange and onTextChanged decide
 * visibility through setClearIconVisible, which puts the chosen icon in the right slot, or in the
 * left slot under RTL. onTouchEvent turns a tap on the icon area into clearing the text and
 * notifies the optional ClickListenerCallBack, which also hears about every text change.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bratarex.library.R;

/**
 * 自定义EditText 根据焦点改变 清除 跟 搜索图标
 * 
 * 
 */

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher
{

    /**
     * 删除图标
     **/
    private Drawable mClearDrawable;
    /**
     * 搜索图标
     **/
    private Drawable mSearchDrawable;
    /**
     * 控件是否有焦点
     **/
    private boolean hasFoucs;

    /**
     * Optional, and each use checks it for null, so leaving it unset only skips the notifications.
     */
    private ClickListenerCallBack clickCallBack;
    
    public ClearEditText(Context context)
    {
        this(context , null);
    }

    /**
     * Passing editTextStyle as the default style keeps the normal EditText look and the attributes
     * set in XML.
     */
    public ClearEditText(Context context, AttributeSet attrs)
    {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null)
        {
            mClearDrawable = getResources().getDrawable(
                    R.drawable.clear_edt_del);
        }
        if (mSearchDrawable == null)
        {
            mSearchDrawable = getResources().getDrawable(R.drawable.search_btn);
        }

        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());

        // The search icon gets the clear icon's intrinsic size, so switching between them keeps
        // the icon slot the same width.
        mSearchDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        this.setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        this.addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
     * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {

            if (getCompoundDrawables()[2] != null)
            {

                // The hit area runs from the width minus the total end padding (padding plus icon
                // plus drawable padding) to the width minus the plain end padding. Example: width
                // 300, end padding 10, a 40 px icon and no drawable padding give a hit range of x
                // between 250 and 290. The vertical position is not checked.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingEnd())
                        && (event.getX() < ((getWidth() - getPaddingEnd())));

                if (touchable)
                {
                    this.setText("");
                    if (clickCallBack != null)
                    {
                        clickCallBack.onClearClick();
                    }
                }
            }
            else if (getCompoundDrawables()[0] != null)
            {
                // This is the left-slot case used under RTL. The range starts at the total start
                // padding and spans one clear icon width.
                boolean touchable = event.getX() > (getTotalPaddingStart());
                touchable &= event.getX() < (getTotalPaddingStart() + mClearDrawable.getIntrinsicWidth());
                if (touchable)
                {
                    this.setText("");
                    if (clickCallBack != null)
                    {
                        clickCallBack.onClearClick();
                    }
                }

            }
        }
        // The event is always passed on, so cursor placement and focus still work after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            // Gaining focus shows the icon only when text is present, and losing focus hides it.
            setClearIconVisible(getEditableText().length() > 0);
        }
        else
        {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清楚图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * 
     * @param visible
     */
    public void setClearIconVisible(boolean visible)
    {
        Drawable right = null;

        // With the search IME action, the hidden state shows the search icon instead of leaving
        // the slot empty.
        if (this.getImeOptions() == EditorInfo.IME_ACTION_SEARCH)
        {
            right = visible ? mClearDrawable : mSearchDrawable;
        }
        else
        {
            right = visible ? mClearDrawable : null;
        }

        // The RTL check reads the resource configuration, not this view's layout direction. The
        // other three slots are copied from the current drawables.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {

            setCompoundDrawables(right, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }
        else
        {
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }

    }

    /**
     * 当输入框里面内容发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore,
            int lengthAfter)
    {

        // Text changes without focus, such as setText from code, leave the icon hidden.
        setClearIconVisible(s.length() > 0 && hasFocus());

        if (clickCallBack != null)
        {
            clickCallBack.onTextChange();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation()
    {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     * 
     * @param counts
     *            1秒钟晃动多少个周期
     * @return
     */
    public static Animation shakeAnimation(int counts)
    {
        // The view swings up to 10 px along x around its start position. CycleInterpolator repeats
        // this counts times over the 1000 ms duration, so setShakeAnimation gives five shakes in
        // one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        Interpolator interpolator = new CycleInterpolator((float) counts);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setClickListener(ClickListenerCallBack listener)
    {
        this.clickCallBack = listener;
    }

    public interface ClickListenerCallBack
    {

        void onClearClick();
        
        void onTextChange();

    }
}
