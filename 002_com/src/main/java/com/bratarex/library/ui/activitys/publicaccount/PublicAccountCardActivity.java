/*
 * Shows one public account's card and lets the user follow or unfollow it, toggle message
 * receiving, open its history page, clear its messages, forward the card to a chat, or enter its
 * chat. The intent supplies the account id, a type and a from-chat flag. Type 2 fetches the card
 * asynchronously; other types look in the focus list first, then in the search list or wait for a
 * NOTIFY_PUBLIC_CARD_INFO_UI broadcast. The shared publicContact field holds the shown entity;
 * every action works on it through Publics callbacks and then redraws, mostly via setView or
 * isFollow. setView also dismisses the progress dialog that isReceiveClick shows.
 */
package com.bratarex.library.ui.activitys.publicaccount;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.chat.GroupChatActivity;
import com.bratarex.library.ui.activitys.chat.OrganizeChatActivity;
import com.bratarex.library.ui.activitys.chat.SingleChatActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.EnterpriseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.activitys.webview.CommonWebViewActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import com.bratarex.library.utils.NetworkUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 公众帐号名片 Activity
 */

public class PublicAccountCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Switch that mirrors publicContact.isReceiveMessage(); a click asks the server to flip
     * message receiving for this account.
     */
    private Switch mChatSetTopBtn = null;
    /**
     * Visible only while the account is followed; isFollow and followOrNot toggle it.
     */
    private View mViewAndReceiveMessagePanel;
    private View mViewHistoryPanel = null;
    private Button mFocusedButton =  null;
    private String mName;
    /**
     * Account id from the "publicId" extra (0 if absent); every Publics call uses it, and
     * onReceive uses it to match broadcasts.
     */
    private long mPAccountId;
    private TextView mIntroduceContent = null;
	private TextView mAction = null;
    /**
     * Selects how the card is obtained: 2 waits for getCard, 0 requests the card remotely after a
     * focus-list miss, 1 falls back to the search list.
     */
    private int mType = 0;
    /**
     * Entity currently displayed; stays null until one of the lookups, the getCard callback or a
     * matching broadcast supplies it.
     */
    PublicEntity publicContact = null;
    /**
     * Set when the focus list has no entry, so the first matching broadcast may replace
     * publicContact; cleared at once so later broadcasts are ignored.
     */
    private boolean needRefreshFocus;

    private View mMainView;
    private CakePortraitView headerView;
    private TextView nameView;
    private TextView idView;
    /**
     * Created with the activity on the main thread, so runnables posted from the getCard callback
     * in loadCardInfo run setView on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * When true, the action button on a followed account just finishes this screen instead of
     * opening another public chat.
     */
    private boolean mFromPublicChat = false;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_publicaccount_card;
    }

    @Override
    protected void findViewById() {
        // Used as the anchor view of the popup menu built in isFollow.
        mMainView = findViewById(R.id.layout_content);
        mViewAndReceiveMessagePanel = findViewById(R.id.publicaccount_card_Viewandreceive_panel);
        mChatSetTopBtn = (Switch) findViewById(R.id.publicaccount_card_chat_top_togglebtn);
        mViewHistoryPanel = findViewById(R.id.publicaccount_card_viewhistory_panel);
        mFocusedButton = (Button) findViewById(R.id.publicaccount_card_interest);

        headerView = (CakePortraitView) findViewById(R.id.header_imageview);
        nameView = (TextView) findViewById(R.id.account_name);
        idView = (TextView) findViewById(R.id.account_id);
        mIntroduceContent = (TextView) findViewById(R.id.publicaccount_card_introduction_content);
        mAction = (TextView)findViewById(R.id.action);

        // The switch does not change the stored flag itself; isReceiveClick sends the opposite of
        // the entity's current value and the redraw sets the switch.
        mChatSetTopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                isReceiveClick();
            }
        });

        mViewHistoryPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                viewHistoryClick();
            }
        });
        mFocusedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                isAtteniveClick();
            }
        });
		
		mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                action();
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navLayout) {
        navLayout.setTitle(R.string.public_list_titles);
        navLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Without extras, the id stays 0 and the type stays 0, which takes the focus-list path
        // below.
        if(getIntent() != null && getIntent().getExtras() != null){
            mPAccountId = getIntent().getExtras().getLong("publicId",0L);
            mType = getIntent().getExtras().getInt("type", 0);
            mFromPublicChat = getIntent().getBooleanExtra("fromPublicChat",false);
        }
        // Type 2 draws nothing yet; setView runs only after loadCardInfo's callback posts it.
        if (2 == mType) {
            loadCardInfo();
        } else {
            publicContact = Publics.inst().FindPublicFromFocusList(mPAccountId);
            // On a miss, getDataByBase may fill publicContact synchronously (type 1), and setView
            // then draws it. Otherwise setView runs with null, hiding the action button and panel
            // until a broadcast arrives.
            if (publicContact == null) {
                needRefreshFocus = true;
                getDataByBase();
            }
            setView();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // The only action onReceive reacts to.
        intentFilter.addAction("NOTIFY_PUBLIC_CARD_INFO_UI");
    }

    @Override
    public void onReceive(String action, int event, Bundle bundle) {
        if (action.equals("NOTIFY_PUBLIC_CARD_INFO_UI")) {
            switch (event) {
                // Only this event code is handled. The broadcast must carry the same PUBLIC_ID,
                // and needRefreshFocus must still be set, or it is dropped.
                case 1048579:
                    long id = bundle.getLong("PUBLIC_ID");
                    if (id == mPAccountId && needRefreshFocus) {
                        needRefreshFocus = false;
                        // The new entity comes from the Parcelable stored under "KEY".
                        publicContact = bundle.getParcelable("KEY");
                        setView();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void viewHistoryClick() {
        // The history page URL is global; the account and user ids are appended below.
        String url = Publics.inst().getHistoryUrl();

        Intent intent;
        if (url != null) {
            // A non-empty base gets query parameters, e.g. base "h", account 42, user 7 gives
            // "h?mid=42&uid=7". Without a personal card, the uid value is empty.
            if (!url.equals("")) {
                TContact tcontact = Contacts.inst().get_personal_card();
                StringBuilder strBuilder = new StringBuilder()
                        .append(url)
                        .append("?mid=")
                        .append(mPAccountId)
                        .append("&uid=")
                        .append(tcontact != null ? tcontact.getUserId() : "");
                url = strBuilder.toString();
            }
            // A null or empty URL opens nothing.
            if (!TextUtils.isEmpty(url)) {
                intent = new Intent();
                intent.setClass(this, CommonWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("PUBLIC_TITLE", getResources().getString(R.string.message_history));
                startActivity(intent);
                return;
            }
        }
    }

    private void viewMessageClick() {
        // 跳转到公众消息
        Bundle bundle = new Bundle();
        bundle.putLong("publicId", mPAccountId);
        bundle.putInt("type", 0);
        bundle.putString("title", publicContact.getName());
        SDKApi.inst().intoPublicChat(this,mPAccountId);
    }

    private void isReceiveClick() {
        // The progress dialog is dismissed by setView, which receiveOrNot reaches whether or not
        // the server reports success.
        showProgressDialog(0, 0, true, true , null);
        // Requests the inverse of the stored flag: a currently receiving account is asked to stop.
        receiveOrNot(!publicContact.isReceiveMessage());
    }

    private void isAtteniveClick() {
        // Follow actions do nothing until an entity has been loaded.
        if (publicContact == null) {
            return;
        }

        // Following goes straight to the server after a network check. Unfollowing also checks the
        // network, then asks for confirmation in a dialog naming the account and calls
        // followOrNot(false) only on OK.
        if (publicContact.isAttentive() == false) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, R.string.public_details_follow_fail);
                return;
            }
            followOrNot(true);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, R.string.public_details_unfollow_fail);
                return;
            }
            DialogFactory.createWarningDialog(
                    this,
                    0,
                    getString(R.string.public_details_unfollow_prompt,publicContact.getName()),
                    null,
                    getString(R.string.general_ok),
                    getString(R.string.general_cancel),
                    0,
                    new DialogFactory.WarningDialogListener() {
                        @Override
                        public void onWarningDialogOK(int id) {
                            followOrNot(false);
                        }
                        @Override
                        public void onWarningDialogCancel(int id) {
                        }
                        @Override
                        public void onWarningDialogMiddle(int i) {}
                    });

        }
    }

    /**
     * Redraws the card from publicContact. With null, it hides the action button and the receive
     * panel and enables the switch.
     */
    private void setView() {
        if (publicContact != null) {
            mName = publicContact.getName();
            headerView.setPortrait(CakePortraitView.Type.Public, publicContact.getPublicId());
            nameView.setText(publicContact.getName());
            mIntroduceContent.setText(publicContact.getDescription());
            // isFollow sets the panel, the nav bar menu and the follow button for the current
            // state.
            isFollow(publicContact.isAttentive());
            mChatSetTopBtn.setChecked(publicContact.isReceiveMessage());
			// The action button reads "enter" for a followed account and "focus" otherwise,
			// matching what action() does on click.
			if(publicContact.isAttentive()){
				mAction.setText(R.string.enter_public);
			}else{
				mAction.setText(R.string.focus);
			}
			mAction.setVisibility(View.VISIBLE);
        } else {
			mAction.setVisibility(View.GONE);
            mViewAndReceiveMessagePanel.setVisibility(View.GONE);
            mChatSetTopBtn.setEnabled(true);
        }
        // Runs on both branches, so any progress dialog shown before a redraw is closed here.
        dismissProgressDialog();
    }

    private void loadCardInfo(){
        Contacts con = Contacts.inst();
        // Uses the personal card's user id. The result is checked only for non-null, and the
        // entity shown is then read from Publics' current entity rather than taken from the
        // callback argument.
        Publics.inst().getCard(con.get_personal_card().getUserId(), this.mPAccountId,new Publics.getCardResult() {
            @Override
            public void onResult(PublicEntity publicResult) {
                if(publicResult != null){
                    if(mType == 2) {

                        publicContact = Publics.inst().getCurreEntity();
                        FinLog.e("publicContact",String.valueOf(publicContact));
                        if(publicContact != null){
                            // Posted to mHandler so the view update happens on the main thread
                            // whatever thread runs the callback.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setView();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Followed: shows the receive panel, installs a nav bar "more" menu and styles the button as
     * unfollow. Not followed: hides the panel, removes the menu and styles the button as follow.
     */
    private void isFollow(boolean following) {
        if (following == true) {
            mViewAndReceiveMessagePanel.setVisibility(View.VISIBLE);
            // Without a nav bar layout, this returns before the button text and background below
            // are updated.
            if(null == this.navBarLayout){
                return;
            }
            this.navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
                @Override
                public NavBarMenu onCreateOptionsMenu() {
                    NavBarMenu menu = new NavBarMenu();
                    menu.addItem(R.id.menu_publicaccount_card_main, R.drawable.obvalin_more_btn, 0, true);
                    return menu;
                }

                @Override
                public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                    if (navBarMenuItem.getItemId() == R.id.menu_publicaccount_card_main) {
                        // Each item's id is its own string resource id, which the click listener
                        // compares against.
                        PopupMenuWindow popupWindow = new PopupMenuWindow(PublicAccountCardActivity.this, true);
                        popupWindow.addMenuItem(getString(R.string.public_card_send), false, R.string.public_card_send);
                        popupWindow.addMenuItem(getString(R.string.public_details_del_message), false, R.string.public_details_del_message);
                        popupWindow.addMenuItem(getString(R.string.public_details_unfollow), false, R.string.public_details_unfollow);
                        popupWindow.setAnchorView(mMainView);
                        popupWindow.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {
                            @Override
                            public void onPopMenuItemClick(int i) {
                                // Clearing asks for confirmation, sending opens the contact
                                // selector, and unfollow reuses the same confirmation flow as the
                                // button.
                                if (i == R.string.public_details_del_message) {
                                    clearPublicMessage();
                                } else if(i == R.string.public_card_send) {
                                    forward();
                                } else if(i == R.string.public_details_unfollow){
                                    isAtteniveClick();
                                }
                            }
                        });
                        popupWindow.show();
                    }
                    // Returns false after handling the "more" item as well as for any other item.
                    return false;
                }

                @Override
                public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
                }
            });
			
            mFocusedButton.setText(R.string.public_details_unfollow);
            mFocusedButton.setBackgroundResource(R.drawable.obvalin_setting_exiting_button_selector);
        } else {
            mViewAndReceiveMessagePanel.setVisibility(View.GONE);
            this.navBarLayout.setNavBarMenuListener(null);
			
            // The button returns to its follow look whenever the state is not followed.
            mFocusedButton.setText(R.string.public_details_follow);
            mFocusedButton.setBackgroundResource(R.drawable.obvalin_publicaccount_follow_button_selector);
        }
    }

    private void clearPublicMessage() {
        // Deletion starts only on OK. No completion callback is passed, so the success toast
        // appears immediately.
        DialogFactory.WarningDialogListener listener = new DialogFactory.WarningDialogListener() {
            @Override
            public void onWarningDialogOK(int id) {
                Publics.inst().deletePublicMessage(publicContact,null);
                ToastUtils.showShortToast(PublicAccountCardActivity.this,getString(R.string.general_operation_successful));
            }

            @Override
            public void onWarningDialogCancel(int id) {
            }

            @Override
            public void onWarningDialogMiddle(int i) {
            }
        };
        DialogFactory.createWarningDialog(
                this,
                0,
                getString(R.string.clear_local_message_title),
                null,
                getString(R.string.general_ok),
                getString(R.string.general_cancel),
                0,
                listener);
    }

    /**
     * Shows a progress dialog and dismisses it first thing in the callback, whatever the result.
     */
    private void followOrNot(final boolean focusOrNot) {
        //关注或取消关注
        showProgressDialog(0,0,true,true,null);
        Publics.inst().setFocus(Contacts.inst().get_personal_card().getUserId(), mPAccountId, focusOrNot,new Publics.setFocusResultTwo() {
            @Override
            public void onResult(boolean result, int errorCode) {
                dismissProgressDialog();
                if(result){
                    // Both flags take the same value, so following turns receiving on and
                    // unfollowing turns it off.
                    publicContact.setIsAttentive(focusOrNot);
                    publicContact.setIsReceiveMessage(focusOrNot);
                    mChatSetTopBtn.setChecked(focusOrNot);
                    isFollow(focusOrNot);

                    // An unfollow also removes the menu again and deletes the account's local
                    // messages.
                    if (focusOrNot == false) {
                        navBarLayout.setNavBarMenuListener(null);
                        Publics.inst().deletePublicMessage(publicContact,null);
                    }


                    // After a successful follow, the user is taken straight into the public chat;
                    // after an unfollow, only the labels change.
                    if( publicContact.isAttentive() ) {
                        mAction.setText(R.string.enter_public);
                        mViewAndReceiveMessagePanel.setVisibility(View.VISIBLE);
                        ToastUtils.showLongToast(PublicAccountCardActivity.this,R.string.has_foucus);

                        SDKApi.inst().intoPublicChat(PublicAccountCardActivity.this,mPAccountId);
                    } else {
                        mAction.setText(R.string.focus);
                        mViewAndReceiveMessagePanel.setVisibility(View.GONE);
                    }

                }else{
                    // Error code 2 gets its own failure message; every other failure shows the
                    // generic one.
                    if(2 == errorCode){
                        Toast.makeText(PublicAccountCardActivity.this, getString(R.string.obvalin_str_pay_attention_to_the_failure), Toast.LENGTH_SHORT).show();
                    }else {
                        ToastUtils.showShortToast(PublicAccountCardActivity.this, R.string.general_operation_failed);
                    }
                }
            }
        });

    }

    private void receiveOrNot(final boolean receiveOrNot) {
        // Both outcomes call setView, which closes the dialog from isReceiveClick. On failure, the
        // unchanged entity is redrawn, so the switch returns to its old state.
        Publics.inst().setReceive(Contacts.inst().get_personal_card().getUserId(), mPAccountId, receiveOrNot,new Publics.setReceiveResult() {
            @Override
            public void onResult(boolean result) {
                if(result){
                    // On success the card is re-read from the focus list if present. Otherwise the
                    // old object's flag is updated and it is redrawn.
                    if( Publics.inst().FindPublicFromFocusList(mPAccountId) != null){
                        publicContact = Publics.inst().FindPublicFromFocusList(mPAccountId);
                    } else {
                        publicContact.setIsReceiveMessage(receiveOrNot);
                    }
                    setView();
                } else {
                    setView();
                    ToastUtils.showShortToast(PublicAccountCardActivity.this, R.string.general_operation_failed);
                }
            }
        });
    }

    private void getDataByBase() {
        // The callback here ignores its result, so for type 0 publicContact is filled only by a
        // later matching broadcast while needRefreshFocus is set.
        if (mType == 0) {
            Publics.inst().getCard(Contacts.inst().get_personal_card().getUserId(), this.mPAccountId,new Publics.getCardResult() {
                @Override
                public void onResult(PublicEntity publicResult) {

                }
            });
        } else if (1 == mType){
            // A synchronous search-list lookup; it may still return null, which leaves the card
            // empty.
            publicContact = Publics.inst().FindPublicFromSearchList(mPAccountId);
        }
    }

	/**
	 * Followed: finish if opened from the public chat (returning to it), else open the chat. Not
	 * followed: run the follow flow, which needs no confirmation.
	 */
	private void action(){
		if(publicContact == null){
			return ;
		}
		if(publicContact.isAttentive() ){
            if(mFromPublicChat){
                finish();
            }else{
                SDKApi.inst().intoPublicChat(this,mPAccountId);
            }
		}else{
			isAtteniveClick();
		}
	}
    private void forward() {
        // Single selection over friends, groups, organizations, enterprise contacts and any extra
        // providers from EABProxy.
        CompoundSingleSelectorWrapper selector = new CompoundSingleSelectorWrapper();
        selector.setDataProvider(new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider())
                .addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider())
                .addOtherDataProviderList(EABProxy.getProviders(this));

        selector.startActivity(this, new BaseSelector.IBlockedCompoundSelectResult<Long>() {
            @Override
            public void onSingleSelected(Context context, String providerName, Long data, BaseSelector.ISelectFinish finisher) {
                PublicEntity card = publicContact;
                int msg_type = -1;
                // Provider names map to message types; an unknown name keeps -1.
                switch (providerName) {
                    case "Friend":
                        msg_type = 0;
                        break;
                    case "Group":
                        msg_type = 2;
                        break;
                    case "Organize":
                        msg_type = 3;
                        break;
                    case "Enterprise":
                        msg_type = 1;
                        break;
                }
                // friends, enterprise contacts and any other provider get a single chat
                switch (msg_type) {
                    // A group gets the card as a group message, then its chat opens with the
                    // selected id passed as "user_id".
                    case 2:
                        IMControl.inst().group_send_card_message(data.longValue(), card);
                        Intent intent2 = new Intent(PublicAccountCardActivity.this, GroupChatActivity.class);
                        intent2.putExtra("user_id", data);
                        startActivity(intent2);
                        break;
                    // Organizations use their own send call and chat screen, also keyed by
                    // "user_id".
                    case 3:
                        IMControl.inst().organize_send_card_message(data.longValue(), card);
                        Intent intent3 = new Intent(PublicAccountCardActivity.this, OrganizeChatActivity.class);
                        intent3.putExtra("user_id", data);
                        startActivity(intent3);
                        break;
                    // Friends (0), enterprise contacts (1) and unknown providers (-1) all land
                    // here.
                    default:
                        IMControl.inst().send_card_message(data.longValue(), card);
                        Intent intent = new Intent(PublicAccountCardActivity.this, SingleChatActivity.class);
                        intent.putExtra("user_id", data);
                        startActivity(intent);
                        break;
                }
            }

            // Multiple selection and cancel are ignored; only single selection forwards the card.
            @Override
            public void onMultiSelected(Context context, Map<String, List<Long>> providerData, Map<String, List<Long>> normalGroupData, BaseSelector.ISelectFinish finisher) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
