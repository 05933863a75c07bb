package com.cydetia.view.login.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.setting.view.GestureLockView;

/**
 * The gesture lock: the drawn pattern is checked by the server. A right one closes the lock
 * (RESULT_OK); after 5 wrong ones the user must log in again (LoginActivity with "formGesture" and
 * "Gesture5Error"). "Forgot gesture" also goes to the login.
 */
public class LockActivity extends CydetiaBaseActivity implements GestureLockView.OnPatternListener {

    public static final int MAX_ERRORS = 5;

    private GestureLockView lockView;
    private TextView hint;
    private TextView forget;
    private int errors;

    @Override
    protected void loadLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad * 2, pad, pad);
        hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.modify_lockPattern_prompt);
        root.addView(hint);
        lockView = new GestureLockView(this);
        int size = getResources().getDisplayMetrics().widthPixels - 2 * pad;
        root.addView(lockView, new LinearLayout.LayoutParams(size, size));
        forget = new TextView(this);
        forget.setGravity(Gravity.CENTER);
        forget.setPadding(0, pad, 0, 0);
        forget.setText(R.string.forget);
        root.addView(forget);
        setContentView(root);
    }

    @Override
    protected void setListener() {
        lockView.setOnPatternListener(this);
        forget.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onPatternDone(String pattern) {
        progressShow(getString(R.string.checking), false);
        ServiceFactory.getLoginService(mContext).checkGestureCode(DJCacheUtil.readPersonID(), pattern,
                new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
                    @Override
                    public void onSuccess(MReturnData result) {
                        super.onSuccess(result);
                        if (result != null && result.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            wrong();
                        }
                    }
                });
    }

    private void wrong() {
        errors++;
        lockView.showError();
        if (errors >= MAX_ERRORS) {
            toLogin(true);
        } else {
            hint.setText(getString(R.string.password_error) + " (" + (MAX_ERRORS - errors) + ")");
        }
    }

    private void toLogin(boolean tooManyErrors) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("formGesture", true);
        intent.putExtra("Gesture5Error", tooManyErrors);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onClickEvent(View view) {
        if (view == forget) toLogin(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the lock cannot be skipped: back leaves the app
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageID() {
        return "LockActivity";
    }
}
