/*
 * Runs a chat screen for a public account on top of BaseChatActivity. It looks the account up by
 * mUserId and sends outgoing text, images and audio through Publics with that account. It also
 * drives a bottom menu of up to three buttons. Broadcast handling closes the chat when the focus
 * event reports a false KEY for this account, adopts the first session created, and refreshes the
 * menu when a matching menu update arrives. updateData fills the adapter and title and requests
 * the menu, and initMenuListData puts the input fragment into public-account mode. Menu entries
 * act by type: 0 sends the entry's key, 1 opens its URL, and 2 opens a popup of sub-entries that
 * handleSubMenuItem handles.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cinclient.entity.PublicMenuEntity;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.activitys.webview.CommonWebViewActivity;
import com.bratarex.library.ui.fragments.chat.ChatInputFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.popupmenu.OptionMenu;
import com.bratarex.library.ui.viewsupport.popupmenu.OptionMenuView;
import com.bratarex.library.ui.viewsupport.popupmenu.PopupMenuView;
import com.bratarex.library.utils.ActivityJumper;

import java.util.ArrayList;
import java.util.List;

public class PublicChatActivity extends BaseChatActivity {

    /**
     * Account shown by this chat, set in findViewById and replaced after a successful menu fetch.
     * It is null if mUserId is not in the focus list, and then updateData does nothing.
     */
    private PublicEntity mPublicAccount = null;

    /**
     * Popup for second-level entries. It is built on first use and reused, with only its items
     * replaced each time.
     */
    private PopupMenuView mPopupMenuView;

    private Context mContext;

    /**
     * Top-level menu entries. Indexes 0, 1 and 2 belong to the left, middle and right buttons.
     */
    private List<PublicMenuEntity> mMenuList;

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        super.setBroadcaseFilter(filter);
        // These actions are handled in onReceive after the base class has seen them.
        filter.addAction("NOTIFY_PUBLIC_SET_FOCUS_UI");
        filter.addAction("NOTIFY_CHAT_TITLE_CHANGE");
        filter.addAction("NOTIFY_SESSION_CREATE_SESSION_SUCCESS");
        filter.addAction("NOTIFY_PUBLIC_GET_MENU_UI");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        super.initDate(savedInstanceState);
        mContext = this;
        updateData();
    }

    @Override
    public void onReceive(String action, int data, Bundle bundle) {
        super.onReceive(action, data, bundle);
        if ("NOTIFY_PUBLIC_SET_FOCUS_UI".equals(action)) {
            // Acts only on this event code, which is also checked for the menu broadcast, and only
            // for this chat's account.
            if (data == 1048579) {
                if (bundle.getLong("PUBLIC_ID") == mUserId) {
                    if (!bundle.getBoolean("KEY")) {
                        clearCurrentSession();
                        finish();
                    }
                }
            }
        } else if ("NOTIFY_SESSION_CREATE_SESSION_SUCCESS"
                .equals(action)) {
            // Only the first session reported is adopted. Later broadcasts leave mSession
            // unchanged while it is set.
            if (isFinishing()) {
                return;
            }
            RCSSession session = (RCSSession) bundle
                    .getSerializable("GET_SESSION");
            if (mSession == null) {
                mSession = session;
                updateSession();
                updateData();
            }

        } else if ("NOTIFY_PUBLIC_GET_MENU_UI".equals(action)) {
            if (data == 1048579) {
                PublicEntity entity = bundle
                        .getParcelable("content");
                // A menu update for a different account, or one arriving before the account is
                // known, is ignored. A match copies the new list into the current account object
                // and pushes it to the input fragment.
                if (entity != null && mPublicAccount != null
                        && entity.getPublicId() == mPublicAccount.getPublicId()) {
                    mPublicAccount.setMenuList(entity.getMenuList());
                    mMenuList = mPublicAccount.getMenuList();
                    mInputFragment.setPublicMenu(mMenuList);
                }
            }
        }
    }

    private void updateData() {
        if (mPublicAccount == null) {
            return;
        }
        // The adapter gets the account so message rows can use it. notifyDataSetChanged redraws
        // the rows already shown.
        mAdapter.mPulicEntity = mPublicAccount;
        mAdapter.notifyDataSetChanged();
        mSessionName = mPublicAccount.getName();
        // getMenuList answers asynchronously. initMenuListData right after it works with the menu
        // already cached on the account, and the callback runs it again with the refreshed
        // account.
        getMenuList(mPublicAccount.getPublicId());
        initMenuListData();

    }

    @Override
    protected void clear() {
        super.clear();
    }

    @Override
    protected void setupCurrentSession() {
        // Marks the account as the current session in Publics and then reads the session object
        // back from IMControl.
        Publics.inst().setPublicAsCurrentSession(mPublicAccount);
        mSession = IMControl.inst().getCurrentSession();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                // Text resource 0 leaves the item without a label, so only the contact icon shows.
                // Selecting it opens the account card with type 0.
                navBarMenu.addItem(R.id.menu_one,
                        R.drawable.obvalin_icon_title_contact, 0, true);
                return navBarMenu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_one) {
                    Bundle bundle = new Bundle();
                    if (mPublicAccount != null) {
                        bundle.putLong("publicId", mPublicAccount.getPublicId());
                        bundle.putInt("type", 0);
                        startActivity(new Intent(PublicChatActivity.this,
                                PublicAccountCardActivity.class)
                                .putExtras(bundle));
                    }
                }
                return false;
            }
        });
        navBarLayout.setTitle(mSessionName);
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
    protected void initChildData() {
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        // Runs after the base lookup, so mUserId is already available for the account search.
        mPublicAccount = Publics.inst().FindPublicFromFocusList(mUserId);

    }

    /**
     * All three buttons share one handler; createMenu tells them apart by the id of the clicked
     * view.
     */
    private ChatInputFragment.PublicMenuOperateListener mPublicMenuOperateListener = new ChatInputFragment.PublicMenuOperateListener() {

        @Override
        public void onMenuRightClick(View view) {
            createMenu(view, Gravity.START | Gravity.TOP);
        }

        @Override
        public void onMenuMiddleClick(View view) {
            createMenu(view, Gravity.START | Gravity.TOP);
        }

        @Override
        public void onMenuLeftClick(View view) {
            createMenu(view, Gravity.START | Gravity.TOP);
        }
    };

    /**
     * Maps the left, middle and right button ids to indexes 0, 1 and 2. Any other view id is
     * ignored.
     */
    private void createMenu(View parent, int gavity) {
        if (parent.getId() == R.id.chat_bottom_publicaccount_menuleft) {
            handleMenuClick(0, parent, gavity);
        } else if (parent.getId() == R.id.chat_bottom_publicaccount_menumiddle) {
            handleMenuClick(1, parent, gavity);
        } else if (parent.getId() == R.id.chat_bottom_publicaccount_menuright) {
            handleMenuClick(2, parent, gavity);
        }
    }

    /**
     * Each OptionMenu carries its entity as a tag so the click listener can recover it. For
     * example, two sub-entries give two items labelled with their titles, shown anchored to the
     * pressed button.
     */
    private void prepareMenu(View parent, List<PublicMenuEntity> entities) {
        if (mPopupMenuView == null) {
            mPopupMenuView = new PopupMenuView(this,
                    R.layout.obvalin_layout_custom_menu);
            mPopupMenuView.setOrientation(1);
            mPopupMenuView.setSites(0);
            mPopupMenuView
                    .setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        public boolean onOptionMenuClick(int position,
                                OptionMenu menu) {
                            PublicMenuEntity item = (PublicMenuEntity) menu
                                    .getTag();
                            handleSubMenuItem(item);
                            return true;
                        }
                    });
            mPopupMenuView.setBackgroundColor(getResources().getColor(
                    R.color.white));
        }

        List<OptionMenu> menus = new ArrayList<OptionMenu>();
        for (PublicMenuEntity entity : entities) {
            OptionMenu menu = new OptionMenu(entity.getTitle());
            menu.setTag(entity);
            menus.add(menu);
        }
        mPopupMenuView.setMenuItems(menus);
        mPopupMenuView.show(parent);
    }

    private void handleMenuClick(int index, View parent, int gravity) {
        // A button with no entry does nothing. For example, with a two-entry menu the right button
        // gives index 2, which is not below size 2, so the method returns.
        if (index >= mMenuList.size())
            return;
        PublicMenuEntity item = mMenuList.get(index);
        if (item != null) {
            // Type 0 sends the entry's key, type 1 opens its URL in CommonWebViewActivity together
            // with the account id, and type 2 shows its sub-entries. Other types are ignored.
            switch ((int) item.getType()) {
            case 0:
                sendMenuMsg(mPublicAccount.getPublicId(), item.getKey());
                break;

            case 1:
                String url = item.getUrl();
                // An entry with an empty URL opens nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, CommonWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("public_id",
                        mPublicAccount.getPublicId());
                startActivity(intent);
                break;

            case 2:
                ArrayList<PublicMenuEntity> secondlist = item.getMenuList();
                // An empty sub-entry list shows no popup.
                if (secondlist.size() > 0) {
                    prepareMenu(parent, secondlist);
                }
                break;

            default:
                break;
            }
        }
    }

    private void handleSubMenuItem(PublicMenuEntity subItem) {
        if (subItem == null)
            return;
        // Sub-entries handle types 0 and 1 only; a type 2 sub-entry falls to default and does
        // nothing. Type 1 opens through ActivityJumper, with a MessageForward that carries the URL
        // and the account's id and name.
        switch ((int) subItem.getType()) {
        case 0:
            sendMenuMsg(mPublicAccount.getPublicId(), subItem.getKey());
            break;

        case 1:
            MessageForward forward = new MessageForward();
            forward.setUrl(subItem.getUrl());
            if (mPublicAccount != null) {
                forward.setPlatformId(mPublicAccount.getPublicId());
                forward.setPlatformName(mPublicAccount.getName());
            }
            ActivityJumper.intoPublicWebViewActivity(PublicChatActivity.this,
                    forward, false);
            break;

        default:
            break;
        }
    }

    private void sendMenuMsg(long publicId, String key) {
        // The result of sending the key is ignored; the callback is empty.
        Publics.inst().sendMenuMsg(
                Contacts.inst().get_personal_card().getUserId(), publicId, key,
                new Publics.sendMenuMsgResult() {

                    @Override
                    public void onResult(boolean res) {
                    }
                });
    }

    /**
     * Fetches the menu list of the public account.
     * 
     * @param publicId
     */
    private void getMenuList(long publicId) {
        // On success the account is read again by id from the focus list and the menu is rebuilt
        // from it. On failure the current account and menu stay as they are.
        Publics.inst().getMenu(
                Contacts.inst().get_personal_card().getUserId(), publicId,
                new Publics.getMenuResult() {
                    @Override
                    public void onResult(boolean res) {
                        if (res) {
                            mPublicAccount = Publics.inst()
                                    .FindPublicFromFocusList(publicId);
                            initMenuListData();
                        }
                    }
                });
    }

    private void initMenuListData() {
        // The listener is set on every call, even when there is no menu to show.
        mInputFragment.setPublicMenuListener(mPublicMenuOperateListener);
        if (mPublicAccount != null && mPublicAccount.getMenuList() != null) {
            mMenuList = mPublicAccount.getMenuList();
            // An empty or missing menu leaves the input fragment in its current mode.
            if (mMenuList.size() > 0) {
                // The switch to public-account mode and the menu update run later on mHandler's
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mInputFragment.publicaccountMode();
                        // The field is read again when the runnable runs, because onReceive may
                        // have replaced the list after the post.
                        if (mMenuList != null) {
                            mInputFragment.setPublicMenu(mMenuList);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void sendTxtMessage(String content) {
        // Outgoing content goes through Publics with the account itself, not through mSession.
        Publics.inst().public_send_txt_message(mPublicAccount, content);
    }

    @Override
    protected void sendImage(Uri uri) {
        Publics.inst().public_send_image(mPublicAccount, uri);
    }
    
    @Override
    protected void sendImage(ArrayList<PictureInfo> arrayList) {
        Publics.inst().public_send_image(mPublicAccount, arrayList);
    }

    @Override
    protected void sendAudio(String path, int duration) {
        Publics.inst().public_send_audio(mPublicAccount, path, duration);
    }

    @Override
    protected void clearCurrentSession() {
        // Releases the current-session mark set in setupCurrentSession. onReceive calls this
        // before finishing when the focus event ends the chat.
        Publics.inst().removePublicAsCurrentSession(mPublicAccount);
    }

    @Override
    protected void createSession() {
    }
    
    @Override
    public void showUnReadMsgPanel(int count) {
        mUnReadMsgPanel.setVisibility(View.VISIBLE);
        // Counts above 999 are passed as the text "999+". For example, 1200 shows "999+" and 42
        // shows 42.
        mUnReadCountTv.setText(String.format(getResources().getString(
                R.string.unread_msg_count), count > 999 ? "999+" : count));
    }
}
