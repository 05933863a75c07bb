package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.setting.view.GestureLockView;

/**
 * Sets the gesture lock: the pattern (at least 4 dots) is drawn twice, then saved at the server.
 * The lock is then on for the person ("lockPattern" 1, "_lock_key" true). The extras it was started
 * with (login data) are handed back with RESULT_OK.
 */
public class LockSetupActivity extends BaseTopActivity implements GestureLockView.OnPatternListener {

    private static final int MIN_DOTS = 4;

    private GestureLockView lockView;
    private TextView hint;
    private String first;

    @Override
    protected void loadLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.modify_lockPattern_prompt);
        root.addView(hint);
        lockView = new GestureLockView(this);
        int size = getResources().getDisplayMetrics().widthPixels - 2 * pad;
        root.addView(lockView, new LinearLayout.LayoutParams(size, size));
        setContentView(root);
        setTitle(R.string.security_setting);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        lockView.setOnPatternListener(this);
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onPatternDone(String pattern) {
        if (pattern.length() < MIN_DOTS) {
            lockView.showError();
            return;
        }
        if (first == null) {
            first = pattern;
            lockView.clear();
            hint.setText(R.string.try_again);
            return;
        }
        if (!first.equals(pattern)) {
            first = null;
            lockView.showError();
            hint.setText(R.string.password_error);
            return;
        }
        save(pattern);
    }

    private void save(String pattern) {
        progressShow(getString(R.string.processing_waiting), false);
        final String personID = DJCacheUtil.readPersonID();
        ServiceFactory.getLoginService(mContext).setGestureCode(personID, pattern,
                new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
                    @Override
                    public void onSuccess(MReturnData result) {
                        super.onSuccess(result);
                        if (result != null && result.isSuccess()) {
                            CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(personID, "lockPattern"), 1);
                            CacheAppData.keepBoolean(mContext, personID + "_lock_key", true);
                            Intent data = new Intent();
                            if (getIntent().getExtras() != null) data.putExtras(getIntent().getExtras());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            first = null;
                            lockView.clear();
                            showShortToast(getString(R.string.prompt_failure));
                        }
                    }
                });
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }

    @Override
    protected String getPageID() {
        return "LockSetupActivity";
    }
}
