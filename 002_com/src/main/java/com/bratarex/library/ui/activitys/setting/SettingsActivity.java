/*
 * Shows the main settings screen, where each row opens a sub-screen and the account rows handle
 * online status, the update download and logging off. findViewById runs init, which binds the
 * views and, when SDKProfile enables update checks, shows or hides the update row from
 * UpdateManager's answer. initDate shows the user's online status from the personal contact card,
 * and onReceive updates that label when a NOTIFY_CHANGE_SELF_ONLINE_STATUS broadcast arrives.
 * Logging off clears the stored password, calls the SDK logoff, and half a second later returns to
 * MainActivity with a logoff or exit event.
 */
package com.bratarex.library.ui.activitys.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.MainActivity;
import com.bratarex.library.ui.activitys.selfinfo.ChangeStateActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.SharedPreferenceManager;
import com.bratarex.library.utils.UpdateManager;

public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
    // 基本设置
    TextView message_setting, personal_setting;
    TextView safety_privacy;
    TextView reset_password;
    TextView clear_message_history;
    TextView about;
    /**
     * Shown only when checkUpdate finds an update; otherwise its visibility comes from the layout
     * or is set to gone.
     */
    View updateView;
    TextView safe_user_tv;
    /**
     * Created only in checkUpdate; the update row's click reads its download url.
     */
    UpdateManager mUpdateManager;
    // 账号管理
    TextView exit_login;
    TextView personal_state;
    View state;

    @Override
    public void onClick(View view)
    {
        // Clicks are told apart by view id, since init registers this activity as the listener for
        // every row.
        int id = view.getId();
        if (id == R.id.safe_user_tv)
        {
            startActivity(new Intent(SettingsActivity.this, SafeActivity.class));
        }
        else if (id == R.id.state)
        {
            Intent in = new Intent(SettingsActivity.this, ChangeStateActivity.class);
            // The current label text goes to ChangeStateActivity so it can start from the present
            // status; the result returns under request code 9.
            in.putExtra("state", personal_state.getText().toString());
            startActivityForResult(in, 9);
        }
        else if (id == R.id.exit_login)
        {
            onLogoff();
        }
        else if (id == R.id.message_setting)
        {
            startActivity(new Intent(SettingsActivity.this, MessageNotifySelectAct.class));
        }
        else if (id == R.id.currency_setting)
        {
            startActivity(new Intent(SettingsActivity.this, SecurityPrivacyActivity.class));
        }
        else if (id == R.id.safety_privacy)
        {
            startActivity(new Intent(SettingsActivity.this, SecurityPrivacyActivity.class));
        }
        else
        {
            if (id == R.id.reset_password)
            {
            }
            else if (id == R.id.clear_message_history)
            {
            }
            else if (id == R.id.about)
            {
            }
            else if (id == R.id.update)
            {
                // ACTION_VIEW on the download url lets whichever app handles that uri, such as a
                // browser, fetch the update.
                Uri uri = Uri.parse(mUpdateManager.getDownloadUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

    }

    /**
     * Both dialog items log off: index 0 only signs out of the account, and index 1 also quits the
     * app.
     */
    private void onLogoff()
    {
        new AlertDialog.Builder(SettingsActivity.this)
                .setItems(
                        new String[]{
                                getResources().getString(
                                        R.string.quit_account),
                                getResources().getString(R.string.quit_app)
                        }, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                // The password is cleared for either choice, before logoff is
                                // attempted.
                                SharedPreferenceManager
                                        .setUserPassword("");

                                if (which == 0)
                                {
                                    dialog.dismiss();

                                    try
                                    {
                                        // Logoff failures are swallowed so the finally block still
                                        // navigates away.
                                        SDKApp.app().logoff(SettingsActivity.this);
                                    } catch (Exception e1)
                                    {

                                    } finally
                                    {
                                        // After a 500 ms delay, CLEAR_TOP with SINGLE_TOP brings
                                        // the existing MainActivity to the front, closing
                                        // activities above it. The "extra.event" value tells it
                                        // that a logoff happened.
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {

                                                Intent i = new Intent();
                                                i.setClass(SettingsActivity.this, MainActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                i.putExtra("extra.event",
                                                        "event.logoff");
                                                startActivity(i);
                                                finish();
                                            }
                                        }, 500);
                                    }
                                }
                                else if (which == 1)
                                {
                                    try
                                    {
                                        // Same sequence as the first item, but the event is
                                        // "event.exit" and the app's services are stopped after
                                        // MainActivity is started.
                                        SDKApp.app().logoff(SettingsActivity.this);
                                    } catch (Exception e)
                                    {

                                    } finally
                                    {
                                        try
                                        {
                                            new Handler().postDelayed(
                                                    new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            try
                                                            {
                                                                Intent i = new Intent();
                                                                i.setClass(
                                                                        SettingsActivity.this,
                                                                        MainActivity.class);
                                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                i.putExtra(
                                                                        "extra.event",
                                                                        "event.exit");
                                                                startActivity(i);
                                                                finish();

                                                                // 停止服务
                                                                RCSAppContext
                                                                        .getInstance()
                                                                        .getAidlManager()
                                                                        .stopServices();

                                                            } catch (Exception e)
                                                            {

                                                            }
                                                        }
                                                    }, 500);
                                        } catch (Exception e)
                                        {
                                        }
                                    }
                                }
                            }
                        }).show();
    }

    /**
     * Binds every row and registers this activity as its click listener; the update check runs
     * only when SDKProfile enables it.
     */
    private void init()
    {
        // 基本设置
        exit_login = (TextView) findViewById(R.id.exit_login);
        message_setting = (TextView) findViewById(R.id.message_setting);
        personal_setting = (TextView) findViewById(R.id.personal_setting);
        safety_privacy = (TextView) findViewById(R.id.safety_privacy);
        reset_password = (TextView) findViewById(R.id.reset_password);
        clear_message_history = (TextView) findViewById(R.id.clear_message_history);
        updateView = (View) findViewById(R.id.update);
        about = (TextView) findViewById(R.id.about);
        message_setting.setOnClickListener(this);
        personal_setting.setOnClickListener(this);
        safety_privacy.setOnClickListener(this);
        reset_password.setOnClickListener(this);
        clear_message_history.setOnClickListener(this);
        about.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        safe_user_tv = (TextView) findViewById(R.id.safe_user_tv);
        safe_user_tv.setOnClickListener(this);
        state = findViewById(R.id.state);
        state.setOnClickListener(this);
        updateView.setOnClickListener(this);
        personal_state = (TextView) findViewById(R.id.personal_state);
        if (SDKProfile.inst().isCheckUpdate())
        {
            checkUpdate();
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_settings;
    }

    @Override
    protected void findViewById()
    {
        init();
    }

    @Override
    protected boolean registerReceiver()
    {
        // Opting in here pairs with setBroadcaseFilter and onReceive below, which keep the status
        // label current.
        return true;
    }

    @Override
    protected void initTitle(NavBarLayout navbarl)
    {
        navbarl.setHomeAsUp(this);
        navbarl.setTitle(R.string.setting);
    }

    @Override
    protected void initDate(Bundle bundle)
    {
        setState();
    }

    /**
     * Codes 1 or 3 show online, 4 busy and 5 offline, and any other code blanks the label; without
     * a personal card the label is left as it is.
     */
    private void setState()
    {
        TContact user = Contacts.inst().get_personal_card();
        if (user != null)
        {
            TUser rcsUser = user.getRcsUser();
            int online = rcsUser.getOnLineStatus();
            if (online == 1 || online == 3)
            {
                personal_state.setText(R.string.state_on_line);
            }
            else if (online == 4)
            {
                personal_state.setText(R.string.state_busy_line);
            }
            else if (online == 5)
            {
                personal_state.setText(R.string.state_off_line);
            }
            else
            {
                personal_state.setText("");
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {
        filter.addAction("NOTIFY_CHANGE_SELF_ONLINE_STATUS");
    }

    @Override
    public void onReceive(String action, int type, Bundle extras)
    {
        if (action.equals("NOTIFY_CHANGE_SELF_ONLINE_STATUS"))
        {
            // Only broadcasts of this type update the label. Unlike setState, an unmapped status
            // leaves the label unchanged instead of blanking it; for example, status 4 shows the
            // busy text.
            if (type == 1048579)
            {
                byte onLineStatus = extras.getByte("status");

                if (onLineStatus == 1 || onLineStatus == 3)
                {
                    personal_state.setText(R.string.state_on_line);
                }
                else if (onLineStatus == 4)
                {
                    personal_state.setText(R.string.state_busy_line);
                }
                else if (onLineStatus == 5)
                {
                    personal_state.setText(R.string.state_off_line);
                }
            }
        }
    }

    private void checkUpdate()
    {
        mUpdateManager = new UpdateManager(this);
        // 检查软件更新
        if (mUpdateManager.checkHasUpdate())
        {
            updateView.setVisibility(View.VISIBLE);
        }
        else
        {
            updateView.setVisibility(View.GONE);
        }
    }
}
