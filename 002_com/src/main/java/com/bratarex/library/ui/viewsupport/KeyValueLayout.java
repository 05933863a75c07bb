/*
 * A row with key text, value text and an optional icon, inflated from a layout file, with its
 * values coming from the XML attributes keyText, valueText and showIcon or from the setters. The
 * two- and three-argument constructors read the attributes before init() applies them, while the
 * one-argument constructor skips them, leaving key and value empty and the icon hidden.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.cake.uikit.R;

public class KeyValueLayout extends RelativeLayout{
    String keyText;
    String valueText;
    private TextView key;
    private TextView value;
    private View icon;
    boolean showIcon;

    public KeyValueLayout(Context context){
        super(context);
        init(context);
    }
    public KeyValueLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // Attributes are read before init() so that init can apply them; the TypedArray is
        // recycled as soon as they are read.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.KeyValueLayout, defStyle, 0);

        keyText = a.getString(R.styleable.KeyValueLayout_keyText);
        valueText = a.getString(R.styleable.KeyValueLayout_valueText);
        showIcon = a.getBoolean(R.styleable.KeyValueLayout_showIcon, false);
        a.recycle();

        init(context);
    }

    /**
     * Adds 12dp of horizontal padding; a missing string attribute becomes an empty string instead
     * of null.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.cake_key_value_layout, this);
        setPadding(DipPixUtil.dip2px(context, 12), 0, DipPixUtil.dip2px(context, 12), 0);
        key = (TextView) findViewById(R.id.key);
        value = (TextView) findViewById(R.id.value);
        icon = findViewById(R.id.icon);

        setKey(keyText==null?"":keyText);
        setValue(valueText==null?"":valueText);
        showIcon(showIcon);
    }

    public void setKey(String keytext){
        key.setText(keytext);
    }

    public void setValue(String valuetext){
        value.setText(valuetext);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon takes no space.
     */
    public void showIcon(boolean iconShow){
        icon.setVisibility(iconShow?VISIBLE:GONE);
    }
}
