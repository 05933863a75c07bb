/*
 * The group chat screen, built on BaseChatActivity. findViewById loads the group record for
 * mUserId, setupCurrentSession registers it with IMControl, and initTitle shows the group name
 * with its member count. Each outgoing text, image, audio and emoticon message goes to IMControl's
 * organize_* calls along with that record. Group broadcasts can refresh the title, reload the
 * record, show invite results or close the screen. Adding members uses a compound contact
 * selector, and voice or video calls pick group members and then start a multi-call.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.proxy.AVProxy;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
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
import java.util.Map;

/**
 * 群聊会话界面
 *
 */
public class OrganizeChatActivity extends BaseChatActivity {

    /**
     * onActivityResult maps these request codes to an audio call (101) or a video call (102) built
     * from the returned contact selection.
     */
    protected final static int REQUEST_CODE_SELECT_FOR_AUDIO = 101;
    protected final static int REQUEST_CODE_SELECT_FOR_VIDEO = 102;

    /**
     * The group record, loaded in findViewById and reloaded on an info update or a creator change.
     * The send and call methods pass it on, and several paths read its fields without a null
     * check.
     */
    private Organize mOrganize;
    /**
     * Kept from initTitle so that broadcast handlers can rewrite the title later.
     */
    private NavBarLayout mNavBarLayout;

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        super.setBroadcaseFilter(intentFilter);
        intentFilter.addAction("NOTIFY_ORGANIZE_DISMISS");
        intentFilter.addAction("NOTIFY_ORGANIZE_QUIT");
        intentFilter.addAction("NOTIFY_CHAT_TITLE_CHANGE");
        intentFilter.addAction("NOTIFY_ORGANIZE_MEMBER_COUNT_CHANGED");
        intentFilter.addAction("NOTIFY_ORGANIZE_MEMBER_CHANGED");
        intentFilter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
        intentFilter.addAction("NOTIFY_ORGANIZE_MEMBER_INVITE");
        intentFilter.addAction("NOTIFY_ORGANIZE_CREATER_CHANGED");
    }

    @Override
    public void onReceive(String action, int result, Bundle extras) {
        super.onReceive(action, result, extras);
        if ("NOTIFY_ORGANIZE_QUIT".equals(action) || "NOTIFY_ORGANIZE_DISMISS".equals(action)) {
            // Quit and dismiss close the screen only when result is 1048579 and the id matches the
            // loaded record's groupId.
            if (result == 1048579) {
                long userId = extras.getLong("organize_id");
                if (userId == mOrganize.groupId) {
                    finish();
                }
            }
        } else if ("NOTIFY_ORGANIZE_MEMBER_COUNT_CHANGED".equals(action) || "NOTIFY_ORGANIZE_MEMBER_CHANGED".equals(action)) {
            long groupId = extras.getLong("organize_id");
            if (groupId == mUserId) {
                // The title is the cached session name plus the live member count, for example
                // "Team" with 5 members gives "Team(5)".
                mNavBarLayout.setTitle(mSessionName + "(" + Organizes.inst().get_organize_memeber_count(mOrganize) + ")", true);
            }
        } else if ("NOTIFY_CHAT_TITLE_CHANGE".equals(action)) {
            // This action carries its id under "group_id" instead of "organize_id". The title is
            // refreshed only once a session exists.
            long groupId = extras.getLong("group_id");
            if (groupId == mUserId && mSession != null) {
                mNavBarLayout.setTitle(mSessionName + "(" + Organizes.inst().get_organize_memeber_count(mOrganize) + ")", true);
            }
        } else if ("NOTIFY_ORGANIZE_INFO_UPDATE".equals(action)) {
            if (result == 1048577) {
                long groupId = extras.getLong("organize_id");
                if (groupId == mUserId) {
                    // Reloads the record and builds the title from the fresh groupName, so a
                    // rename shows even though mSessionName still holds the old name.
                    mOrganize = Organizes.inst().get_detail_by_organize_id(groupId);
                    mNavBarLayout.setTitle(mOrganize.groupName + "(" + Organizes.inst().get_organize_memeber_count(mOrganize) + ")", true);
                }
            }
        } else if ("NOTIFY_ORGANIZE_MEMBER_INVITE".equals(action)) {
            // A result for another group returns before the progress dialog is touched. For this
            // group the dialog shown by addMember is always dismissed, with a toast only for
            // 1048579 or 1048580.
            long groupId = extras.getLong("organize_id");
            if (groupId != mUserId) {
                return;
            }
            dismissProgressDialog();
            if (result == 1048579) {
                Toast.makeText(this, getString(R.string.obvalin_str_invite_success), Toast.LENGTH_SHORT).show();
            } else if (result == 1048580) {
                Toast.makeText(this, getString(R.string.obvalin_str_invite_failed), Toast.LENGTH_SHORT).show();
            }
        } else if ("NOTIFY_ORGANIZE_CREATER_CHANGED".equals(action)) {
            if (result == 1048579) {
                long groupId = extras.getLong("organize_id");
                if (groupId == mUserId) {
                    // Refreshes the record so later operations see the new creator data; the title
                    // is left unchanged.
                    mOrganize = Organizes.inst().get_detail_by_organize_id(groupId);
                }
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
        // Registers the group with IMControl first, then reads back the session object that the
        // menu and the title-change handler check for null.
        IMControl.inst().setOrganizeAsCurrentSession(mOrganize);
        mSession = IMControl.inst().getCurrentSession();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        this.mNavBarLayout = navBarLayout;
        // Offers a single "more" item. It opens OrganizeCardActivity with the user and session ids
        // under request code 11, does nothing while mSession is null, and the listener returns
        // false in every case.
        this.mNavBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, 0, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    if (mSession == null) {
                        return false;
                    }
                    Intent it = new Intent();
                    it.setClass(OrganizeChatActivity.this, OrganizeCardActivity.class);
                    it.putExtra("user_id", mUserId);
                    it.putExtra("session_id", mSession.getSessionId());
                    startActivityForResult(it, 11);
                }
                return false;
            }
        });
        mNavBarLayout.setTitle(mSessionName + "(" + Organizes.inst().get_organize_memeber_count(mOrganize) + ")", true);
        // Converts 5 dp to pixels for the title's top offset.
        mNavBarLayout.setTitleTop(DipPixUtil.dip2px(this, 5));
    }

    @Override
    protected void initChildData() {}

    @Override
    protected void findViewById() {
        super.findViewById();
        // Loads the group by mUserId. The result may be null, and initDate checks for that before
        // reading the name.
        mOrganize = Organizes.inst().get_detail_by_organize_id(mUserId);
    }

    @Override
    protected void createSession() {}

    @Override
    protected void initDate(Bundle savedInstanceState) {
        super.initDate(savedInstanceState);
        // 处理群创建成功后，添加组员的情况
        if (!TextUtils.isEmpty(getIntent().getStringExtra("creat"))) {
            DialogFactory.createWarningDialogCantCancel(this, 0, getString(R.string.prompt),
                    getString(R.string.set_organize_creat_toast), getString(R.string.now_invite), getString(R.string.talk_later), null,
                    0, new DialogFactory.WarningDialogListener() {

                        @Override
                        public void onWarningDialogOK(int which) {
                            addMember();
                        }

                        @Override
                        public void onWarningDialogMiddle(int which) {

                        }

                        @Override
                        public void onWarningDialogCancel(int which) {

                        }
                    }, false).show();
        }
        if (mOrganize == null) {
            return;
        }
        // The session name is taken from the group only when the record exists; otherwise it keeps
        // whatever the base class set.
        mSessionName = mOrganize.groupName;
    }

    private void addMember() {

        // Uses friends as the main source, with enterprise and EAB providers as extra sources,
        // allows up to 500 picks, and keeps the user's own id selected so it cannot be removed.
        new CompoundMultiSelectorWrapper<Long, Object>()
                .setDataProvider(DataProviderConsts.getProvider("Friend"))
                .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                .addOtherDataProviderList(EABProxy.getProviders(this)).setMaxSelectCount(500)
                .setNonCancelableList(Arrays.asList(RCSAppContext.getInstance().getSelfContact().getUserId()))
                .startActivity(this, new BaseSelector.ICompoundSelectResult<Long>() {
                    @Override
                    public void onMultiSelected(Map<String, List<Long>> selectedData, Map<String, List<Long>> otherInfo) {
                        // The dialog stays up until the NOTIFY_ORGANIZE_MEMBER_INVITE branch of
                        // onReceive sees a result for this group.
                        showProgressDialog(0, 0, true, false, null);
                        // 赋值selectedIdList将所有的需要加入群聊的id
                        ArrayList<Long> selectedIdList = new ArrayList<Long>();
                        // Only the "Friend" and "Enterprise" lists are merged, and a missing key
                        // simply adds nothing.
                        if (selectedData.containsKey("Friend")) {
                            selectedIdList.addAll(selectedData.get("Friend"));
                        }
                        if (selectedData.containsKey("Enterprise")) { // 选择的企业联系人
                            selectedIdList.addAll(selectedData.get("Enterprise"));
                        }
                        List<TContact> selectUsers = new ArrayList<TContact>();
                        for (Long id : selectedIdList) {
                            // Resolves each selected id to a full contact record, because
                            // invite_contacts takes contacts and not ids.
                            selectUsers.add(Contacts.inst().get_contact_detail(id));
                        }
                        Organizes.inst().invite_contacts(mOrganize, selectUsers);
                    }

                    @Override
                    public void onSingleSelected(String dataType, Long item) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void sendTxtMessage(String content) {
        // In a debuggable build, text that equals two backslashes followed by "stresstest",
        // ignoring case, opens TestActivity for this group instead of being sent.
        if (CommonUtils.isApkDebugable(this) && "\\\\stresstest".equals(content.toLowerCase())) {
            TestActivity.show(this, mOrganize.groupId);
        } else {
            IMControl.inst().organize_send_txt_message(mOrganize, content);
        }
    }

    @Override
    protected void sendTxtMessage(String content, String atUserList, String atNickList) {
        // The @-mention variant passes the mentioned users and nicknames through unchanged.
        IMControl.inst().organize_send_txt_message_at(mOrganize, content, atUserList, atNickList);
    }

    @Override
    protected void sendImage(Uri uri) {
        IMControl.inst().organize_send_image(mOrganize, uri);
    }

    @Override
    protected void sendImage(ArrayList<PictureInfo> pictureInfos) {
        IMControl.inst().organize_send_image(mOrganize, pictureInfos);
    }

    @Override
    protected void sendAudio(String path, int duration) {
        IMControl.inst().organize_send_audio(mOrganize, path, duration);
    }

    @Override
    protected void sendEmoticon(int type, String pid, String name) {
        IMControl.inst().organize_send_emoticon(mOrganize, type, pid, name);
    }

    @Override
    protected void clearCurrentSession() {
        // Undoes setupCurrentSession by removing this group as IMControl's current session.
        IMControl.inst().removeOrganizeAsCurrentSession(mOrganize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees every result first; only RESULT_OK goes on to the call routing
        // below.
        if (resultCode != RESULT_OK) {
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回到会话列表
     */
    @Override
    protected void backToSessionList() {
        // Hides the keyboard only when the input method is active and the focused view has a
        // window token, then defers to the base class.
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.backToSessionList();
    }

    @Override
    public void showUnReadMsgPanel(int count) {
        mUnReadMsgPanel.setVisibility(View.VISIBLE);
        // Caps the shown count, for example 42 shows "42" while 1200 shows "999+".
        mUnReadCountTv.setText(String.format(getResources().getString(R.string.unread_msg_count),
                count > 999 ? "999+" : count));
    }

    private void onSelectAudioVoips(Intent data, boolean isVideo) {
        // Reads the chosen contacts from the "selected" extra, and an empty list starts no call.
        @SuppressWarnings("unchecked")
        List<TContact> ids = data.getParcelableArrayListExtra("selected");
        if (ids.isEmpty()) {
            return;
        }
        // Broadcasts a multi-call start with the group id, session type 8, the chosen user ids and
        // a "type" flag that is true for audio and false for video.
        Intent broadcast = new Intent("cake.action.start.multi.call");
        broadcast.putExtra("session_id", mOrganize.groupId);
        broadcast.putExtra("session_type", 8);
        // Copies the user ids into a primitive long array for the extra.
        long[] ids1 = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++)
            ids1[i] = ids.get(i).getUserId();
        broadcast.putExtra("user_id", ids1);
        if (isVideo) {
            broadcast.putExtra("type", false);
        } else {
            broadcast.putExtra("type", true);
        }
        sendBroadcast(broadcast);
    }

    @Override
    protected void onVoiceCall() {
        // Picks group members for a voice call, capped by AVProxy.getMaxMemberCount(1), with the
        // user's own card always selected. The choice is then handed on with isVoip set to false.
        new MultiSelectorWrapper<Long, Object>().setMaxSelectCount(AVProxy.getMaxMemberCount(1))
                .setDataProvider(new OrganizeMemberDataProvider(mOrganize))
                .setNonCancelableList(Arrays.asList(Contacts.inst().get_personal_card().getUserId()))
                .startActivity(this, new BaseSelector.ISelectResult<Long>() {
                    @Override
                    public void onMultiSelected(List<Long> mMemberList, List<Long> selectOthers) {
                        onSelectVoips(mMemberList, false);
                    }

                    @Override
                    public void onSingleSelected(Long item) {

                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    @Override
    protected void onVOIPCall() {
        // Works the same way as onVoiceCall, but the cap comes from getMaxMemberCount(2) and
        // isVoip is true.
        new MultiSelectorWrapper<Long, Object>().setMaxSelectCount(AVProxy.getMaxMemberCount(2))
                .setDataProvider(new OrganizeMemberDataProvider(mOrganize))
                .setNonCancelableList(Arrays.asList(Contacts.inst().get_personal_card().getUserId()))
                .startActivity(this, new BaseSelector.ISelectResult<Long>() {
                    @Override
                    public void onMultiSelected(List<Long> mMemberList, List<Long> selectOthers) {
                        onSelectVoips(mMemberList, true);
                    }

                    @Override
                    public void onSingleSelected(Long item) {

                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    private void onSelectVoips(List<Long> contacts, boolean isVoip) {
        // Passes !isVoip as the last flag, so onVoiceCall sends true and onVOIPCall sends false,
        // along with this group's id and session type 8.
        AVProxy.startMultiCall(this, mOrganize.groupId, 8, contacts, !isVoip);
    }
}
