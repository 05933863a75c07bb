/*
 * Edit text component that plugs this app's resources into BaseEditText. initVariables sets the
 * eye icons for the password toggle, and getViewHolder supplies the layout plus lookups for the
 * text field, the clear icon and the show-password icon.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.symetor.fintech.app.commons.base.widget.textview.BaseEditText;
import com.symetor.fintech.app.productions.bjtga.R;

public class XianBaseEditText extends BaseEditText {
    public XianBaseEditText(Context context) {
        super(context);
    }

    public XianBaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XianBaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XianBaseEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initVariables() {
        // Open eye for the visible state, closed eye for the hidden one.
        resIdPasswordVisuable = R.mipmap.icon_xa_eye_open;        //这里可以设置显示的图片
        resIdPasswordInvisuable = R.mipmap.icon_xa_eye_close;
    }

    @Override
    protected ViewHolder getViewHolder() {
        // Each find method searches the given root view for its ID: et_text, iv_clean or
        // iv_show_pwd. These IDs must exist in the component layout, or findViewById returns null.
        return new ViewHolder(R.layout.widget_component_editext, this) {
            @Override
            public EditText findEtTextById(View rootView) {
                return (EditText) rootView.findViewById(R.id.et_text);
            }

            @Override
            public ImageView findIvCleanById(View rootView) {
                return (ImageView) rootView.findViewById(R.id.iv_clean);
            }

            @Override
            public ImageView findIvShowPwdById(View rootView) {
                return (ImageView) rootView.findViewById(R.id.iv_show_pwd);
            }
        };
    }

}
