/*
 * Title bar layout that inflates its own child views, handles their clicks itself and colors them
 * from the current theme. The search and add controls each have an icon form and a text form, and
 * setting button text switches which form is shown. Tapping add opens a popup menu that is built
 * on first use. When a user is logged in, its items start screens, a QR scan or a contact
 * selector. The selector's result opens an existing group, a one-to-one chat, or a group-creation
 * screen with the current user added to the chosen members.
 */
package com.bratarex.library.ui.viewsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.activitys.contact.AddFriendActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.ui.IWhateverAction;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
import com.bratarex.library.ui.activitys.group.TextElementEditActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeCreateFaceActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountSearchActivity;
import com.bratarex.library.ui.activitys.search.SearchSum;
import com.bratarex.library.ui.activitys.selfinfo.DBarcodeActivity;
import com.bratarex.library.ui.activitys.setting.MessageNotifySelectAct;
import com.bratarex.library.ui.theme.BaseCakeTheme;
import com.bratarex.library.ui.theme.CakeThemeManager;
import com.bratarex.library.ui.viewsupport.popupmenu.OptionMenu;
import com.bratarex.library.ui.viewsupport.popupmenu.OptionMenuView;
import com.bratarex.library.ui.viewsupport.popupmenu.PopupMenuView;
import com.bratarex.library.utils.QRCodeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 主界面顶部bar.
 */
