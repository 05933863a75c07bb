/*
 * Test entry screen that initializes the SDK and then opens MainActivity. The NAV and ACP
 * addresses come from shared preferences, falling back to the class constants. If SDKApp already
 * reports initialization finished, the jump is posted 500 ms later on a Handler. Otherwise the
 * receiver field is registered and jumps when the NOTIFY_ACTIVITY_USER_INIT broadcast arrives.
 */
package com.bratarex.library.ui.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.contact.NewFriendActivity;
import com.bratarex.library.utils.SharedPreferenceManager;

/*
 *    完整测试页面,包括初始化
 * 　 初始化成功后,会跳转到主页面
 */
public class MainTestActivity extends FragmentActivity {

    public static final String ADDRESS_NAV = "203.0.113.1:8084";
    public static final String ADDRESS_ACP = "203.0.113.1:8086";

    String nav;
    String acp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Trace.T("初始化=MainTestActivity onCreate");
		setContentView(R.layout.obvalin_activity_main_v5);

		// Values stored under the keys "NAV" and "ACP" override the defaults, so pointing at other
		// servers only takes a preference change.
		nav = SharedPreferenceManager.getString(this, "NAV", ADDRESS_NAV);
		acp = SharedPreferenceManager.getString(this, "ACP", ADDRESS_ACP);

        // Passes the application context, which outlives this activity, along with the resource
        // ids, push action and target activity class names the SDK uses.
        SDKApi.initialize(MainTestActivity.this.getApplicationContext(), R.string.app_name,R.drawable.eut_icon,"com.obvalin.cake.pushmessage",
				MainActivity.class.getName(),NewFriendActivity.class.getName(),
				nav, acp);

        if (SDKApp.app().is_init_finished()) {

            Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    Trace.T("初始化===Runnable=run");
                    jumpToActivity();
                }
            };
            handler.postDelayed(runnable, 500);// 打开定时器，500ms后执行runnable
        } else {
            // The receiver is registered only in this branch; when init was already finished, no
            // broadcast is awaited.
            m_receiver.regReceiver();
        }
	}

    private void jumpToActivity() {
        // This activity is not finished, so going back from MainActivity returns here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

	/**
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
        m_receiver.unregReceiver();
		super.onDestroy();
	}

	/**
	 * The field initializer runs before onCreate, so the receiver already exists when onCreate
	 * registers it. onAddAction adds the one action that onReceive reacts to.
	 */
	private SDKReceiver m_receiver = new SDKReceiver() {
        @Override
        public void onAddAction(IntentFilter intentFilter) {
            intentFilter.addAction("NOTIFY_ACTIVITY_USER_INIT");
        }

        @Override
        public void onReceive(String action, int requestId, Bundle bundle) {
            if (action.equals("NOTIFY_ACTIVITY_USER_INIT")) {
                Trace.T("初始化===onReceive");
                jumpToActivity();
            }
        }
    };

}
