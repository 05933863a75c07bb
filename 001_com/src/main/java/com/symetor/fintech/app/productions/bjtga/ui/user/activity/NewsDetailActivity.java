/*
 * Shows a text passed in by the caller and needs no login. initView reads the "content" extra and
 * puts it in the content TextView.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.topbar.CommonToolBar;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

public class NewsDetailActivity extends GABaseActivity {

    private CommonToolBar mCommonToolBar;
    private TextView txt;
    private String content;
    @Override
    protected int getLayout() {
        return R.layout.activity_info_detail;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        // If the caller passes no "content" extra, this is null.
        content=getIntent().getStringExtra("content");
        mCommonToolBar=(CommonToolBar)findViewById(R.id.title_info_detail);
        txt=(TextView)findViewById(R.id.txt_content);
        txt.setText(content);
    }
}
