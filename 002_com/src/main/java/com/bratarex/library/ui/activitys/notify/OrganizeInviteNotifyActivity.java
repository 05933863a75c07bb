/*
 * Shows one organize invite and sends the user's answer. intoOrganieInvite starts the screen at
 * most once per sender id by recording the id in a static list. onDestroy removes the id again, so
 * the same sender can be shown later. The KEY extra decides the call made on accept or reject: 35
 * uses yesOrNoAccept, and any other value uses acceptEntryOrg with an OrganizeNotify built from
 * the message.
 */
package com.bratarex.library.ui.activitys.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.OrganizeNotify;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizeInviteNotifyActivity extends Activity implements
        View.OnClickListener {
    /**
     * Holds the ids of senders whose invite screen is open. It is static, so every instance shares
     * it.
     */
    private static List<Long> mInviteId = new ArrayList<Long>();
    private MessageOrganizeNotify mMessage;
    private TextView mTVTitle, mTVAccept, mTVReject, mTVCancel;
    private OrganizeNotify notify = new OrganizeNotify();
    private int type= 0;

    /**
     * Intents started from here carry no KEY extra, so the screen falls back to 0 and answers
     * through acceptEntryOrg.
     */
    public static synchronized void intoOrganieInvite(Context ctx,
            MessageBase content) {
        // Skip if an invite from this sender is already shown
        if (mInviteId.contains(content.getFrom())) {
            return;
        }
        Intent intent = new Intent(ctx, OrganizeInviteNotifyActivity.class);
        intent.putExtra("content", content);
        ctx.startActivity(intent);
        mInviteId.add(content.getFrom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.obvalin_activity_organize_invite_notify);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mMessage = (MessageOrganizeNotify) getIntent().getSerializableExtra(
                "content");
        // This is 0 when started by intoOrganieInvite, while EutNotificationsActivity passes 16 or
        // 35.
        type = getIntent().getIntExtra("KEY", 0);

        mTVTitle = (TextView) findViewById(R.id.organize_invite_title);
        mTVAccept = (TextView) findViewById(R.id.organize_invite_accept);
        mTVReject = (TextView) findViewById(R.id.organize_invite_reject);
        mTVCancel = (TextView) findViewById(R.id.organize_invite_cancel);
        mTVTitle.setText(mMessage.getContent());
        mTVAccept.setOnClickListener(this);
        mTVReject.setOnClickListener(this);
        mTVCancel.setOnClickListener(this);
        // Built once here and reused by both accept and reject on the non-35 path. It carries the
        // inviter id and name, with the message sender as group id.
        notify.fromUserId = mMessage.getmInviteId();
        notify.fromUserName = mMessage.getmInviteName();
        notify.groupId = mMessage.getFrom();
        if(type==35){
            mTVAccept.setText(this.getResources().getString(R.string.common_accept));
        }else{
            mTVAccept.setText(this.getResources().getString(R.string.common_join_organize));
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the sender id lets a later invite from the same sender open this screen again.
        mInviteId.remove(mMessage.getFrom());
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Both calls take 0 for accept and 1 for reject. The screen closes right after sending,
        // without waiting for a result.
        if (view.getId() == R.id.organize_invite_accept) {
            if(type==35){
            	   Organizes.inst().yesOrNoAccept(mMessage.getFrom(), 0, mMessage.getmInviteId(),mMessage.getmInviteName(),mMessage.getMessageId());
               }else{
            	   Organizes.inst().acceptEntryOrg(mMessage.getFrom(), 0, notify, mMessage.getMessageId());
               }
            finish();
        } else if (view.getId() == R.id.organize_invite_reject) {
        	if(type==35){
            Organizes.inst().yesOrNoAccept(mMessage.getFrom(), 1, mMessage.getmInviteId(),mMessage.getmInviteName(),mMessage.getMessageId());
            }else{
            	Organizes.inst().acceptEntryOrg(mMessage.getFrom(), 1, notify, mMessage.getMessageId());
            }
            finish();
        } else if (view.getId() == R.id.organize_invite_cancel) {
            finish();
        }

    }

}
