package com.symetor.fintech.app.commons.base.widget.textview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Input field with a clear button and a show/hide-password button. The subclass gives the layout
 * and the view lookups (getViewHolder) and the two eye icons (initVariables).
 */
public abstract class BaseEditText extends LinearLayout {
    protected int resIdPasswordVisuable;
    protected int resIdPasswordInvisuable;
    protected EditText etText;
    protected ImageView ivClean;
    protected ImageView ivShowPwd;
    private boolean passwordVisible;

    public BaseEditText(Context context) {
        super(context);
        init();
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        initVariables();
        ViewHolder holder = getViewHolder();
        View root = LayoutInflater.from(getContext()).inflate(holder.layoutId, holder.parent, true);
        etText = holder.findEtTextById(root);
        ivClean = holder.findIvCleanById(root);
        ivShowPwd = holder.findIvShowPwdById(root);
        ivClean.setVisibility(GONE);
        ivClean.setOnClickListener(v -> etText.setText(""));
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClean.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        ivShowPwd.setImageResource(resIdPasswordInvisuable);
        ivShowPwd.setOnClickListener(v -> {
            passwordVisible = !passwordVisible;
            etText.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            ivShowPwd.setImageResource(passwordVisible ? resIdPasswordVisuable : resIdPasswordInvisuable);
            etText.setSelection(etText.getText().length());
        });
    }

    /** Sets the two eye icons. */
    protected abstract void initVariables();

    protected abstract ViewHolder getViewHolder();

    /**
     * The layout to inflate into parent and how to find its three views.
     */
    public abstract static class ViewHolder {
        final int layoutId;
        final ViewGroup parent;

        public ViewHolder(int layoutId, ViewGroup parent) {
            this.layoutId = layoutId;
            this.parent = parent;
        }

        public abstract EditText findEtTextById(View rootView);

        public abstract ImageView findIvCleanById(View rootView);

        public abstract ImageView findIvShowPwdById(View rootView);
    }
}
