/*
 * Shows one of five help texts chosen by the string extra "type", with the leading characters
 * enlarged to act as a heading.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

public class TextHelpActivity extends GABaseActivity {
    private TextView txt;
    private String type;

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_text_help;
    }

    @Override
    protected void initView() {
        // A missing or unknown value matches no branch, so txt_content keeps whatever the layout
        // gave it.
        type = getIntent().getStringExtra("type");
        txt = (TextView) findViewById(R.id.txt_content);
        // Each branch scales a fixed count of leading characters by 1.5; for "5", characters 0 to
        // 6 are enlarged. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the span.
        // The end index must stay within the resource string's length, or setSpan throws, so
        // recheck it whenever the string changes.
        if ("5".equals(type)) {
            SpannableString content = new SpannableString(getString(R.string.cancel_help));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
            content.setSpan(relativeSizeSpan, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txt.setText(content);
        } else if ("4".equals(type)) {
            SpannableString content = new SpannableString(getString(R.string.update_help));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
            content.setSpan(relativeSizeSpan, 0, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txt.setText(content);
        } else if ("3".equals(type)) {
            SpannableString content = new SpannableString(getString(R.string.login_help));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
            content.setSpan(relativeSizeSpan, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txt.setText(content);
        } else if ("2".equals(type)) {
            SpannableString content = new SpannableString(getString(R.string.pwd_help));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
            content.setSpan(relativeSizeSpan, 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txt.setText(content);
        } else if ("1".equals(type)) {
            SpannableString content = new SpannableString(getString(R.string.regist_help));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
            content.setSpan(relativeSizeSpan, 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            txt.setText(content);
        }
    }
}
