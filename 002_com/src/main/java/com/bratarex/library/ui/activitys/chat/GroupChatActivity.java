/*
 * Runs one group conversation on top of BaseChatActivity. It finds the group in the local store,
 * or fetches it from the server when absent, then makes it the current IM session and sends each
 * outgoing text, image, audio, file, video, emoticon or location through the group variants of
 * IMControl. Group broadcasts keep the navigation-bar title, written as the name followed by the
 * member count in parentheses, and the message list up to date. Group calls go through a member
 * selector whose picks start a multi-party call via AVProxy, while results returned under the two
 * request codes become a call-start broadcast. mRcsGroup and mSession are shared by all these
 * paths and are null until the group is resolved and the session is set up.
 */
package com.bratarex.library.ui.activitys.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.proxy.AVProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.activitys.test.TestActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mUserId, inherited from the base class, is used here as the group id: it is compared with the
 * group_id of each broadcast and sent as user_id to the group card screen.
 */
public class GroupChatActivity extends BaseChatActivity {
    private static final String TAG = GroupChatActivity.class
            .getSimpleName();
    /**
     * Kept from initTitle so the broadcast handlers can rewrite the title later, which means
     * initTitle must have run before a title-changing broadcast arrives.
     */
    private NavBarLayout mNavBarLayout;
    /**
     * The group this screen talks to, null until it is found locally or rebuilt from the server
     * reply; every send method and both call paths pass it on as is.
     */
    private RCSGroup mRcsGroup = null;

    /**
     * Result codes handled in onActivityResult; each maps to a call type through the boolean
     * passed to onSelectAudioVoips.
     */
    protected static final int REQUEST_CODE_SELECT_FOR_AUDIO = 101;
    protected static final int REQUEST_CODE_SELECT_FOR_VIDEO = 102;

    @Override
    protected void setBroadcaseFilter(final IntentFilter filter) {
        // The base actions are added first so the parent's handling is kept; the five actions
        // added here are exactly the ones onReceive checks below.
        super.setBroadcaseFilter(filter);
        filter.addAction("NOTIFY_GROUP_QUIT");
        filter.addAction("NOTIFY_CHAT_TITLE_CHANGE");
        filter.addAction("NOTIFY_GROUP_MEMBER_COUNT_CHANGED");
        filter.addAction("NOTIFY_GROUP_MEMBER_CHANGED");
        filter.addAction("NOTIFY_GROUP_SETTINGS_CHANGED");
    }

    @Override
    public void onReceive(final String mAction, final int mError, Bundle bundle) {
        super.onReceive(mAction, mError, bundle);
        if ("NOTIFY_GROUP_QUIT".equals(mAction)) {
            dismissProgressDialog();
            // The error code of a quit event is compared with one fixed value, and only that value
            // closes the screen; any other code just dismisses the progress dialog.
            if (mError == 1048579) {
                finish();
            }
        } else if ("NOTIFY_GROUP_MEMBER_COUNT_CHANGED".equals(mAction)
                || "NOTIFY_GROUP_MEMBER_CHANGED".equals(mAction)) {
            // Both member events rebuild the title from the stored session name and a fresh member
            // count, so name Team with five members gives Team(5); events for other groups are
            // ignored.
            long groupId = bundle.getLong("group_id");
            if (groupId == mUserId) {
                mNavBarLayout.setTitle(mSessionName
                        + "("
                        + Groups.inst().get_group_memeber_count(mRcsGroup)
                        + ")", true);
            }

        } else if ("NOTIFY_CHAT_TITLE_CHANGE".equals(mAction)) {
            long id = bundle.getLong("group_id");
            // The group detail is reloaded before the title is set, so the new name is shown
            // and kept in mSessionName. This only happens once a session exists.
            if (id == mUserId && mSession != null) {
                mRcsGroup = Groups.inst().get_detail_by_group_id(id);
                mSessionName = mRcsGroup.groupName;
                mNavBarLayout.setTitle(mRcsGroup.groupName
                        + "("
                        + Groups.inst().get_group_memeber_count(mRcsGroup)
                        + ")", true);
            }
        } else if ("NOTIFY_GROUP_SETTINGS_CHANGED".equals(mAction)) {
            long groupId = bundle.getLong("group_id");
            if (groupId == mUserId) {
                // A settings change for this group only schedules a list refresh after 100 ms; the
                // title is left as it is.
                delayRefershList(100L);
            }
        }
    }

