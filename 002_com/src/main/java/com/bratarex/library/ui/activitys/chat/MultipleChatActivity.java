/*
 * Composes one broadcast to a set of contacts. Their user ids arrive in the "KEY" extra and
 * optional mobile numbers in the "list" extra. Most send paths show a progress dialog and hand the
 * payload plus mUserIdList to an IMControl broadcast call. The
 * NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH broadcast then dismisses that dialog, and either
 * closes the screen or drops the failed message. Messages that reach sendMessage are instead
 * stamped with the recipients and saved under the "_multiple" key, and their ids go to
 * ActivityJumper.intoMultipleList as the screen finishes.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.lang.LocalStringUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息界面
 *
 */
public class MultipleChatActivity extends BaseChatActivity {
    /** 对应移动号码 */
    private ArrayList<String> mMobileNumberList;

    /**
     * Recipient user ids read from the "KEY" extra in initDate; every broadcast call and the
     * header text use this list.
     */
    private ArrayList<Long> mUserIdList;

    /**
     * Messages waiting to be stamped and saved by multipleSendMessage; the single-message
     * sendMessage appends to it, while the list overload replaces it with the caller's list.
     */
    private ArrayList<MessageBase> mMessageList = new ArrayList<MessageBase>();

    private int mForwardMode = 0;

    /**
     * Confirm re-runs multipleSendMessage; cancel removes every non-null pending message from the
     * "_multiple" store by its id, leaving mMessageList itself unchanged.
     */
    private DialogFactory.WarningDialogListener mCancelDialogListener = new DialogFactory.WarningDialogListener() {
        @Override
        public void onWarningDialogOK(int index) {
            multipleSendMessage();
        }

        @Override
        public void onWarningDialogCancel(int index) {
            // 取消发送,删除待发送的消息
            for (int i = 0; i < mMessageList.size(); i++) {
                MessageBase messageBase = mMessageList.get(i);
                if (messageBase != null) {
                    RCSAppContext.getInstance().getMessageManager()
                            .deleteMessage("_multiple", messageBase.getMessageId());
                }
            }
        }

        @Override
        public void onWarningDialogMiddle(int index) {
        }
    };

    @Override
    protected int getListViewHeaderViewLayout() {
        return R.layout.obvalin_layout_multichat_top;
    }

    @Override
    protected void findViewById() {
        // Set before super.findViewById so the flag is already true while the base class builds
        // its views.
        mIsMultipleChat = true;
        super.findViewById();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        super.setBroadcaseFilter(filter);
        // Both actions are added on top of the base class filter, so the actions the base class
        // registers stay in place.
        filter.addAction("NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH");
        filter.addAction("NOTIFY_GET_USERS_ONLINE_STATUS");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);

