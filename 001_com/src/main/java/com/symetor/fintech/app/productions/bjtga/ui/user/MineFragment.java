/*
 * Builds the "mine" tab: a header with the signed-in user's avatar, masked name and selected tags,
 * a fixed four-column grid of personal services, and a second grid of recommended services loaded
 * from the server. Presenters created in initView report back through the view interfaces this
 * class implements: onGet01000DataSuccess fills the shared tags list, onGet20001DataSuccess
 * installs the recommended-service adapter, and getAccessToken and onQueryTokenSuccess open web
 * pages carrying a token. Login state is read from UserInfoUtil on each check. The header switches
 * between signed-in and signed-out layouts on visibility changes, on an expired-login failure and
 * on EventBus events. EventBus registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.presenter.TokenQueryPresenter;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ITokenQueryView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.storage.constant.AvatarBean;
import com.symetor.fintech.app.productions.bjtga.storage.constant.TagBean;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseFragment;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IAccessTokenView;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT20001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IJNT01000View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.AccessTokenPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT20001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.JNT01002Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl20001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01002RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.AboutUsActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.HelpActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.InfoActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.MyCollectionActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.NoLoginInfoActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.PersonSettingActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.SettingActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.TagActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.TagItemAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.user.bean.MineBean;
import com.symetor.fintech.app.productions.bjtga.utils.FlowLayoutManager;
import com.symetor.fintech.app.productions.bjtga.widget.LoginDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends GrounpBaseFragment implements IJNT01000View,
        ITokenQueryView,
        IGSPYYPT20001View,IAccessTokenView{

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewBottom;
    private ImageView mImgAvatar;
    private TextView txt_go;
    private TextView txt_name;

    private ServiceAdapter mServiceAdapter;

    private ServiceAdapter1 mServiceAdapter1;


    /**
     * Fixed entries for the top grid, filled in initView; ServiceAdapter's click handler matches
     * on each entry's title text, so a renamed title must be renamed in both places.
     */
    private List<MineBean> list = new ArrayList<>();
    private List<MineBean> listBottom = new ArrayList<>();

    private LinearLayout ll_core;
    private RecyclerView tagRecyclerView;
    private TagItemAdapter mTagItemAdapter;
    private TextView txt_hide_mine;
    private ImageView img_info;
    private ImageView img_setting;

    private UMShareListener mShareListener;

    private TextView txt_add_mine_mine;
    /**
     * Selected tags shown in the header; the same list object is given to each TagItemAdapter and
     * passed to TagActivity, so it is cleared and refilled in place rather than replaced.
     */
    private List<JNT01000ResponseBean.Item> tags = new ArrayList<>();
    private JNT01002Presenter mJNT01002Presenter;
    private TextView text_jifen;
    private GSPYYPT20001Presenter mGSPYYPT20001Presenter;

    private AccessTokenPresenter mAccessTokenPresenter;
    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // Registration here must stay paired with the unregister in onDestroy, or events would be
        // delivered to a destroyed fragment.
        EventBus.getDefault().register(this);
        // Each presenter gets this fragment as its view, so its results come back through the
        // matching callback methods below.
        mJNT01002Presenter=new JNT01002Presenter(this);
        mGSPYYPT20001Presenter=new GSPYYPT20001Presenter(this);
        mAccessTokenPresenter=new AccessTokenPresenter(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_mine_service_mine);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        list.add(new MineBean(R.mipmap.icon_pay_history, "缴费记录"));
        list.add(new MineBean(R.mipmap.icon_my_collection, "我的收藏"));
        list.add(new MineBean(R.mipmap.icon_help, "获取帮助"));
        list.add(new MineBean(R.mipmap.icon_share, "推荐分享"));
        list.add(new MineBean(R.mipmap.icon_about, "关于我们"));
        mServiceAdapter = new ServiceAdapter(getActivity(), list);

        // One decoration instance is shared by both grids; it keeps each icon at a fixed inner
        // width and spreads the leftover width as equal gaps between the four columns.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    int position = parent.getChildAdapterPosition(view);//获取view 在adapter中的位置。
                    // The column comes from the adapter position, so the offsets depend on the
                    // fixed span count of 4 used by both grid managers.
                    int column = position % 4;//所在的列
                    int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 16) * 4) / 4;
                    int itemWidthInside = ScreenUtils.dip2px(getContext(), 60);
                    // padding is how much wider a grid cell is than the icon block. Worked example
                    // with screen 1080, 16dp = 48 and 60dp = 180 pixels: itemWidth = (1080 - 192)
                    // / 4 = 222, padding = 42, space = (1080 - 192 - 720) / 3 = 56.
                    int padding = itemWidth - itemWidthInside;
                    int space = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 16) * 4 - itemWidthInside * 4) / 3;
                    // With the numbers above the left/right offsets are 0/42, 14/28, 28/14 and
                    // 42/0; each cell loses exactly padding = 42, and neighbouring gaps come to
                    // 42+14, 28+28 and 14+42, each equal to space = 56, while the outer edges get
                    // 0.
                    if (column == 0) {
                        outRect.left = 0;
                        outRect.right = padding;
                    } else if (column == 1) {
                        outRect.left = space - padding;
                        outRect.right = padding * 2 - space;
                    } else if (column == 2) {
                        outRect.left = space * 2 - padding * 2;
                        outRect.right = padding * 3 - space * 2;
                    } else if (column == 3) {
                        outRect.left = space * 3 - padding * 3;
                        outRect.right = 0;
                    }

                    // Positions 0 to 3 form the first row, which gets a smaller top offset than
                    // the rows after it.
                    if (position <= 3) {
                        outRect.top = ScreenUtils.dip2px(getContext(), 19);//距离上部19dp
                    } else {
                        outRect.top = ScreenUtils.dip2px(getContext(), 30);//间距30dp
                    }

                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        };

        mRecyclerView.addItemDecoration(itemDecoration);

        // The outer edges get no padding because the first and last columns already use zero outer
        // offsets.
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.setAdapter(mServiceAdapter);


        mRecyclerViewBottom = (RecyclerView) view.findViewById(R.id.recycler_you_want);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 4);
        mRecyclerViewBottom.setLayoutManager(gridLayoutManager1);
        // The bottom grid has no adapter yet; onGet20001DataSuccess sets it once the recommended
        // services arrive.
        mRecyclerViewBottom.addItemDecoration(itemDecoration);

        mImgAvatar = (ImageView) view.findViewById(R.id.img_avatar_mine);
        mImgAvatar.setOnClickListener(this);
        txt_go = (TextView) view.findViewById(R.id.txt_go_login_samll);
        txt_name = (TextView) view.findViewById(R.id.txt_unlogin_mine);
        txt_go.setOnClickListener(this);
        txt_name.setOnClickListener(this);

        ll_core = (LinearLayout) view.findViewById(R.id.ll_mine_core);
        tagRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_tag);
        txt_hide_mine = (TextView) view.findViewById(R.id.txt_hide_mine);

        img_info = (ImageView) view.findViewById(R.id.img_info_mine);
        img_info.setOnClickListener(this);
        img_setting = (ImageView) view.findViewById(R.id.img_setting_mine);
        img_setting.setOnClickListener(this);
        txt_add_mine_mine=(TextView) view.findViewById(R.id.txt_add_mine_mine);
        txt_add_mine_mine.setOnClickListener(this);

        text_jifen=(TextView)view.findViewById(R.id.text_jifen);
        text_jifen.setOnClickListener(this);
    }
    @Override
    protected void init() {
        //初始化分享
        initShare();
        // The header is filled only for a signed-in user; the signed-out layout is set in
        // onFragmentVisibleChange.
        if (UserInfoUtil.isLogin()) {
            getUserInfo();
        }
    }


    public void initShare() {
        // The listener only holds a weak reference to this fragment, so a late share callback does
        // not keep it alive.
        mShareListener = new CustomShareListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first; this switch then routes each header view by its id.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.img_avatar_mine:
                // The avatar opens personal settings when signed in and the login choice screen
                // otherwise.
                if (UserInfoUtil.isLogin()) {
                    startActivity(new Intent(getActivity(), PersonSettingActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), ChoiceLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_info_mine:
                if (UserInfoUtil.isLogin()) {
                    startActivity(new Intent(getActivity(), InfoActivity.class));
                } else {
                    startActivity(NoLoginInfoActivity.class);
                }
                break;
            case R.id.img_setting_mine:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.text_jifen:
                // The presenter reports back through onQueryTokenSuccess, which opens the points
                // page with the returned token.
                TokenQueryPresenter tokenQueryPresenter =new TokenQueryPresenter(this);
                tokenQueryPresenter.queryToken(new ServiceInfoResponseBean());
                break;
            case R.id.txt_add_mine_mine:
                // When signed out, a dialog is shown and the login screen opens only if its right
                // button is pressed; when signed in, the current tags go to TagActivity.
                if (!UserInfoUtil.isLogin()){
                    new LoginDialog(mActivity, getResources().getString(R.string.cancel_txt), getResources().getString(R.string.login_sure),
                            new LoginDialog.OnRightClickListener() {
                                @Override
                                public void onDialogRightButtonClick(Dialog dialog) {
                                    startActivity(ChoiceLoginActivity.class);
                                }
                            }).show();
                }else{
                    Intent intent=new Intent(getActivity(),TagActivity.class);
                    // tags is declared as a List but always holds the ArrayList created at its
                    // declaration, which is Serializable, so the cast succeeds.
                    intent.putExtra("tags", (Serializable) tags);
                    startActivity(intent);
                }
                break;
            case R.id.txt_go_login_samll:
                Intent intent = new Intent(getContext(), ChoiceLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_unlogin_mine:
                // The name label acts as a login link only when signed out; once signed in it
                // shows the masked name and clicks do nothing.
                if (!UserInfoUtil.isLogin()) {
                    Intent intent2 = new Intent(getContext(), ChoiceLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter for the fixed top grid; icons are local drawable ids loaded through Glide with the
     * default service image as placeholder and error image.
     */
    public class ServiceAdapter extends BaseRecyclerAdapter<MineBean> {

        public ServiceAdapter(Activity ctx, List<MineBean> list) {
            super(ctx, list);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_mine_service;
        }

        @Override
        protected void bindData(BaseRecyclerHolder holder, int position, final MineBean item) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.img_home_service_default)
                    .placeholder(R.mipmap.img_home_service_default);
            Glide.with(((Activity) mContext))
                    .load(item.getResId())
                    .apply(options)
                    .into(holder.getImageView(R.id.icon_my_service));
            holder.getTextView(R.id.txt_my_service).setText(item.getTitle());
            holder.getView(R.id.rl_want_mine_two).setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    // Dispatches on the displayed title. Payment records, my collection and the
                    // two other login-gated titles show the login dialog when signed out; help,
                    // share and about open without a login check.
                    switch (item.getTitle()) {
                        case "缴费记录":
                            if (!UserInfoUtil.isLogin()) {
                                new LoginDialog(mActivity, getResources().getString(R.string.cancel_txt), getResources().getString(R.string.login_sure),
                                        new LoginDialog.OnRightClickListener() {
                                            @Override
                                            public void onDialogRightButtonClick(Dialog dialog) {
                                                startActivity(ChoiceLoginActivity.class);
                                            }
                                        }).show();
                            }else{
                                Intent intent=new Intent(getActivity(),GrounpBaseWebViewActivity.class);
                                // The web page address is built from the build-time base URL plus
                                // a fixed path.
                                intent.putExtra("url",BuildConfig.BASE_URL + "/sys_upgrade");
                                startActivity(intent);
                            }
                            break;
                        case "获取帮助":
                            startActivity(HelpActivity.class);
                            break;
                        case "推荐分享":
                            // The share sheet needs API 23 because setWhiteNavigationBar uses
                            // setLayerInsetTop.
                            showTypeDialog(getActivity());
                            break;
                        case "我的办事":
                            if (!UserInfoUtil.isLogin()) {
                                new LoginDialog(mActivity, getResources().getString(R.string.cancel_txt), getResources().getString(R.string.login_sure),
                                        new LoginDialog.OnRightClickListener() {
                                            @Override
                                            public void onDialogRightButtonClick(Dialog dialog) {
                                                startActivity(ChoiceLoginActivity.class);
                                            }
                                        }).show();
                            }else{
                                Intent intent=new Intent(getActivity(),GrounpBaseWebViewActivity.class);
                                intent.putExtra("url",BuildConfig.BASE_URL + "/sys_upgrade");
                                startActivity(intent);
                            }
                            break;
                        case "关于我们":
                            startActivity(new Intent(getActivity(), AboutUsActivity.class));
                            break;
                        case "我的评价":
                            if (!UserInfoUtil.isLogin()) {
                                new LoginDialog(mActivity, getResources().getString(R.string.cancel_txt), getResources().getString(R.string.login_sure),
                                        new LoginDialog.OnRightClickListener() {
                                            @Override
                                            public void onDialogRightButtonClick(Dialog dialog) {
                                                startActivity(ChoiceLoginActivity.class);
                                            }
                                        }).show();
                            }else{
                                Intent intent=new Intent(getActivity(),GrounpBaseWebViewActivity.class);
                                intent.putExtra("url",BuildConfig.BASE_URL + "/sys_upgrade");
                                startActivity(intent);
                            }
                            break;
                        case "我的收藏":
                            if (!UserInfoUtil.isLogin()) {
                                new LoginDialog(mActivity, getResources().getString(R.string.cancel_txt), getResources().getString(R.string.login_sure),
                                        new LoginDialog.OnRightClickListener() {
                                            @Override
                                            public void onDialogRightButtonClick(Dialog dialog) {
                                                startActivity(ChoiceLoginActivity.class);
                                            }
                                        }).show();
                            }else{
                                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                            }
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    @Override
    public void onQueryTokenSuccess(String accessToken, ServiceInfoResponseBean serviceInfoResponseBean) {
        // The token value itself is kept out of the log; only a placeholder is printed.
        LogUtils.e("long","临时token：***");
        Intent intent=new Intent(getActivity(),GrounpBaseWebViewActivity.class);
        // The points page address is the build-time prefix with the raw token appended directly,
        // so the prefix must already end where the token belongs.
        intent.putExtra("url",BuildConfig.JIFEN+accessToken);
        startActivity(intent);
    }

    /**
     * Adapter for the server-provided recommended services; the icon is a remote address and the
     * label is the abbreviated name.
     */
    public class ServiceAdapter1 extends BaseRecyclerAdapter<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> {

        public ServiceAdapter1(Activity ctx, List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> list) {
            super(ctx, list);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_mine_service1;
        }

        @Override
        protected void bindData(BaseRecyclerHolder holder, int position, final GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean item) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.img_home_service_default)
                    .placeholder(R.mipmap.img_home_service_default);
            Glide.with(((Activity) mContext))
                    .load(item.getSmallAppIcon())
                    .apply(options)
                    .into(holder.getImageView(R.id.icon_my_service));
            holder.getTextView(R.id.txt_my_service).setText(item.getAbbreName());
            holder.getView(R.id.rl_want_mine_two).setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    // The clicked item is stored before loadService so that getAccessToken can
                    // later read its app link from the items field.
                    items = item;
                    loadService(item);
                }
            });
        }
    }

    /**
     * 得到第三方的url
     *
     * @param url  h5页面地址
     */
    private String getThirdUrl(String url) {
        // An empty link is rejected with an exception instead of producing an address that holds
        // only the query parameter.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("链接不能为空");
        }
        String finalUlr;
        if (url.contains("?")) {
            // The token is read from the shared preference "accessToken", with an empty string as
            // default.
            finalUlr = url + "&accessLink=" + SharedPreferencesHelper.getParam(getContext(),"accessToken","");
        } else {
            finalUlr = url + "?accessLink=" + SharedPreferencesHelper.getParam(getContext(),"accessToken","");
        }
        return finalUlr;

    }
    /**
     * Same joining rule as the one-argument version, but with the token passed in by the caller.
     */
    private String getThirdUrl(String url ,String accessToken){
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("链接不能为空");
        }
        String finalUlr;
        if (url.contains("?")) {
            finalUlr = url + "&accessLink=" + accessToken;
        } else {
            finalUlr = url + "?accessLink=" + accessToken;
        }
        return finalUlr;
    }

    /**
     * 判断用户是否安装微信
     * @param context 上下文
     */
    public boolean isWeChatAppInstalled(Context context) {
        // The API object is created with the app id held in MemoryData, and the installed check is
        // made through that object.
        String appId = MemoryData.getInstance().getWxMiniappKey();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        boolean isWXAppInstalled = api.isWXAppInstalled();
        return isWXAppInstalled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到"close"事件时刷新用户信息和标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String bean) {
        // Only the "close" string triggers a refresh; it reloads the header and requests the tag
        // list again for the stored account id. Other string events are ignored.
        if (bean.equals("close")) {
            getUserInfo();
            mJNT01002Presenter.getJnt01002Data(new JNT01002RequestBean((String) SharedPreferencesHelper.getParam(getContext(),"loginaccountId","")));

        }
    }

    /**
     * 事件触发刷新头像
     */
    @Subscribe
    public void refreshAvatar(AvatarBean bean) {
        // Only a change code of 2 reloads the avatar. No thread mode is given, so this handler
        // runs on the posting thread.
        if (bean.getChanged() == 2) {
            String token = (String)CCBRouter.getInstance().build("/GASPD/getToken").value();
            // The dynamic password token is appended with "&", which expects the stored avatar
            // address to already carry a query string.
            String avatar_location = (String) SharedPreferencesHelper.getParam(getContext(), "avatar_location", "") + "&C-Dynamic-Password-Foruser=" + token;
            if (!TextUtils.isEmpty(avatar_location)) {
                RequestOptions options = new RequestOptions()
                .error(R.mipmap.icon_avatar_mine)
                .placeholder(R.mipmap.icon_avatar_mine);
                Glide.with(getContext()).load(avatar_location).apply(options).into(mImgAvatar);
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // All changes here assume a signed-in user; the reverse layout is set in
        // onFragmentVisibleChange and onGet01000DataFail.
        if (UserInfoUtil.isLogin()) {
            ll_core.setVisibility(View.VISIBLE);
            txt_go.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.icon_avatar_mine)
                    .placeholder(R.mipmap.icon_avatar_mine);

            String avatar=(String) SharedPreferencesHelper.getParam(getContext(),"avatar","");
            String avatar_location=(String) SharedPreferencesHelper.getParam(getContext(),"avatar_location","");
            String token = (String)CCBRouter.getInstance().build("/GASPD/getToken").value();
            String avatarUrl;
            // The stored location is preferred; the plain avatar address is used only when no
            // location is stored. Either way the router token is appended as a query parameter.
            if (TextUtils.isEmpty(avatar_location)) {
                avatarUrl =avatar + "&C-Dynamic-Password-Foruser=" + token;
            }else{
                avatarUrl = avatar_location + "&C-Dynamic-Password-Foruser=" + token;
            }
            LogUtils.e("long","我的"+(TextUtils.isEmpty(avatar_location) ? avatar : avatar_location));
            Glide.with(getContext())
                    .load(avatarUrl)
                    .apply(options)
                    .into(mImgAvatar);
            String type = (String) SharedPreferencesHelper.getParam(getContext(), "accttype","");
            try {
                // Account type "20" shows the decoded corporate name, and any other type shows the
                // decoded user name.
                if("20".equals(type)){
                    String name= URLDecoder.decode((String) SharedPreferencesHelper.getParam(getContext(), "corpname",""),"utf-8");
                    // name.substring(name.length()) is always empty, so the label shows only the
                    // first character followed by "**": a stored name of "ABC" is shown as "A**".
                    name=name.charAt(0)+"**"+name.substring(name.length());
                    txt_name.setText(name);
                }else{
                    String name=URLDecoder.decode((String) SharedPreferencesHelper.getParam(getContext(),  "username",""),"utf-8");
                    name=name.charAt(0)+"**"+name.substring(name.length());
                    txt_name.setText(name);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            tagRecyclerView.setVisibility(View.VISIBLE);
            FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
            tagRecyclerView.setLayoutManager(mFlowLayoutManager);
            // A new adapter is bound on every call, but it wraps the same tags list, so later
            // notifyDataSetChanged calls reach the current adapter.
            mTagItemAdapter = new TagItemAdapter(getActivity(), tags);
            tagRecyclerView.setAdapter(mTagItemAdapter);

            txt_hide_mine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        if(UserInfoUtil.isLogin()){
            // The tag list is requested only when signed in, while the recommended services are
            // always requested with fixed query values and request id 10086.
            mJNT01002Presenter.getJnt01002Data(new JNT01002RequestBean((String) SharedPreferencesHelper.getParam(getContext(),"loginaccountId","")));
        }
        mGSPYYPT20001Presenter.getGspyypt20001Data(new GspYypthl20001RequestBean("cnxy","110100000000","1"),10086);
    }

    /**
     * 是否请求用户信息接口
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Nothing happens when the fragment is hidden. On becoming visible, a signed-out user gets
        // the signed-out header, and a signed-in user gets a tag reload and a header refresh.
        if (isVisible) {
            if (!UserInfoUtil.isLogin()) {
                ll_core.setVisibility(View.GONE);
                txt_go.setVisibility(View.VISIBLE);
                mImgAvatar.setImageResource(R.mipmap.icon_avatar_mine);
                txt_name.setText("未登录");

                tagRecyclerView.setVisibility(View.GONE);
                txt_hide_mine.setVisibility(View.VISIBLE);


            } else {
                mJNT01002Presenter.getJnt01002Data(new JNT01002RequestBean((String) SharedPreferencesHelper.getParam(getContext(),"loginaccountId","")));
                getUserInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onGet20001DataSuccess(GspYypthl20001ResponseBean responseBean, int id) {
        // The request id is not checked; a null body or null service list leaves the bottom grid
        // as it was.
        if (responseBean != null && responseBean.getSematterList() != null) {
            mServiceAdapter1 = new ServiceAdapter1(getActivity(), responseBean.getSematterList());
            mRecyclerViewBottom.setAdapter(mServiceAdapter1);
        }
    }

    @Override
    public void onGet01000DataSuccess(JNT01000ResponseBean bean) {
        // A null or empty response keeps the current tags. Otherwise only items whose selected
        // flag is "1" are kept and sorted by their natural order: if three items arrive and two
        // are flagged "1", tags becomes those two in sorted order.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            tags.clear();
            List<JNT01000ResponseBean.Item> list=new ArrayList<>();
            for (int i = 0; i < bean.getList().size(); i++) {
                if("1".equals(bean.getList().get(i).getUserLabelIsSelected())){
                    list.add(bean.getList().get(i));
                }
            }
            Collections.sort(list);
            tags.addAll(list);
            mTagItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGet01000DataFail(String type) {
        // Only a failure message containing the expired-login text resets the header to the
        // signed-out layout; other failures leave the screen unchanged.
        if(type.contains("登录已过期")){
            ll_core.setVisibility(View.GONE);
            txt_go.setVisibility(View.VISIBLE);
            mImgAvatar.setImageResource(R.mipmap.icon_avatar_mine);
            txt_name.setText("未登录");

            tagRecyclerView.setVisibility(View.GONE);
            txt_hide_mine.setVisibility(View.VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showTypeDialog(Activity activity) {

        // Bottom sheet with share targets. The WeChat and Moments entries share the download page
        // with a fixed title, empty description and the launcher icon as thumbnail.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_share, null);
        //初始化视图


        TextView txt_wx = (TextView) view.findViewById(R.id.txt_wx);
        TextView txt_circle = (TextView) view.findViewById(R.id.txt_circle);
        TextView txt_qq = (TextView) view.findViewById(R.id.txt_qq);
        TextView txt_zone = (TextView) view.findViewById(R.id.txt_zone);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        txt_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(BuildConfig.BASE_URL + "/download");
                web.setTitle("京农通");//标题
                web.setDescription("");//描述
                web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher_icon));  //缩略图
                new ShareAction(MineFragment.this.getActivity())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(mShareListener)
                        .share();
            }
        });
        txt_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        txt_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(BuildConfig.BASE_URL + "/download");
                web.setTitle("京农通");//标题
                web.setDescription("");//描述
                web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher_icon));  //缩略图
                new ShareAction(MineFragment.this.getActivity())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(mShareListener)
                        .share();
            }
        });
        txt_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The content view must be set before looking up the design bottom sheet view, whose
        // background is made transparent so the layout's own background shows.
        bottomSheetDialog.setContentView(view);
        //设置背景颜色
        bottomSheetDialog
                .getDelegate()
                .findViewById(android.support.design.R.id.design_bottom_sheet)
                .setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

        bottomSheetDialog.show();
        // Runs after show so the dialog window exists when its background is replaced.
        setWhiteNavigationBar(bottomSheetDialog);

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        // The window background becomes two layers: an empty gradient and a white rectangle pushed
        // down by one screen height, so only the area below the screen height, where the
        // navigation bar sits, is painted white.
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);//矩形
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // setLayerInsetTop needs API 23, which is why this method and its callers are marked
            // RequiresApi M.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);//白色层下移一个屏幕高度，只露出导航栏区域
            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Share result handler that shows toasts through the fragment it weakly references.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<MineFragment> mActivity;

        private CustomShareListener(MineFragment activity) {
            mActivity = new WeakReference<MineFragment>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favourite gets its own message. Any other platform gets "success" unless it
            // is one of the listed platforms, which get no toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                mActivity.get().showToast(platform + " 收藏成功啦");
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    mActivity.get().showToast("操作成功");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors use the same exclusion list as onResult; listed platforms get no failure
            // toast.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                mActivity.get().showToast("分享失败啦");
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel shows a toast for every platform, with no exclusions.
            mActivity.get().showToast("分享失败  操作取消");
        }
    }

    /**
     * 修改标签刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTags(TagBean bean) {
        // Only a positive tag count triggers a reload of the tag list for the stored account id.
        if (bean.getTags() > 0) {
            mJNT01002Presenter.getJnt01002Data(new JNT01002RequestBean((String) SharedPreferencesHelper.getParam(getContext(),"loginaccountId","")));
        }
    }

    /**
     * Last recommended service the user clicked; it is written in ServiceAdapter1 and read in
     * getAccessToken.
     */
    GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean items;

    @Override
    public void getAccessToken(String accessToken, int requestCode) {
        // Opens the clicked service's app link with the received token added as the accessLink
        // parameter. The request code is not checked, and items must already hold the clicked
        // service.
        Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
        intent.putExtra("url",getThirdUrl(items.getAppLink(),accessToken));
        startActivity(intent);
    }
}
