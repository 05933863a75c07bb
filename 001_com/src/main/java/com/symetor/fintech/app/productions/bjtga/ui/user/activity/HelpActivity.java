package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.content.Intent;
import android.view.View;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

/**
 * "Get help": the help topics; each opens TextHelpActivity with its type ("1" register, "2"
 * password, "3" login, "4" profile and avatar, "5" cancel the account).
 */
public class HelpActivity extends GABaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_help;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        findViewById(R.id.help_back).setOnClickListener(v -> finish());
        bind(R.id.help_regist, "1");
        bind(R.id.help_pwd, "2");
        bind(R.id.help_login, "3");
        bind(R.id.help_update, "4");
        bind(R.id.help_cancel, "5");
    }

    private void bind(int viewId, final String type) {
        View item = findViewById(viewId);
        item.setOnClickListener(v -> {
            Intent intent = new Intent(HelpActivity.this, TextHelpActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        });
    }
}