        // Any result of this action ends the progress dialog opened by the send methods. Result 1
        // closes the screen, result 3 deletes the message named by "message_id" and shows a
        // failure toast, and other codes only dismiss.
        if ("NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH".equals(action)) {
            dismissProgressDialog();
            if (resultCode == 1) {
                finish();
            } else if (resultCode == 3) {
                String messgeId = data.getString("message_id");
                // 发送失败后,删除该条发送失败的消息
                RCSAppContext.getInstance().getMessageManager()
                        .deleteMultipleMessage(messgeId);
                ToastUtils.showShortToast(MultipleChatActivity.this, R.string.send_msg_failed);
            }
        }
    }

    @Override
    public void onStop() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the list view's window token, so the keyboard is hidden before the activity stops
        // whichever view in the window holds focus.
        imm.hideSoftInputFromWindow(mMsgListView.getWindowToken(), 0);
        super.onStop();
    }

    @Override
    protected void createSession() {
        // 创建广播session
        mSession = RCSAppContext.getInstance().getSessionManager()
                .createSession(0L, null, 1);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {

        navBarLayout.setHomeAsUp(this);
        Intent intent = getIntent();
        String sessionName = null;
        if (intent != null) {
            sessionName = intent.getStringExtra("name");
        }
        // Title priority is the intent's "name" extra, then mSessionName, then the
        // general_broadcast string; for example an empty "name" with mSessionName "Team" gives the
        // title "Team".
        if (LocalStringUtils.isEmpty(sessionName) && LocalStringUtils.isEmpty(mSessionName)) {
            navBarLayout.setTitle(R.string.general_broadcast);
        } else if (!LocalStringUtils.isEmpty(sessionName)) {
            navBarLayout.setTitle(sessionName);
        } else if (!LocalStringUtils.isEmpty(mSessionName)) {
            navBarLayout.setTitle(mSessionName);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initDate(Bundle savedInstanceState) {
        super.initDate(savedInstanceState);

        // Both extras are cast unchecked; MultipleListActivity puts the chosen ids under "KEY" but
        // sets no "list" extra, so mMobileNumberList can be null.
        mUserIdList = (ArrayList<Long>) getIntent().getSerializableExtra("KEY");
        mMobileNumberList = (ArrayList<String>) getIntent().getSerializableExtra("list");
        // 设置head数据
        setTopViewData();

    }

    private void setTopViewData() {
        TextView countTv = (TextView)listViewHeadView.findViewById(R.id.count);
        TextView namesTv = (TextView)listViewHeadView.findViewById(R.id.names);

        // Builds "Name1;Name2;..." only from ids that Contacts.inst() resolves to a contact;
        // unknown ids add nothing.
        StringBuffer sbf = new StringBuffer();
        for (long userId : mUserIdList) {
            TContact contact = Contacts.inst().get_contact_detail(userId);
            if (contact != null) {
                sbf.append(contact.getDisplayName());
                sbf.append(";");// 所有的名字之间加";"分隔符
            }
        }
        // Drops the trailing separator, so "Ann;Bob;" becomes "Ann;Bob"; with no resolved contact
        // the buffer stays empty and nothing is removed.
        if (sbf.length() > 0) {
            // 去掉最后一个";"符号
            sbf.replace(sbf.length() - 1, sbf.length(), "");
        }
        String strMsg = getString(R.string.broadcast_msg_to);

        // The count is the number of ids, including ones whose contact could not be resolved,
        // formatted into the broadcast_msg_to string.
        countTv.setText(String.format(strMsg, mUserIdList == null ? 0 : mUserIdList.size()));

        namesTv.setText(sbf);
    }
    @Override
    protected void initChildData() {
    }
    @Override
    protected void setupCurrentSession() {
        mSession = IMControl.inst().getCurrentSession();
    }

    @Override
    protected void sendMessage(MessageBase msg) {

        // Appends to the pending list, then stamps and saves everything pending in one pass.
        mMessageList.add(msg);
        send();
    }

    @Override
    protected void sendMessage(ArrayList<MessageBase> msgList) {
        // Keeps a reference to the caller's list object rather than a copy.
        mMessageList = msgList;
        send();
    }

    private void send() {

        multipleSendMessage();
    }

    /**
     * For each non-null message, attaches the recipients, persists it under "_multiple", makes it
     * the session's last message and records its id. The screen finishes first, then a non-empty
     * id list goes to ActivityJumper.intoMultipleList; with no message nothing is opened.
     */
    private void multipleSendMessage() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < mMessageList.size(); i++) {
            MessageBase messageBase = mMessageList.get(i);
            if (messageBase != null) {
                messageBase.setUserIds(mUserIdList);
                messageBase.setMobiles(mMobileNumberList);
                RCSAppContext.getInstance().getMessageManager()
                        .updateMessage(messageBase, "_multiple");
                mSession.setLastMessage(messageBase);
                list.add(messageBase.getMessageId());
            }
        }
        finish();
        if (list.size() > 0) {
            ActivityJumper.intoMultipleList(this, list);
        }
    }

    @Override
    protected void sendTxtMessage(String text) {
        // The dialog opened here is dismissed in onReceive when the list-refresh action arrives.
        showProgressDialog(0, 0, true, false, null);
        IMControl.inst().broadcast_txt_message(mUserIdList, text);
    }

    @Override
    protected void clearCurrentSession() {

    }

    @Override
    protected void onUpdateMessageList(final FetchMessageListListener requester, String tip, int start) {
        // Ignores tip and start and fetches the broadcast list; the result updates the view before
        // the optional requester is notified.
        IMControl.inst().fetch_broadcast_message_list(new IMControl.MessageFetchResult() {

            @Override
            public void message_list_fetched(String fetchKey, List<MessageBase> result) {

                updateMessages(result);
                if (requester != null) {
                    requester.onMessageListFetched(result);
                }
            }
        });
    }

    @Override
    public void showUnReadMsgPanel(int unReadCount) {
    }

    @Override
    protected void sendFile(final String path) {

        // The file is broadcast only after the user confirms; the cancel and middle callbacks do
        // nothing.
        DialogFactory.createWarningDialog(this, 0, getString(R.string.obvalin_str_send_file),
                getString(R.string.obvalin_str_confirm_send_file),
                getString(R.string.general_ok),
                getString(R.string.general_cancel), 0, new DialogFactory.WarningDialogListener() {
                    @Override
                    public void onWarningDialogOK(int index) {
                        showProgressDialog(0, 0, true, false, null);
                        IMControl.inst().broadcast_file(mUserIdList, path);
                    }

                    @Override
                    public void onWarningDialogMiddle(int index) {
                    }

                    @Override
                    public void onWarningDialogCancel(int index) {
                    }
                }).show();

    }

    @Override
    protected void sendVideo(String path, String thumbPath) {
        showProgressDialog(0, 0, true, false, null);
        IMControl.inst().broadcast_video(mUserIdList, path, thumbPath);
    }

    @Override
    protected void sendImage(Uri imageUri) {
        showProgressDialog(0, 0, true, false, null);
        IMControl.inst().broadcast_image(mUserIdList, imageUri);
    }

    @Override
    protected void sendImage(ArrayList<PictureInfo> mPathList) {
        showProgressDialog(0, 0, true, false, null);
        // Makes one broadcast_image call per picture, each with a file Uri built from the
        // picture's path; the progress dialog is shown even for an empty or null list.
        if (mPathList != null && mPathList.size() > 0) {
            for (PictureInfo imgInfo : mPathList) {
                IMControl.inst().broadcast_image(mUserIdList, Uri.fromFile(new File(imgInfo.path)));
            }
        }
    }

    @Override
    protected void sendAudio(String path, int size) {
        showProgressDialog(0, 0, true, false, null);
        IMControl.inst().broadcast_audio(mUserIdList, path, size);

    }

    @Override
    protected void sendEmoticon(int emotionType, String emotionPath, String false_message) {
        // Emoticon and location sends show no progress dialog, unlike the other media.
        IMControl.inst().broadcast_emoticon_message(mUserIdList, emotionType, emotionPath, false_message);
    }

    @Override
    protected void sendLocation(RCSLocation location, String thumnailPath) {
        IMControl.inst().broadcast_location(mUserIdList, location, thumnailPath);
    }

    @Override
    protected int getMaxSelectPicCount() {
        // 群发只能选取一张图片
        return 1;
    }

}
