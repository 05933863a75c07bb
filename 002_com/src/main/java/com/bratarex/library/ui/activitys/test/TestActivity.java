/*
 * Sends the same text to one peer repeatedly, one message per second, until a user-typed count
 * runs out or the user stops it. show() passes the peer id as an extra, and onCreate reads it
 * back. The Send button switches between send() and stop(). send() resets the counters and posts
 * message 0 to mHandler. Each message 0 sends one text, lowers count and reposts itself after 1000
 * ms until count reaches zero. Then stop() restores the inputs and posts message 1, which clears
 * every queued message. count, sendCount and isSending are shared by the click handler and the
 * handler loop, both running on the main thread.
 */
package com.bratarex.library.ui.activitys.test;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;

/**压力测试Activity
 * */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * @param context
     * @param peerid
     *            对端的ID
     */
    public static void show(Context context, long peerid) {
        // The id travels under the "peerid" key; onCreate reads it back with 0 as the default when
        // the extra is absent.
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("peerid", peerid);
        context.startActivity(intent);
    }

    EditText mCountView;
    EditText mTextView;
    TextView mTip;
    Button send;
    CheckBox additionTextCheck;

    /**
     * Target of every message; sendTextMessage decides whether it is treated as a group, an
     * organize or a single peer.
     */
    long peerid;
    /**
     * Messages still to send, lowered once per tick; with 3 the loop sends three messages and
     * calls stop() on the fourth tick.
     */
    int count = 0;
    /**
     * Numbers the messages of the current run; reset in send() and shown in the tip.
     */
    int sendCount = 0;
    /**
     * Decides whether a click on the shared button starts or stops a run.
     */
    boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peerid = getIntent().getLongExtra("peerid", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_test;
    }

    @Override
    protected void findViewById() {
        mCountView = (EditText) findViewById(R.id.count);
        mTextView = (EditText) findViewById(R.id.text);
        mTip = (TextView) findViewById(R.id.tip);
        send = (Button) findViewById(R.id.send);
        additionTextCheck = (CheckBox) findViewById(R.id.additionTextCheck);
        send.setOnClickListener(this);
        // Stays disabled until the count field holds text, so a run cannot start from an empty
        // field.
        send.setEnabled(false);
        mCountView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Only emptiness is checked; non-numeric text still enables the button and is then
                // rejected by send().
                send.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("压力测试");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
    }

    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            if (isSending) {
                stop();
            } else {
                send();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops any queued tick so nothing is sent once the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void send() {
        try {
            // Text that is not an integer, such as "abc", leaves the screen unchanged; zero or a
            // negative value starts a run that stops on its first tick.
            count = Integer.parseInt(mCountView.getEditableText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        isSending = true;
        send.setText("停止");
        // Inputs are locked during a run because each tick rereads the text field and the
        // checkbox.
        mCountView.setEnabled(false);
        mTextView.setEnabled(false);
        additionTextCheck.setEnabled(false);
        sendCount = 0;
        // The first message goes out at once; later ones are spaced by the 1000 ms delay in
        // handleMessage.
        mHandler.sendEmptyMessage(0);
    }

    private void stop() {
        send.setText("发送");
        mCountView.setEnabled(true);
        mTextView.setEnabled(true);
        additionTextCheck.setEnabled(true);
        // Message 1 clears all queued ticks, which ends the loop even when count is still
        // positive.
        mHandler.sendEmptyMessage(1);
        // Reports how many ticks ran; stopping after the third message shows 3.
        mTip.setText(String.format("总共发送%d条消息", sendCount));
        isSending = false;
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (count > 0) {
                        // sendCount is incremented before use, so the first message is numbered 1.
                        mTip.setText(String.format("正在发送第%d条消息", ++sendCount));
                        String text = mTextView.getEditableText().toString();
                        if (additionTextCheck.isChecked()) {
                            // With the checkbox on, each text carries its ordinal, so receivers
                            // can spot gaps or repeats.
                            text = String.format("压力测试第%d条：%s", sendCount, text);
                        }
                        sendTextMessage(text);
                        count--;
                        // Reposting itself is what keeps the loop going; when count reaches zero,
                        // the next tick, one second after the last send, calls stop().
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        stop();
                    }
                    break;
                case 1:
                    // Removes both the pending tick and any other message queued on this handler.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    private void sendTextMessage(String message) {
        // Empty text is skipped without notice, yet the tick still counts it and lowers count.
        if (!TextUtils.isEmpty(message)) {
            // For a group id the group lookup runs first; if it returns null the id is tried as an
            // organize, and if both return null nothing is sent.
            if (SDKApp.app().isGroup(peerid)) {
                RCSGroup g = Groups.inst().get_detail_by_group_id(peerid);
                if (g != null) {
                    IMControl.inst().group_send_txt_message(g, message);
                } else {
                    Organize o = Organizes.inst()
                            .get_detail_by_organize_id(peerid);
                    if (o != null) {
                        IMControl.inst().organize_send_txt_message(o, message);
                    }
                }
            } else {
                IMControl.inst().send_txt_message(peerid, message);
            }
        }
    }

}
