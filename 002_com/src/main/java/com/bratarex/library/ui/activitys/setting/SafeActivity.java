/*
 * Account security screen that shows the user's phone number and can start a password reset. init
 * takes the personal card from Contacts. If the card has no phone number, it fetches the full
 * contact detail behind a progress dialog and closes the screen if that fails. Tapping the entry
 * opens an input dialog; the typed text is MD5-hashed and passed with the stored password to
 * comparePassword. On a match, comparePassword broadcasts an account event carrying the phone
 * number and closes the screen.
 */
package com.bratarex.library.ui.activitys.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.api.utils.lang.SecurityUtils;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.SharedPreferenceManager;
import com.bratarex.library.utils.ToastUtils;

/**
 * 安全中心
 */

public class SafeActivity extends BaseActivity implements View.OnClickListener {
    private TextView safe_user_tv, safe_user_phone_number, safe_user_name;

    /**
     * Replaced by the fetched card in onCard, so comparePassword reads the phone number of the
     * latest card.
     */
    private TContact mPersonalCard;

    private void init() {
        safe_user_tv = (TextView) findViewById(R.id.safe_user_tv);
        safe_user_phone_number = (TextView) findViewById(R.id.safe_user_phone_number);

        safe_user_tv.setOnClickListener(this);
        mPersonalCard = Contacts.inst().get_personal_card();

        // TextUtils.isEmpty is true for both null and "", so either case triggers the fetch.
        if (TextUtils.isEmpty(mPersonalCard.getRcsUser().getPhoneNumber())) {
            showProgressDialog(0, 0, true, false, null);
            Contacts.inst().fetch_contact_detail(mPersonalCard.getUserId(), new Contacts.GetCardResult() {
                @Override
                public void onCard(final TContact card) {
                    mPersonalCard = card;
                    initData(card.getRcsUser());
                    dismissProgressDialog();
                }

                @Override
                public void onFailed(int errorCode) {
                    dismissProgressDialog();
                    ToastUtils.showShortToast(SafeActivity.this, getString(R.string.obvalin_str_failed_to_obtain_user_information));
                    // The screen closes on failure because it has no user data to show.
                    finish();
                }
            });
        } else {
            initData(mPersonalCard.getRcsUser());
        }
    }

    /**
     * A null user or null phone number leaves the TextView with its layout text.
     */
    private void initData(TUser card) {
        if (card != null) {
            // 手机
            if (card.getPhoneNumber() != null) {
                safe_user_phone_number.setText(card.getPhoneNumber());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_safe;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.safe_user);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.safe_user_tv) {
            DialogFactory.createInputDialog(
                    SafeActivity.this,
                    0,
                    getString(R.string.obvalin_str_protect_the_account_security),
                    null,
                    getText(R.string.confirm).toString(),
                    new DialogFactory.InputDialogListener() {
                        @Override
                        public void onInputDialogOK(int id, String content) {
                            // The typed text is hashed before comparing, so the stored value only
                            // matches if it is kept in the same MD5 string form.
                            String code = SharedPreferenceManager.getUserPassword();
                            comparePassword(code, SecurityUtils.MD5String(content));
                        }

                        @Override
                        public void onInputDialogCancel(int id) {

                        }
                    }
            ).show();
        }
    }

    /**
     * 比较输入密码
     *
     * @param code    本地存储的密码
     * @param content 输入密码
     */
    private void comparePassword(String code, String content) {
        // A missing stored password only shows a toast asking the user to log in again; nothing is
        // compared.
        if (code == null) {
            ToastUtils.showShortToast(this, getString(R.string.obvalin_str_login_again_and_retry));
            return;
        }
        if (code.equals(content)) {
            // The reset is requested by a broadcast, so whatever handles "event.reset.pwd" must be
            // registered for this action. The bundle carries the number with every "+86" removed
            // by String.replace (for example "+86123" becomes "123"), plus "+86" sent separately
            // as the country code.
            Intent intent = new Intent("com.obvalin.ui.account.EVENT");
            intent.putExtra("extra.event", "event.reset.pwd");
            Bundle bundle = new Bundle();
            bundle.putString("smscode", "010010");
            bundle.putString("phoneNum", mPersonalCard.getRcsUser().getPhoneNumber() == null ? null : mPersonalCard.getRcsUser().getPhoneNumber().replace("+86", ""));
            bundle.putString("countrycode", "+86");
            bundle.putString("from", "SafeActivity");
            intent.putExtra("extra.bundle", bundle);
            sendBroadcast(intent);
            // Closing here means the user returns to the previous screen while the broadcast is
            // handled.
            finish();
        } else {
            // A wrong password only builds a warning; all three callbacks are empty, so no choice
            // triggers any action.
            DialogFactory.createWarningDialog(
                    this,
                    0,
                    getResources().getString(R.string.password_error_hint),
                    "",
                    getResources().getString(R.string.confirm),
                    null,
                    0,
                    new DialogFactory.WarningDialogListener() {
                        @Override
                        public void onWarningDialogOK(int id) {

                        }

                        @Override
                        public void onWarningDialogCancel(int id) {

                        }

                        @Override
                        public void onWarningDialogMiddle(int id) {

                        }
                    }
            );
        }

    }
}