public class TopBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * The search and add controls come in pairs, an icon and a text view, and only one of each
     * pair is shown at a time.
     */
    private ImageView mBack;
    private TextView mTitleLeftView;
    private TextView mTitleView;
    private ImageView mSearchBtn;
    private ImageView mAddBtn;
    private TextView mTxtSearchBtn;
    private TextView mTxtAddBtn;
    /**
     * Stays null until the first tap on add, then is built once and reused for every later tap.
     */
    PopupMenuView mPopupMenuView;

    /**
     * Each of the three constructors ends in init, so the layout is inflated exactly once
     * whichever constructor the framework uses.
     */
    public TopBarView(Context context) {
        super(context);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates with this view as the parent. The start state shows the title, back icon and icon
     * buttons, and hides the left title and the text buttons.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.obvalin_title_layout, this);
        mBack = findViewById(R.id.iv_left_btn);
        mTitleLeftView = findViewById(R.id.tv_left_btn);
        mTitleLeftView.getPaint().setFakeBoldText(true);
        mTitleLeftView.setVisibility(GONE);
        mTitleView = findViewById(R.id.tv_title);
        mTitleView.getPaint().setFakeBoldText(true);
        mTitleView.setVisibility(VISIBLE);
        mSearchBtn = findViewById(R.id.iv_search_btn);
        mAddBtn = findViewById(R.id.iv_add_btn);
        mSearchBtn.setVisibility(VISIBLE);
        mAddBtn.setVisibility(VISIBLE);

        mTxtSearchBtn = findViewById(R.id.txt_search_btn);
        mTxtAddBtn = findViewById(R.id.txt_add_btn);
        mTxtSearchBtn.setVisibility(GONE);
        mTxtAddBtn.setVisibility(GONE);

        // The icon and text forms of each button share this listener, so onClick tells them apart
        // by view id.
        mBack.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mTxtSearchBtn.setOnClickListener(this);
        mTxtAddBtn.setOnClickListener(this);

        // Makes the inner layout transparent (ARGB 0) so the color that updateTheme sets on this
        // outer view shows through.
        findViewById(R.id.title_layout).setBackgroundColor(0);

        // Must come last because updateTheme uses every view found above.
        updateTheme();
    }

    @Override
    public void onClick(View v) {
        // Both forms of a button run the same action, so switching forms with setSearchBtnText or
        // setAddBtnText keeps its behaviour.
        if (v.getId() == R.id.iv_search_btn || v.getId() == R.id.txt_search_btn) {
            getContext().startActivity(new Intent(getContext(), SearchSum.class));
        } else if (v.getId() == R.id.iv_add_btn || v.getId() == R.id.txt_add_btn) {
            showPopupMenu(v);
        }else if(v.getId() == R.id.iv_left_btn) {
            // Back only finishes the screen when the view's context is an Activity; with any other
            // context the tap does nothing.
            if(getContext() instanceof Activity ) {
                ((Activity) getContext()).finish();
            }
        }
    }

    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }

    public void setTitleSize(float size) {
        // The size is in raw pixels, not sp, so a value of 18 gives 18 px whatever the user's font
        // scale is.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * A non-empty text shows the text button and hides the icon. Null or "" clears the text and
     * brings back the icon, so exactly one form stays visible.
     */
    public void setSearchBtnText(String text) {
        if(!TextUtils.isEmpty(text)) {
            mTxtSearchBtn.setText(text);
            mTxtSearchBtn.setVisibility(VISIBLE);
            mSearchBtn.setVisibility(GONE);
        } else {
            mTxtSearchBtn.setText("");
            mTxtSearchBtn.setVisibility(GONE);
            mSearchBtn.setVisibility(VISIBLE);
        }
    }

    public void setAddBtnText(String text) {
        if(!TextUtils.isEmpty(text)) {
            mTxtAddBtn.setText(text);
            mTxtAddBtn.setVisibility(VISIBLE);
            mAddBtn.setVisibility(GONE);
        } else {
            mTxtAddBtn.setText("");
            mTxtAddBtn.setVisibility(GONE);
            mAddBtn.setVisibility(VISIBLE);
        }
    }

    public void showBackIcon(boolean show) {
        // GONE rather than INVISIBLE, so a hidden back icon takes no space in the layout.
        mBack.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Can be called again after a theme change to recolor the bar. With no current theme it falls
     * back to color resources and untinted icons.
     */
    public void updateTheme() {
        BaseCakeTheme theme = CakeThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            setBackgroundColor(theme.titleBackgroundColor);
            mTitleView.setTextColor(theme.titleTextColor);
            mTitleLeftView.setTextColor(theme.titleTextColor);

            // Icons are tinted with the theme's title text color, while the text buttons use
            // titleIconTextColor.
            mBack.setImageDrawable(getTintDrawable(getContext(), R.drawable.obvalin_back_selector,
                    theme.titleTextColor));
            mSearchBtn.setImageDrawable(getTintDrawable(getContext(), R.drawable.obvalin_search_icon_btn,
                    theme.titleTextColor));
            mAddBtn.setImageDrawable(getTintDrawable(getContext(), R.drawable.obvalin_add_icon_btn,
                    theme.titleTextColor));

            mTxtSearchBtn.setTextColor(theme.titleIconTextColor);
            mTxtAddBtn.setTextColor(theme.titleIconTextColor);
        } else {
            setBackgroundColor(getResources().getColor(R.color.title_bg_v5));
            mTitleView.setTextColor(getResources().getColor(R.color.nav_bar_text_color));
            mTitleLeftView.setTextColor(getResources().getColor(R.color.nav_bar_text_color));

            mBack.setImageResource(R.drawable.obvalin_back_selector);
            mSearchBtn.setImageResource(R.drawable.obvalin_search_icon_btn);
            mAddBtn.setImageResource(R.drawable.obvalin_add_icon_btn);

            mTxtSearchBtn.setTextColor(getResources().getColor(R.color.nav_bar_text_color));
            mTxtAddBtn.setTextColor(getResources().getColor(R.color.nav_bar_text_color));
        }
    }

    /**
     * Loads the drawable and tints it. A tint color of 0 is treated as no tint, so the drawable
     * comes back as loaded.
     */
    private Drawable getTintDrawable(Context context, int drawableRes, int tintColor) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (tintColor == 0) {
            return drawable;
        } else {
            // DrawableCompat.wrap lets setTint work on platform versions older than native
            // drawable tinting.
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, tintColor);
            return wrapDrawable;
        }
    }

    /**
     * The first call inflates the menu and sets its style and listener; each call then shows the
     * menu anchored to the tapped view.
     */
    private void showPopupMenu(View view) {
        if (mPopupMenuView == null) {
            mPopupMenuView = new PopupMenuView(getContext(),
                    R.layout.obvalin_layout_main_activity_menu);
            mPopupMenuView.inflate(R.menu.obvalin_menu_pop_ccb, new MenuBuilder(getContext()));

            mPopupMenuView.setOrientation(1);
            mPopupMenuView.setSites(3);
            // Opaque dark gray background (alpha FF), with corner radius 10 on the next line.
            mPopupMenuView.setBackgroundColor(0xFF272727);
            mPopupMenuView.getPopLayout().setRadiusSize(10);
            mPopupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                @Override
                public boolean onOptionMenuClick(int position, OptionMenu menu) {
                    // Items do nothing when no user is logged in. The listener returns true either
                    // way, so the click counts as handled.
                    if (SDKApp.app().is_logined()) {
                        Intent intent;
                        if (menu.getId() == R.id.menu_add_friend) {
                            intent = new Intent(getContext(), AddFriendActivity.class);
                            getContext().startActivity(intent);
                        } else if (menu.getId() == R.id.menu_multi_chat) {
                            startGroupChat();
                        } else if (menu.getId() == R.id.menu_add_public_num) {
                            intent = new Intent(getContext(), PublicAccountSearchActivity.class);
                            getContext().startActivity(intent);
                        } else if (menu.getId() == R.id.menu_swept) {
                            // Casts the context to Activity, so this item needs the bar hosted in
                            // an Activity context.
                            new QRCodeManager((Activity) getContext())
                                    .scanQRCodeFromContactList(QRCodeManager.ALL_CODE_TYPES);
                        } else if (menu.getId() == R.id.menu_my_qr) {
                            intent = new Intent(getContext(), DBarcodeActivity.class);
                            getContext().startActivity(intent);
                        } else if (menu.getId() == R.id.menu_message_settings) {
                            intent = new Intent(getContext(), MessageNotifySelectAct.class);
                            getContext().startActivity(intent);
                        }
                    }
                    return true;
                }
            });
        }
        mPopupMenuView.show(view);
    }

    /**
     * Opens a compound contact selector with at most 500 picks. Friend is the main provider,
     * Enterprise and the EAB providers are extra ones, and Group allows a single pick. An extra
     * row leads to OrganizeCreateFaceActivity.
     */
    private void startGroupChat() {
        new CompoundMultiSelectorWrapper<Long, Object>()
                .setMaxSelectCount(500)
                .addWhateverAction(new IWhateverAction() {

                    @Override
                    public void onViewInflated(Context context, View view) {

                    }

                    @Override
                    public void onClicked(Context context, View view) {
                        context.startActivity(new Intent(context, OrganizeCreateFaceActivity.class));
                    }

                    @Override
                    public int getLayoutResId(Context context) {
                        return R.layout.obvalin_organize_face_item;
                    }
                 })
                .setDataProvider(DataProviderConsts.getProvider("Friend"))
                .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                .addOtherDataProviderList(EABProxy.getProviders(getContext()))
                .addOtherSingleDataProvider(DataProviderConsts.getProvider("Group"))
                .setNonCancelableList(Arrays.asList(Contacts.inst().get_personal_card().getUserId()))
                .startActivity(getContext(), new BaseSelector.ICompoundSelectResult<Long>() {

                    @Override
                    public void onSingleSelected(String providerName, Long t) {
                        if (providerName.equals("Group") && t > 0) {
                            SDKApi.inst().intoGroupChat(getContext(), t);
                        }
                    }

                    @Override
                    public void onMultiSelected(Map<String, List<Long>> first, Map<String, List<Long>> second) {
                        List<Long> list = new ArrayList<Long>();
                        if (first.containsKey("Friend")) {
                            list.addAll(first.get("Friend"));
                        }
                        if (first.containsKey("Enterprise")) {
                            list.addAll(first.get("Enterprise"));
                        }
                        if (list.size() == 1) {
                            SDKApi.inst().intoChat(getContext(), list.get(0));
                        }
                        else if(list.size() > 0) {
                            TContact contact = Contacts.inst().get_personal_card();
                            // The own id is added after the size check, so it never turns a
                            // one-contact pick into a group.
                            list.add(contact.getUserId());
                            // The default group name is built from the group_create string and the
                            // current user's display name.
                            String group_name = getContext().getString(R.string.group_create, contact.getDisplayName());
                            Intent intent = new Intent(getContext(), TextElementEditActivity.class);
                            intent.putExtra("type", 4100);
                            // The cast works because ArrayList is Serializable, so the whole id
                            // list goes into one extra.
                            intent.putExtra("list", (Serializable) list);
                            intent.putExtra("name", group_name);
                            getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() { }
                });
    }
}
