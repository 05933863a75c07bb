/*
 * Shows the current user's followed public accounts in a pinned-header list with a live name
 * filter, and opens a chat or an account card when a row is tapped. Setup runs in findViewById and
 * then initDate, which wires the adapter, registers m_receiver and starts loadPublicList;
 * onDestroy unregisters the receiver. modelListw holds the unfiltered list. The load callbacks and
 * the receiver refill it, and the search watcher filters it without changing it. The empty view
 * the list shows depends on the connection state, on whether any accounts are followed and on
 * whether a search found nothing.
 */
package com.bratarex.library.ui.activitys.publicaccount;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.publicaccount.PublicAccountListAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.PinnedHeaderListView;
import com.bratarex.library.utils.SDKVersionUtil;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众账号Activity
 * 1. 已关注公众账号列表显示及搜索
 * 2. 进入公众账号对话或名片
 */
public class PublicAccountListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected PinnedHeaderListView mListView;
    protected PublicAccountListAdapter mAdapter;
    private InputMethodManager mInputMethodManager;
    private EditText mSearchContent;
    private View mCancel;
    private View mSearchView;
    private View publicaccount_empty_view, publicaccount_empty_net;// 空列表视图
    private View publicaccount_empty_vieww;// 搜索无结果视图
    /**
     * Unfiltered list that the search watcher reads from. The load callbacks replace the
     * reference, while m_receiver clears and refills the list in place.
     */
    private List<ContactItemViewModel> modelListw = new ArrayList<>();
    /**
     * Inflated once in findViewById. Only addHeaderView attaches it, and it is removed whenever
     * followed accounts are shown.
     */
    private View headerView;//head view
    /**
     * 点击每个item跳转事件（进入公共帐号对话或名片）
     */
    private View.OnClickListener mOnListItemClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            // Rows whose tag holds no model are ignored rather than opened.
            ContactItemViewModel model = (ContactItemViewModel) itemView.getTag();
            if (model == null) return;
            gotoChat(model);
        }
    };

    private View.OnLongClickListener mOnListitemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        }
    };

    /**
     * 关注事件
     */
    private View.OnClickListener mFocusListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ContactItemViewModel public_info = (ContactItemViewModel) view.getTag();
            // The dialog is dismissed in the result callback on both success and failure.
            showProgressDialog(0, 0, true, true, null);
            // Follows (true) the tagged account for the current user. No toast is shown on success
            // here; m_receiver shows the success toast when the focus broadcast carries a true
            // result.
            Publics.inst().setFocus(Contacts.inst().get_personal_card().getUserId(), public_info.id, true, new Publics.setFocusResultTwo() {
                @Override
                public void onResult(boolean bOK, int code) {
                    dismissProgressDialog();
                    if (!bOK) {
                        // Result code 2 gets its own failure message; any other failing code gets
                        // the generic one.
                        if (2 == code) {
                            ToastUtils.showShortToast(PublicAccountListActivity.this, getString(R.string.obvalin_str_pay_attention_to_the_failure));
                        } else {
                            ToastUtils.showShortToast(PublicAccountListActivity.this, R.string.general_operation_failed);
                        }
                    }
                }
            });
        }
    };

    /**
     * Keeps the list in step with follow changes and card updates that arrive as SDK broadcasts
     * while the activity is alive.
     */
    private SDKReceiver m_receiver = new SDKReceiver() {
        @Override
        public void onAddAction(IntentFilter filter) {
            //对已关注数据进行修改广播
            filter.addAction("NOTIFY_PUBLIC_SET_FOCUS_UI");
            filter.addAction("NOTIFY_PUBLIC_CARD_INFO");
        }

        @Override
        public void onReceive(String action, int error_code, Bundle nBundle) {
            // Read before the action is checked; both handled actions use it to find the account
            // in the followed list.
            long id = nBundle.getLong("PUBLIC_ID");
            if (action.equals("NOTIFY_PUBLIC_CARD_INFO")) {
                // For both actions, only this error_code value is acted on; any other value is
                // ignored.
                if (error_code == 1048579) {
                    PublicEntity public_info = Publics.inst().FindPublicFromFocusList(id);
                    // The list is refreshed only if the account is in the followed list.
                    // modelListw is then rebuilt from the local publics and shown, which replaces
                    // any filtered results on screen.
                    if (public_info != null) {
                        modelListw.clear();
                        modelListw.addAll(Publics.inst().getLocalPublics());
                        mAdapter.setData(modelListw);
                    }
                }
            } else if (action.equals("NOTIFY_PUBLIC_SET_FOCUS_UI") && error_code == 1048579) {
                boolean bresult = nBundle.getBoolean("KEY", false);
                List<ContactItemViewModel> list = Publics.inst().getLocalPublics();
                // A true result drops the recommend header and shows the search box. The list
                // itself is refreshed only if the account is found and has a name.
                if (bresult) {
                    ToastUtils.showShortToast(PublicAccountListActivity.this, R.string.public_focus_success);
                    mListView.removeHeaderView(headerView);
                    mSearchView.setVisibility(View.VISIBLE);
                    PublicEntity public_info = Publics.inst().FindPublicFromFocusList(id);
                    if (public_info != null) {
                        if (public_info.getName() != null) {
                            mAdapter.setData(list);
                            modelListw.clear();
                            modelListw.addAll(list);
                        }
                    }
                } else {
                    // On a false result, if no followed accounts remain, the search box is hidden
                    // and the "nothing followed" view becomes the list's empty view.
                    if (list.isEmpty()) {
                        mSearchView.setVisibility(View.GONE);
                        mListView.setEmptyView(publicaccount_empty_view);
                        mAdapter.setData(list);
                    } else {
                        mAdapter.setData(list);
                    }
                    // modelListw is refreshed in both branches so later searches see the current
                    // list.
                    modelListw.clear();
                    modelListw.addAll(list);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_activity_publicaccount_list;
    }


    @Override
    protected void findViewById() {
        mSearchView = findViewById(R.id.ll_search);
        publicaccount_empty_vieww = findViewById(R.id.publicaccount_empty_view);
        publicaccount_empty_view = findViewById(R.id.publicaccount_empty_views);
        publicaccount_empty_net = findViewById(R.id.publicaccount_empty_net);
        headerView = LayoutInflater.from(this).inflate(R.layout.obvalin_layout_header_recommend, null);
        mListView = (PinnedHeaderListView) findViewById(R.id.publicaccount_list_listview);
        mSearchContent = (EditText) findViewById(R.id.publicaccount_search_edittext);
        mSearchContent.setHint(R.string.search_focus_public);
        mCancel = findViewById(R.id.publicaccount_search_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace counts as blank. With text "news", cancel clears the field, and
                // afterTextChanged then restores the full list. With "  " or an empty field, it
                // closes the activity.
                if (!mSearchContent.getText().toString().trim().equals("")) {
                    mSearchContent.setText("");
                } else {
                    finish();
                }
            }
        });
        // With connection state 2, both empty views stay hidden. Otherwise the network view is set
        // as the list's empty view, so it appears only while the list has no rows.
        if (SDKApp.app().get_connect_state() == 2) {
            publicaccount_empty_view.setVisibility(View.GONE);
            publicaccount_empty_net.setVisibility(View.GONE);
        } else {
            publicaccount_empty_view.setVisibility(View.GONE);
            mListView.setEmptyView(publicaccount_empty_net);
        }
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On finger up the soft keyboard is hidden. mInputMethodManager is assigned in
                // initDate, so this relies on initDate running before any touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mInputMethodManager.isActive())
                        mInputMethodManager.hideSoftInputFromWindow(mListView.getWindowToken(),
                                0);
                }
                // Returning false leaves the event to the list, so scrolling and row clicks still
                // work.
                return false;
            }
        });
    }

    @Override
    public void initDate(Bundle savedInstanceState) {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setFastScrollEnabled(true);
        // Scrollbar position and fast-scroll visibility are set only when the version check
        // passes.
        if (SDKVersionUtil.hasICS()) {
            mListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
            mListView.setFastScrollAlwaysVisible(false);
        }
        mListView.setFocusableInTouchMode(true);
        mListView.requestFocus();
        mAdapter = new PublicAccountListAdapter(this);
        mAdapter.setSectionHeaderDisplayEnabled(true);
        // Row taps reach gotoChat through this adapter listener; the AdapterView onItemClick set
        // below does nothing.
        mAdapter.setOnListItemClickListener(mOnListItemClickListner);
        mAdapter.setOnListItemLongClickListener(mOnListitemLongClickListener);
        mAdapter.setmOnFocusCLickListener(mFocusListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Paired with unregReceiver in onDestroy.
        m_receiver.regReceiver();

        mSearchContent.addTextChangedListener(new TextWatcher() {
            // Reused across calls to hold the current row while filtering.
            private ContactItemViewModel contactItemViewModel;
            private String name;

            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // An empty query shows the full modelListw again through setData rather than
                // setSearchData.
                if (paramEditable.length() == 0) {
                    mAdapter.setData(modelListw);
                } else {
                    List<ContactItemViewModel> list = new ArrayList<ContactItemViewModel>();
                    for (int i = 0; i < modelListw.size(); i++) {
                        contactItemViewModel = modelListw.get(i);
                        name = contactItemViewModel.name;
                        // Case-insensitive substring match. The query "NE" keeps "News" and
                        // "Phone", because "news" and "phone" both contain "ne".
                        if (name.toLowerCase().indexOf(paramEditable.toString().toLowerCase()) != -1) {
                            list.add(contactItemViewModel);
                        }
                    }
                    // When nothing matches, the no-result view becomes the list's empty view.
                    if (list.size() == 0 || list.isEmpty()) {
                        mListView.setEmptyView(publicaccount_empty_vieww);
                    }
                    // The query string is passed along with the matches.
                    mAdapter.setSearchData(list, paramEditable.toString());
                }
            }
        });

        // Repeats the connection check from findViewById after the adapter is attached.
        if (SDKApp.app().get_connect_state() == 2) {
            publicaccount_empty_view.setVisibility(View.GONE);
            publicaccount_empty_net.setVisibility(View.GONE);
        } else {
            publicaccount_empty_view.setVisibility(View.GONE);
            mListView.setEmptyView(publicaccount_empty_net);
        }
        loadPublicList();//已关注公共号列表处理
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Broadcasts are handled through m_receiver, so the inherited filter and receive hooks are
     * left empty.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    public void onReceive(String action, int type, Bundle data) {

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no broadcast reaches the list while it is
        // being torn down.
        m_receiver.unregReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    //加号设置
    @Override
    public void initTitle(final NavBarLayout navBarLayout) {
        this.navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                // The single menu item (menu_one) opens the public account search screen.
                navBarMenu.addItem(R.id.menu_one, R.drawable.obvalin_icon_add_contact, 0, true);
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
                // Returns true only for menu_one, leaving other items to default handling.
                if (menuItem.getItemId() == R.id.menu_one) {
                    Intent intent = new Intent(PublicAccountListActivity.this, PublicAccountSearchActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        navBarLayout.setTitle(R.string.public_contact);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 已关注则打开对应公共号对话，否则打开公共号名片
     *
     * @param model 公共号条目
     */
    private void gotoChat(ContactItemViewModel model) {
        // A followed account opens its chat by id. Otherwise the card screen opens with "publicId"
        // and type 0 in its extras.
        if (RCSAppContext.getInstance().getPublicAccountsManager().FindPublicFromFocusList(model.id) != null) {
            long pubId = model.id;
            SDKApi.inst().intoPublicChat(this, pubId);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("publicId", model.id);
            bundle.putInt("type", 0);
            startActivity(new Intent(this, PublicAccountCardActivity.class).putExtras(bundle));
        }
    }

    /**
     * 获取首次进入列表处理（查询已关注公共号）
     */
    private void loadPublicList() {
        // Nothing loads without a personal card or with user id 0, so the list stays as set up in
        // initDate.
        if (Contacts.inst().get_personal_card() == null) return;
        if (Contacts.inst().get_personal_card().getUserId() != 0) {
            FinLog.e("aaaa", "用户id：" + Contacts.inst().get_personal_card().getUserId());
            // The callback can report through onFocus and onLocalFocus. Each non-null list
            // replaces modelListw by reference and is shown through setData and
            // notifyDataSetChanged.
            Publics.inst().loadPublicGetFocus(Contacts.inst().get_personal_card().getUserId(), new Publics.loadPublicGetFocusResultExt() {
                @Override
                public void onFocus(List<ContactItemViewModel> focusLists) {
                    if (focusLists != null) {
                        modelListw = focusLists;
                        // An empty result hides the search box and shows the "nothing followed"
                        // view. A non-empty result drops the recommend header and shows the search
                        // box.
                        if (focusLists.isEmpty()) {
                            mSearchView.setVisibility(View.GONE);
                            mListView.setEmptyView(publicaccount_empty_view);
                        } else {
                            mListView.removeHeaderView(headerView);
                            mSearchView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setData(focusLists);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onLocalFocus(List<ContactItemViewModel> localFocusLists) {
                    if (localFocusLists != null) {
                        FinLog.e("aaaa", "关注公共号列表：" + localFocusLists.toString());
                        modelListw = localFocusLists;
                        // The local path removes the header only when the list has entries, and it
                        // leaves the search box visibility unchanged.
                        if (localFocusLists.size() > 0) {
                            mListView.removeHeaderView(headerView);
                        }
                        mAdapter.setData(localFocusLists);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // With no local list, the header is dropped. With connection state 2, the
                        // "nothing followed" view is made visible directly. Otherwise the network
                        // view becomes the list's empty view.
                        mListView.removeHeaderView(headerView);
                        if (SDKApp.app().get_connect_state() == 2) {
                            publicaccount_empty_view.setVisibility(View.VISIBLE);
                            publicaccount_empty_net.setVisibility(View.GONE);
                        } else {
                            publicaccount_empty_view.setVisibility(View.GONE);
                            mListView.setEmptyView(publicaccount_empty_net);
                        }
                    }
                }
            });
        }
    }

    /**
     * 首次进入列表处理（查询推荐公共号）
     */
    private void loadRecommendList() {
        // On a non-null result, the AdapterView item listener is cleared, the header is attached
        // and the adapter is given the recommended accounts.
        Publics.inst().loadPublicGetRecommend(Contacts.inst().get_personal_card().getUserId(), new Publics.loadPublicGetFocusResult() {
            @Override
            public void onFocus(List<ContactItemViewModel> focuList) {
                if (focuList != null) {
                    mListView.setOnItemClickListener(null);
                    addHeaderView();
                    mAdapter.setRecommendData(focuList);
                    mAdapter.notifyDataSetChanged(); //刷新adapter
                }
            }
        });
    }

    private void addHeaderView() {
        // Before KitKat, ListView accepts header views only while no adapter is set, so the
        // adapter is detached, the header added and the adapter set again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mListView.setAdapter(null);
            // The count check stops the header from being added twice on repeated calls.
            if (mListView.getHeaderViewsCount() == 0) mListView.addHeaderView(headerView);
            mListView.setAdapter(mAdapter);
        } else {
            if (mListView.getHeaderViewsCount() == 0) mListView.addHeaderView(headerView);
        }
    }
}
