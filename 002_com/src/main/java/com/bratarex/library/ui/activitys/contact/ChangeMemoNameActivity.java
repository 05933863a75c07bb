/*
 * Edits the memo name of a user whose id comes in the intent. init fills the name and tag fields
 * from intent extras, and the Save menu item sends the trimmed name through
 * Contacts.inst().updataLabel while a progress dialog shows. The reply comes as a
 * "NOTIFY_UPDATE_SELF_CARD" broadcast: onReceive closes the dialog, and on code 1048579 returns
 * the name as a RESULT_OK "nickname" extra and finishes. A text watcher shows the name field's
 * clear icon only while it has focus and text.
 */
package com.bratarex.library.ui.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.android.api.utils.InputMethodUtil;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.ClearEditText;
import com.bratarex.library.utils.ToastUtils;

/**
 * 修改备注界面
 */
public class ChangeMemoNameActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent = null;

    private ImageView clear_name_btn;
    private ClearEditText change_name_edit;
    private ClearEditText change_tag_edit;
    private String nickName = "";
    private String tagName = "";
    /**
     * Stays 0 when the intent has no "user_id" extra.
     */
    private long alterUserId = 0;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_name_btn) {
            // Setting empty text fires the watcher, which hides the clear icon.
            change_name_edit.setText("");
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_change_memonameandtag;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        
    }

    @Override
    protected void initTitle(NavBarLayout navigator) {
        navigator.setHomeAsUp(this);
        navigator.setTitle(R.string.memo_info);
        navigator.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_one) {
                    //修改备注
                    InputMethodUtil.hideInputMethod(change_name_edit);
                    // The dialog stays until the broadcast arrives in onReceive.
                    showProgressDialog(0, 0, true, false, null);
                    // Only the name field is sent; the tag field is never read. The call returns
                    // before the result, which comes as a broadcast.
                    Contacts.inst().updataLabel(alterUserId, 1L, "", change_name_edit.getText().toString().trim());
                    return true;
                }
                
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                //设置保存按钮
                menu.addItem(R.id.menu_one, 0,
                        R.string.save, true, 1);
                return menu;
            }
        });
    }
    

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_UPDATE_SELF_CARD");
    }

    @Override
    public void onReceive(String action, int code, Bundle intents) {
        // Any code other than 1048579 counts as failure: a toast shows and the screen stays open
        // for another try.
        if (action.equals("NOTIFY_UPDATE_SELF_CARD")) {
            dismissProgressDialog();
            if (code == 1048579) {
                ToastUtils.showShortToast(this, getString(R.string.save_suc));
                Intent intent = new Intent();
                // The name is read again when the reply arrives, so edits made while waiting are
                // what gets returned.
                String name = change_name_edit.getText().toString().trim();
                Trace.T("change_name_edit="+name);
                
                intent.putExtra("nickname", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showShortToast(this, getString(R.string.save_fail));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        clear_name_btn = (ImageView) findViewById(R.id.clear_name_btn);
        change_name_edit = (ClearEditText) findViewById(R.id.change_name_edit);
        change_tag_edit = (ClearEditText) findViewById(R.id.change_tag_edit);
        clear_name_btn.setOnClickListener(this);

        intent = getIntent();
        if (intent != null) {
            // getLongExtra gives 0 when "user_id" is absent.
            alterUserId = intent.getLongExtra("user_id", 0);
            if (intent.getStringExtra("nickname") != null) {
                nickName = intent.getStringExtra("nickname");
                change_name_edit.setText(nickName);
                if (nickName != null && nickName.length() > 0) {
                    // Puts the cursor after the text, e.g. "Tom" gives position 3.
                    change_name_edit.setSelection(nickName.length());
                }

            }
            if (intent.getStringExtra("tagName") != null) {
                tagName = intent.getStringExtra("tagName");
                change_tag_edit.setText(tagName);
                if (tagName != null && tagName.length() > 0) {
                    change_tag_edit.setSelection(tagName.length());
                }

            }
        }
        // Sets the first icon state; the setText calls above ran before the watcher was added, so
        // they did not trigger it.
        isPasswordShowDelIcon();
        change_name_edit.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            isPasswordShowDelIcon();
        }
    };
    /**
     * The icon shows only when the field has focus and is non-empty; this runs at init and after
     * edits, not on focus changes alone.
     */
    private void isPasswordShowDelIcon(){
        if(change_name_edit.hasFocus()){
            change_name_edit.setClearIconVisible(change_name_edit.getText().length() > 0);
        }else{
            change_name_edit.setClearIconVisible(false);
        }
    }
    @Override
    protected boolean registerReceiver() {
        // Returns true; setBroadcaseFilter supplies the "NOTIFY_UPDATE_SELF_CARD" action that
        // onReceive handles.
        return true;
    }
}