    @Override
    protected void clear() {
        super.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setupCurrentSession() {
        // Registers the group with IMControl first and then reads the session back, so mSession
        // reflects the group just set; the menu handler and the title-change handler do nothing
        // while it is still null.
        IMControl.inst().setGroupAsCurrentSession(mRcsGroup);
        mSession = IMControl.inst().getCurrentSession();
    }

    @Override
    protected void createSession() {
    }

    @Override
    protected void initChildData() {
    }

    @Override
    protected void initTitle(final NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        mNavBarLayout = navBarLayout;
        // The menu has a single item; choosing it opens the group card unless no session exists
        // yet, and the handler returns false in every case.
        mNavBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {}
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {

                    // 跳转到群名片页面
                    if (mSession == null) {
                        return false;
                    }

                    Intent intent = new Intent();
                    intent.setClass(GroupChatActivity.this, GroupCardActivity.class);
                    intent.putExtra("user_id", mUserId);
                    intent.putExtra("session_id",
                            mSession.getSessionId());
                    // Request code 11 is not one of the codes handled in onActivityResult here, so
                    // its result only reaches the base class.
                    startActivityForResult(intent, 11);
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                navBarMenu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, 0,
                        true);
                return navBarMenu;
            }

        });
        // The title uses mSessionName, which initDate fills from the group name, plus the member
        // count in parentheses.
        mNavBarLayout.setTitle(mSessionName
                + "("
                + Groups.inst().get_group_memeber_count(mRcsGroup)
                + ")", true);

        // Moves the title down by 5 dp, converted to pixels for this screen's density.
        mNavBarLayout.setTitleTop(DipPixUtil.dip2px(this, 5.0F));
    }


    @Override
    protected void findViewById() {
        super.findViewById();
        // If the group is not in the local store, it is fetched from the server. When the result
        // arrives, the local store is checked again, and only a group that is still absent gets a
        // minimal RCSGroup built from the returned name; the session and data are then set up.
        // Failure or deletion leaves mRcsGroup null.
        mRcsGroup = Groups.inst().get_detail_by_group_id(mUserId);
        if (null == mRcsGroup) {
            Groups.inst().get_group_detail_from_server(mUserId,
                    new Groups.on_get_group_detail_result() {

                        @Override
                        public void onResult(String groupName, int size, List<TContact> members) {
                            mRcsGroup = Groups.inst().get_detail_by_group_id(mUserId);
                            if (null == mRcsGroup) {
                                mRcsGroup = new RCSGroup();
                                mRcsGroup.groupId = mUserId;
                                mRcsGroup.groupName = groupName;
                            }
                            setupCurrentSession();
                            initDate(null);
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onDeleted() {
                        }
                    });
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        super.initDate(savedInstanceState);
        // When the group is not resolved yet, mSessionName is left as it was; the server callback
        // in findViewById calls initDate(null) again once a group exists, so the name is filled in
        // then.
        if (mRcsGroup == null) {
            return;
        }
        mSessionName = mRcsGroup.groupName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is checked, and codes
        // other than the two call codes fall through the switch with no effect.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_SELECT_FOR_AUDIO:
                onSelectAudioVoips(data, false);
                break;
            case REQUEST_CODE_SELECT_FOR_VIDEO:
                onSelectAudioVoips(data, true);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void sendTxtMessage(String txt) {
        // In a debuggable build, text matching the stress-test command opens the test screen for
        // this group and sends nothing; the text is lower-cased before the compare, so any letter
        // case matches. All other text goes out as a plain group message.
        if (CommonUtils.isApkDebugable(this)
                && "\\\\stresstest"
                .equals(txt.toLowerCase())) {
            TestActivity.show(this, mRcsGroup.groupId);
            return;
        }
        IMControl.inst().group_send_txt_message(mRcsGroup, txt);
    }

    @Override
    protected void sendTxtMessage(String txt, String at_userids, String at_names){
        // Variant with mentions: the user ids and names are handed to IMControl as the given
        // strings.
        IMControl.inst().group_send_txt_message_at(mRcsGroup, txt, at_userids, at_names);
    }

    @Override
    protected void sendImage(Uri localImagePath) {
        IMControl.inst().group_send_image(mRcsGroup, localImagePath);
    }

    @Override
    protected void sendImage(ArrayList<PictureInfo> mMultiAvatarPaths) {
        IMControl.inst().group_send_image(mRcsGroup, mMultiAvatarPaths);
    }

    @Override
    protected void sendAudio(String path, final int secondes) {
        IMControl.inst().group_send_audio(mRcsGroup, path, secondes);
    }

    @Override
    protected void sendFile(final String path) {
        // The file is sent only after the user confirms in a warning dialog; the cancel and
        // middle-button choices do nothing. The path is final so the listener can still send it
        // when OK is pressed later.
        DialogFactory.createWarningDialog(
                this,
                0,
                getString(R.string.obvalin_str_send_file),
                getString(R.string.obvalin_str_confirm_send_file),
                getString(R.string.general_ok),
                getString(R.string.general_cancel),
                0, new DialogFactory.WarningDialogListener() {

                    @Override
                    public void onWarningDialogOK(int flag) {
                        IMControl.inst().group_send_file(mRcsGroup, path);
                    }

                    @Override
                    public void onWarningDialogMiddle(int flag) {

                    }


                    @Override
                    public void onWarningDialogCancel(int flag) {
                    }
                }
        ).show();
    }

    @Override
    protected void sendVideo(final String path,
                             String thumbPath) {
        IMControl.inst().group_send_video(mRcsGroup, path, thumbPath);
    }

    @Override
    protected void sendEmoticon(int emoticonType, String emoticonId, String URL) {
        IMControl.inst().group_send_emoticon(mRcsGroup, emoticonType, emoticonId, URL);
    }

    @Override
    protected void sendLocation(RCSLocation location, String path) {
        IMControl.inst().group_send_location(mRcsGroup, location, path);
    }

    @Override
    protected void clearCurrentSession() {
        // Counterpart of setupCurrentSession, removing the group as IMControl's current session.
        IMControl.inst().removeGroupAsCurrentSession(mRcsGroup);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void backToSessionList() {
        // Hides the soft keyboard first, but only when the input method is active and a focused
        // view with a window token exists, then hands off to the base navigation.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.backToSessionList();
    }

    @Override
    public void showUnReadMsgPanel(int unReadCount) {
        mUnReadMsgPanel.setVisibility(View.VISIBLE);
        // Counts above 999 are shown as the string 999+ and smaller ones as the number itself, so
        // 1200 shows 999+ and 42 shows 42.
        mUnReadCountTv.setText(String.format(
                getResources().getString(R.string.unread_msg_count),
                unReadCount > 999 ? "999+" : unReadCount));
    }

    private void onSelectAudioVoips(Intent data, boolean isVoip) {
        ArrayList<TContact> tContacts;
        // Reads the contacts picked in the selector from the selected extra; an empty list starts
        // nothing.
        tContacts = (data.getParcelableArrayListExtra("selected"));
        if (tContacts.isEmpty()) {
            return;
        }
        // Broadcasts a multi-call start carrying the group id as session_id, session type 2, and
        // the picked user ids copied into a long array in list order.
        Intent intentService = new Intent(
                "cake.action.start.multi.call");
        intentService.putExtra("session_id", mRcsGroup.groupId);
        intentService.putExtra("session_type",
                2);
        long ids[] = new long[tContacts.size()];
        for (int i = 0; i < tContacts.size(); i++) {
            ids[i] = tContacts.get(i).getUserId();
        }
        intentService.putExtra("user_id", ids);

        // The type extra is the inverse of isVoip: the audio request code sends true and the video
        // one sends false.
        if (isVoip) {
            intentService.putExtra("type", false);
        } else {
            intentService.putExtra("type", true);
        }
        sendBroadcast(intentService);
    }

    @Override
    protected void onVoiceCall() {
        // Opens the member selector for this group, capped by AVProxy's limit for type 1. The
        // current user's own id is in the non-cancelable list, so it stays selected. Only a
        // multiple selection starts a call; a single pick or a cancel is ignored.
        new MultiSelectorWrapper<Long, Object>().setMaxSelectCount(AVProxy.getMaxMemberCount(1))
                                        .setDataProvider(new GroupMemberDataProvider(mRcsGroup))
                                        .setNonCancelableList(Arrays.asList(Contacts.inst().get_personal_card().getUserId()))
                                        .startActivity(this, new BaseSelector.ISelectResult<Long>() {
                                            @Override
                                            public void onMultiSelected(List<Long> data, List<Long> filterData) {
                                                onSelectVoips(data, false);
                                            }

                                            @Override
                                            public void onSingleSelected(Long data) {

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
    }

    @Override
    protected void onVOIPCall() {
        // Same selector as onVoiceCall, but capped by AVProxy's limit for type 2, and the picks
        // start the call with isVoip set.
        new MultiSelectorWrapper<Long, Object>().setMaxSelectCount(AVProxy.getMaxMemberCount(2))
                                        .setDataProvider(new GroupMemberDataProvider(mRcsGroup))
                                        .setNonCancelableList(Arrays.asList(Contacts.inst().get_personal_card().getUserId()))
                                        .startActivity(this, new BaseSelector.ISelectResult<Long>() {
                                            @Override
                                            public void onMultiSelected(List<Long> data, List<Long> filterData) {
                                                onSelectVoips(data, true);
                                            }

                                            @Override
                                            public void onSingleSelected(Long data) {

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
    }

    private void onSelectVoips(List<Long> data, boolean isVoip) {
        // Passes the group id, session type 2 and the selected ids. The last argument is the
        // inverse of isVoip, so a voice call passes true and a VOIP call passes false.
        AVProxy.startMultiCall(this, mRcsGroup.groupId, 2, data, !isVoip);
    }

}
