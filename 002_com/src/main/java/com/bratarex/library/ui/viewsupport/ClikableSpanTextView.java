package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一个TextView可以动态替换其中的某些字符串，变成可点击对象。 写法示例：
 * <p>
 * private ClikableSpanTextView text = null;
 * <p>
 * String words = "Words can't be more simple ! !";
 * <p>
 * String[] arr = {"ords\\s","can't"};
 * <p>
 * text.setSpanText(words, arr, new ClickableSpanListner()
 * <p>
 * {
 * <p>
 * public void onClick(int location)
 * <p>
 * {
 * <p>
 * Toast.makeText(MainActivity.this, ""+location, Toast.LENGTH_SHORT).show();
 * <p>
 * }
 * <p>
 * });
 */

public class ClikableSpanTextView extends TextView
{
    /**
     * 设置监听接口
     * 
     */
    public interface ClickableSpanListner
    {
        void onClick(int location);
    }
    
    private MyClickableSpan mSpan;

    /**
     * 定义当前的监听
     */
    private ClickableSpanListner listener = null;

    public ClikableSpanTextView(Context paramContext)
    {
        super(paramContext);
    }

    public ClikableSpanTextView(Context paramContext,
            AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public ClikableSpanTextView(Context paramContext,
            AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * 
     * @param text 
     *            输入的字符串
     * @param stringRegexs
     *            变成可点击对象的子字符串正则
     * @param paramClickableSpanListner
     *            输入的监听
     */
    public void setSpanText(CharSequence text, String[] stringRegexs,
            ClickableSpanListner paramClickableSpanListner)
    {
        listener = paramClickableSpanListner;
        SpannableStringBuilder paramStyle = new SpannableStringBuilder(text);

        // The listener receives j, the position of the matching regex in stringRegexs, not the
        // match position. An invalid pattern throws PatternSyntaxException.
        for (int j = 0; j < stringRegexs.length; j++)
        {
            Matcher regMatcher = Pattern.compile(stringRegexs[j]).matcher(
                    paramStyle);

            while (regMatcher.find())
            {
                int start = regMatcher.start();
                int end = regMatcher.end();
                // mSpan keeps only the last span created.
                mSpan = new MyClickableSpan(j);
                // Exclusive on both ends, so text inserted at a span's edges does not become part
                // of the clickable region.
                paramStyle.setSpan(mSpan, start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(paramStyle);
        // Without LinkMovementMethod, taps would not be delivered to ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * 定义自己的ClickableSpan
     */
    public class MyClickableSpan extends ClickableSpan
    {

        private int index = 0;

        public MyClickableSpan(int i)
        {
            index = i;
        }

        @Override
        public void onClick(View widget)
        {
            // 这里的 listener 是在 setSpanText 时候设置的。
            if (listener != null)
            {
                listener.onClick(index);
                // 重新设置当前文本
                ClikableSpanTextView.this.setText(getText());
            }

        }
    }

    public void setLinkColor(int paramInt)
    {
        setLinkTextColor(paramInt);
    }

}
