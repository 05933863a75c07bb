/*
 * Builds the home screen: a search header that appears only after scrolling, a four-column grid of
 * recommended items, three service images, a rotating banner with indicator dots, and a news list.
 * Its init step creates one presenter per backend query with this fragment as the view, so each
 * response comes back through one of the onGet...Success or token callbacks. Those callbacks fill
 * the shared fields list, listImage and pos, and the token callbacks read them later.
 * Pull-to-refresh runs the same getData requests again.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl12016RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypth130014ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.presenter.TokenQueryPresenter;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ITokenQueryView;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseFragment;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.activity.SearchActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.activity.ServiceMoreActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.HomeBannerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.HomeHeadItemAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.NewsAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IAccessTokenView;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT12016View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT16022View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT20001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT30014View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.AccessTokenPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT12016Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT16022Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT20001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT30014Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl20001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl30014RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16022ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl30014ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.NewsDetailActivity;
import com.symetor.fintech.app.productions.bjtga.utils.JNTImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for several presenters at once. Responses from the same query family are told
 * apart by an int tag (10086 or 10000) or by an item position (1 to 3), so new request kinds must
 * use a tag these callbacks already check.
 */
public class HomeFragmentNew extends GrounpBaseFragment implements OnRefreshListener, IGSPYYPT20001View,
        IGSPYYPT30014View, IGSPYYPT16022View,
        IGSPYYPT12016View, HomeBannerAdapter.BannerItemAdapterCallBack, ITokenQueryView, IAccessTokenView {

    private RecyclerView mHeadRecyclerView;
    private TextView txt_search_head_adapter_home, txt_service_more, txt_news_more, txt_search_head_adapter_home1, txt_search;
    private RecyclerView mNewsRecyclerView;
    private NestedScrollView mNestedScrollView;
    private LinearLayout ll_head, ll_indicator_container;

    private SmartRefreshLayout mSmartRefreshLayout;
    private Banner mBanner;

    private ImageView img_left, img_middle, img_right;

    private GSPYYPT20001Presenter mGSPYYPT20001Presenter;
    private GSPYYPT30014Presenter mGSPYYPT30014Presenter;
    private GSPYYPT16022Presenter mGSPYYPT16022Presenter;
    private GSPYYPT12016Presenter mGSPYYPT12016Presenter;
    private TokenQueryPresenter mTokenQueryPresenter;
    private AccessTokenPresenter mAccessTokenPresenter;
    private CardView mNewsCardView;
    private Drawable drawables;
    /**
     * list holds the grid items from the request tagged 10086, and listImage holds the service
     * items from the request tagged 10000. Both stay null until the matching response arrives with
     * a non-empty list, and the token callbacks index into them afterwards.
     */
    private List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> list, listImage;
    /**
     * Index into list of the grid item tapped last. onQueryTokenSuccess reads it, so it must be
     * set before that callback fires.
     */
    private int pos;

    @Override
    protected int getLayout() {
        return R.layout.fragment_home_1;
    }

    @Override
    protected void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nestedscroll);
        ll_head = view.findViewById(R.id.ll_head);
        // Toggles the pinned search header as the content scrolls, so it shows only once the
        // in-page search row has scrolled away.
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is inclusive and in pixels: at scrollY 220 the header stays
                // hidden, and at 221 it appears.
                if (scrollY <= 220) {
                    ll_head.setVisibility(View.GONE);
                } else {
                    ll_head.setVisibility(View.VISIBLE);
                }
            }
        });

        ScrollView scrollView = new ScrollView(getContext());
        mSmartRefreshLayout = view.findViewById(R.id.refresh_home);
        // Only pull-to-refresh is used here, and setEnableLoadMore(false) further down turns
        // loading more off. onRefresh receives the pull through the listener set here.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(false);

        txt_search = view.findViewById(R.id.txt_search_head_adapter_home);
        txt_service_more = view.findViewById(R.id.txt_more_home_service_adapter);
        txt_news_more = view.findViewById(R.id.txt_more_home_news_adapter);
        mHeadRecyclerView = view.findViewById(R.id.recycler_head_adapter_home);
        mBanner = (Banner) view.findViewById(R.id.banner);
        img_left = view.findViewById(R.id.img_home_service_adapter_left);
        img_middle = view.findViewById(R.id.img_home_service_adapter_middle);
        img_right = view.findViewById(R.id.img_home_service_adapter_right);
        ll_indicator_container = view.findViewById(R.id.ll_container);

        // These views and the two search views below pass clicks to onClick, which dispatches on
        // the view id.
        txt_news_more.setOnClickListener(this);
        txt_service_more.setOnClickListener(this);


        // The recommended-items grid shows four cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mHeadRecyclerView.setLayoutManager(gridLayoutManager);

        txt_search_head_adapter_home1 = view.findViewById(R.id.txt_search_head_adapter_home1);
        txt_search_head_adapter_home = view.findViewById(R.id.txt_search_head_adapter_home);
        txt_search_head_adapter_home.setOnClickListener(this);
        txt_search_head_adapter_home1.setOnClickListener(this);
        mNewsRecyclerView = view.findViewById(R.id.recycler_news);
        mNewsCardView = view.findViewById(R.id.card_news);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mNewsRecyclerView.setLayoutManager(linearLayoutManager);


    }

    @Override
    public void onClick(View v) {
        // The base fragment's click handling runs first, then this switch. Ids not listed here are
        // ignored.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_search_head_adapter_home:
            case R.id.txt_search_head_adapter_home1:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.txt_more_home_service_adapter:
                startActivity(new Intent(getActivity(), ServiceMoreActivity.class));
                break;
            case R.id.txt_more_home_news_adapter:
                Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The news "more" link opens a web page built from BuildConfig.BASE_URL plus a
                // fixed path, passed in a Bundle under the key "url".
                bundle.putString("url", BuildConfig.BASE_URL + "/job_information");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void init() {
        // Every presenter gets this fragment as its view, which is why the class implements all of
        // the matching view interfaces.
        mGSPYYPT20001Presenter = new GSPYYPT20001Presenter(this);
        mGSPYYPT30014Presenter = new GSPYYPT30014Presenter(this);
        mGSPYYPT16022Presenter = new GSPYYPT16022Presenter(this);
        mGSPYYPT12016Presenter = new GSPYYPT12016Presenter(this);
        mTokenQueryPresenter = new TokenQueryPresenter(this);
        mAccessTokenPresenter = new AccessTokenPresenter(this);

        // The first load runs as soon as the presenters exist. getData uses all of them, so it
        // must not run before these lines.
        getData();

    }

    private void getData() {
        // Asks for the grid items. The tag 10086 comes back as the type argument of
        // onGet20001DataSuccess and sends the result to the grid branch.
        mGSPYYPT20001Presenter.getGspyypt20001Data(new GspYypthl20001RequestBean("sytj", "110100000000", "1"),10086);
        mGSPYYPT30014Presenter.getGspyypt30014Data(new GspYypthl30014RequestBean("0", "110100000000", "1"));
        // Same query with a different first argument. The tag 10000 sends its result to the
        // three-image service branch.
        mGSPYYPT20001Presenter.getGspyypt20001Data(new GspYypthl20001RequestBean("rmfw", "110100000000", "1"),10000);
        // News query: the column code goes into the constructor, and the region code and handle
        // way are set afterwards to the same values used by the other requests here.
        GspYypthl12016RequestBean gspYypthl12016RequestBean = new GspYypthl12016RequestBean("gzdt2");
        gspYypthl12016RequestBean.setRegn_code("110100000000");
        gspYypthl12016RequestBean.setHandleWay("1");
        mGSPYYPT12016Presenter.getGspyypt12016Data(gspYypthl12016RequestBean);
    }

    @Override
    public void bannerItemAdapterCallBack(Object object, String dataTyoe) {

    }

    @Override
    public void onGet12016DataFail(String type) {
        // A failed news load hides the whole news card instead of showing an empty list.
        mNewsCardView.setVisibility(View.GONE);
    }

    @Override
    public void onGet12016DataSuccess(GspYypthl12016ResponseBean gspYypthl12016ResponseBean) {
        if (null != gspYypthl12016ResponseBean) {
            // The news card is shown only for a non-empty list. A null or empty list hides it in
            // the branches below.
            if (null != gspYypthl12016ResponseBean.getList() && gspYypthl12016ResponseBean.getList().size() > 0) {
                final List<GspYypthl12016ResponseBean.GspYypthl12016> list = gspYypthl12016ResponseBean.getList();
                mNewsCardView.setVisibility(View.VISIBLE);
                // Gives each row a layout type: 1 for the first row with a thumbnail, 2 for a
                // later row with a thumbnail, and 3 for any row without one. Thumbnails ["a", "",
                // "b"] give types 1, 3, 2.
                for (int i = 0; i < list.size(); i++) {
                    if (0 == i) {
                        if (TextUtils.isEmpty(list.get(i).getThumbnail_url())) {
                            list.get(0).setItemType(3);
                        } else {
                            list.get(0).setItemType(1);
                        }

                    } else {
                        if (TextUtils.isEmpty(list.get(i).getThumbnail_url())) {
                            list.get(i).setItemType(3);
                        } else {
                            list.get(i).setItemType(2);
                        }

                    }
                }
                // A new adapter replaces the old one on every response, so a refresh or a
                // 16022-driven reload swaps the whole list.
                final NewsAdapter newsAdapter = new NewsAdapter(list);
                mNewsRecyclerView.setAdapter(newsAdapter);
                newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // An isUrl of "0" opens an in-app detail page addressed by news_id. "1"
                        // opens the item's own link_url. Any other value does nothing.
                        if ("0".equals(list.get(position).getIsUrl())) {
                            Intent intent = new Intent(HomeFragmentNew.this.getActivity(), GrounpBaseWebViewActivity.class);
                            intent.putExtra("url", BuildConfig.BASE_URL + "/rural_revitalization_detail?id=" + list.get(position).getNews_id());
                            HomeFragmentNew.this.startActivity(intent);
                        } else if ("1".equals(list.get(position).getIsUrl())) {
                            Intent intent = new Intent(HomeFragmentNew.this.getActivity(), GrounpBaseWebViewActivity.class);
                            intent.putExtra("url", list.get(position).getLink_url());
                            HomeFragmentNew.this.startActivity(intent);
                        }
                    }
                });
            } else if (null == gspYypthl12016ResponseBean.getList() || (null != gspYypthl12016ResponseBean.getList() && gspYypthl12016ResponseBean.getList() != null && gspYypthl12016ResponseBean.getList().size() == 0)) {
                // Reached when the list is null or empty.
                mNewsCardView.setVisibility(View.GONE);
            }

        } else {
            // A null response also hides the news card.
            mNewsCardView.setVisibility(View.GONE);
        }

    }

    /**
     * For isUrl "0" this opens NewsDetailActivity with the summary text as content, instead of a
     * web page. "1" opens link_url the same way the list click does.
     */
    private void newsOnclick(GspYypthl12016ResponseBean.GspYypthl12016 mBean) {
        if ("0".equals(mBean.getIsUrl())) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("content", mBean.getSum_mary());
            startActivity(intent);
        } else if ("1".equals(mBean.getIsUrl())) {
            Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
            intent.putExtra("url", mBean.getLink_url());
            startActivity(intent);
        }
    }


    @Override
    public void onGet16022DataSuccess(GspYypthl16022ResponseBean gspYypthl16022ResponseBean) {
        // Only a response with at least one module triggers a follow-up. Otherwise nothing changes
        // on screen.
        if (null != gspYypthl16022ResponseBean && null != gspYypthl16022ResponseBean.getGovInfModuleList() && gspYypthl16022ResponseBean.getGovInfModuleList().size() > 0) {
            // The first module's column code starts a new news query. Its result arrives in
            // onGet12016DataSuccess and replaces the news list loaded in getData.
            String columnCode = gspYypthl16022ResponseBean.getGovInfModuleList().get(0).getColumnCode();
            GspYypthl12016RequestBean gspYypthl12016RequestBean = new GspYypthl12016RequestBean(columnCode);
            gspYypthl12016RequestBean.setRegn_code("110100000000");
            gspYypthl12016RequestBean.setHandleWay("1");
            mGSPYYPT12016Presenter.getGspyypt12016Data(gspYypthl12016RequestBean);
        }
    }

    @Override
    public void onGet20001DataSuccess(final GspYypthl20001ResponseBean gspYypthl20001ResponseBean, int type) {
        // A null or empty item list leaves the grid or images as they were, whichever tag came
        // back.
        if (null != gspYypthl20001ResponseBean && null != gspYypthl20001ResponseBean.getSematterList() && gspYypthl20001ResponseBean.getSematterList().size() > 0) {
            if(10086==type){ //首页推荐
                // Kept so onQueryTokenSuccess can look up the tapped item by pos.
                list = gspYypthl20001ResponseBean.getSematterList();
                HomeHeadItemAdapter homeHeadItemAdapter = new HomeHeadItemAdapter(gspYypthl20001ResponseBean.getSematterList(), getContext());
                homeHeadItemAdapter.setOnItemClick(new HomeHeadItemAdapter.OnItemClick() {
                    @Override
                    public void onItemClick(int position, View view) {
                        // Recorded before loadService so later token callbacks can find which grid
                        // item was tapped.
                        pos = position;
                        loadService(gspYypthl20001ResponseBean.getSematterList().get(position));
                    }
                });
                mHeadRecyclerView.setAdapter(homeHeadItemAdapter);

            }else if(10000==type){ //入门服务

                // Stored for getAccessToken, which maps item positions 1, 2, 3 to indexes 0, 1, 2
                // of this list.
                listImage = gspYypthl20001ResponseBean.getSematterList();
                // The three images are filled only when at least three items arrive. With fewer,
                // the images keep their earlier content and click handlers. Items after the third
                // are ignored.
                if (gspYypthl20001ResponseBean.getSematterList().size() >= 3) {
                    // The same default image serves as placeholder and error image. Memory cache
                    // is skipped while disk caching is kept, so a refresh reloads icons from disk
                    // or network rather than from memory.
                    RequestOptions requestOptions = new RequestOptions()
                            .error(R.mipmap.img_home_service_default)
                            .placeholder(R.mipmap.img_home_service_default)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getContext()).load(gspYypthl20001ResponseBean.getSematterList().get(0).getAppIcon()).apply(requestOptions).into(img_left);
                    Glide.with(getContext()).load(gspYypthl20001ResponseBean.getSematterList().get(1).getAppIcon()).apply(requestOptions).into(img_middle);
                    Glide.with(getContext()).load(gspYypthl20001ResponseBean.getSematterList().get(2).getAppIcon()).apply(requestOptions).into(img_right);
                    // Each image is bound to a fixed index of the response it was loaded from, so
                    // a tap always matches the icon shown.
                    img_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadService(gspYypthl20001ResponseBean.getSematterList().get(0));
                        }
                    });
                    img_middle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadService(gspYypthl20001ResponseBean.getSematterList().get(1));
                        }
                    });
                    img_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadService(gspYypthl20001ResponseBean.getSematterList().get(2));
                        }
                    });
                }
            }
        }
    }

    private String getThirdUrl(String url) {
        // A null or empty URL throws IllegalArgumentException instead of returning, so the
        // caller's click handler fails.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("链接不能为空");
        }

        String finalUlr;

        // The accessLink parameter is joined with "&" when the URL already has a query and with
        // "?" when it has none. "/p?a=1" with token "t" becomes "/p?a=1&accessLink=t", and "/p"
        // becomes "/p?accessLink=t". This variant reads the token stored under "accessToken" in
        // shared preferences, with "" as the default.
        if (url.contains("?")) {
            finalUlr = url + "&accessLink=" + SharedPreferencesHelper.getParam(getContext(), "accessToken", "");
        } else {
            finalUlr = url + "?accessLink=" + SharedPreferencesHelper.getParam(getContext(), "accessToken", "");
        }
        return finalUlr;
    }

    /**
     * Same joining rule as above, but the token is passed in by the token callbacks instead of
     * being read from preferences.
     */
    private String getThirdUrl(String url, String accessToken) {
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


    @Override
    public void onGet30014DataSuccess(final GspYypthl30014ResponseBean gspYypthl30014ResponseBean) {
        // The banner settings are applied on every response, including an empty one, before the
        // list is checked.
        mBanner.setDelayTime(5000);
        mBanner.isAutoPlay(true);
        mBanner.setBannerStyle(6);
        final List<String> datas = new ArrayList<>();
        final List<GspYypth130014ResponseBean.GspYypth130014> beans = new ArrayList<>();
        // A null or empty banner list leaves the banner and the dots untouched.
        if (null != gspYypthl30014ResponseBean && gspYypthl30014ResponseBean.getList() != null && gspYypthl30014ResponseBean.getList().size() > 0) {
            for (int i = 0; i < gspYypthl30014ResponseBean.getList().size(); i++) {
                // Entries without a picture URL are dropped. datas and beans are filled together,
                // so banner position i refers to beans.get(i), not to the response list.
                if (!TextUtils.isEmpty(gspYypthl30014ResponseBean.getList().get(i).getPicUrl())) {
                    String url = gspYypthl30014ResponseBean.getList().get(i).getPicUrl();
                    datas.add(url);
                    beans.add(gspYypthl30014ResponseBean.getList().get(i));
                }

            }
            // Each response sets the images and click listener again and restarts the banner.
            mBanner.setImages(datas).setImageLoader(new JNTImageLoader()).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                    // The position comes from the banner's filtered image list, so it indexes
                    // beans, the list filtered in the same way.
                    GspYypth130014ResponseBean.GspYypth130014 mBean = beans.get(position);

                    if (null != mBean) {
                        // "00" opens the URL as given. "01" opens it with accessLink added from
                        // the stored token. "02" tries to launch a WeChat mini program. Any other
                        // type does nothing.
                        if ("00".equals(mBean.getPropagandaType())) {
                            Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
                            intent.putExtra("url", mBean.getPropagandaUrl());
                            startActivity(intent);
                        } else if ("01".equals(mBean.getPropagandaType())) {
                            Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
                            intent.putExtra("url", getThirdUrl(mBean.getPropagandaUrl()));
                            startActivity(intent);
                        } else if ("02".equals(mBean.getPropagandaType())) {
                            // 微信小程序跳转
                            if (!isWeChatAppInstalled(mActivity)){
                                // The install check uses the app id from MemoryData, while the
                                // launch below builds its API with the literal appId on the next
                                // line.
                                showToast("未安装微信,无法跳转微信小程序");
                            }else {
                                // The request is sent with the literal app id, user name and path
                                // written here, and the release mini program type.
                                String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
                                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
                                WXLaunchMiniProgram.Req req=new WXLaunchMiniProgram.Req();
                                req.userName="";  //小程序原始id
                                req.miniprogramType=WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//0表示正式版，1表示测试版
                                req.path="";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                api.sendReq(req);
                            }
                        }
                    }
                }
            }).start();

            // This size check counts every entry in the response, but one dot is drawn per kept
            // image. With three entries and one empty picUrl, two dots are drawn.
            if (gspYypthl30014ResponseBean.getList().size() > 1) { // 多于一张轮播图时显示指示点
                ll_indicator_container.removeAllViews();
                // Old dots are removed first so a refresh doesn't add a second row. Dot 0 starts
                // as selected, to match the banner's first page.
                for (int i = 0; i < datas.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ScreenUtils.dip2px(getContext(), 5);
                    params.rightMargin = ScreenUtils.dip2px(getContext(), 5);
                    if (0 == i) {
                        imageView.setImageResource(R.mipmap.icon_home_banner_selected);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_home_banner_unselect);
                    }
                    ll_indicator_container.addView(imageView, params);
                }

                mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Resets every dot on each page change. The dot whose index equals
                        // position is marked selected, and it relies on the container holding one
                        // dot per image in datas.
                        for (int i = 0; i < datas.size(); i++) {
                            if (position == i) {
                                ImageView imageView = (ImageView) ll_indicator_container.getChildAt(i);
                                imageView.setImageResource(R.mipmap.icon_home_banner_selected);
                            } else {
                                ImageView imageView = (ImageView) ll_indicator_container.getChildAt(i);
                                imageView.setImageResource(R.mipmap.icon_home_banner_unselect);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // With a single entry the dot row is hidden.
                ll_indicator_container.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh indicator closes straight after the requests are sent. Data shown later
        // comes in through the presenter callbacks whenever each response arrives.
        getData();
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * 检测微信是否已安装
     */
    public boolean isWeChatAppInstalled(Context context) {
        // Uses the mini-program key held in MemoryData as the app id when asking the WeChat SDK
        // whether WeChat is installed.
        String appId = MemoryData.getInstance().getWxMiniappKey();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        return api.isWXAppInstalled();
    }
    /**
     * 设置校验token成功回调
     *
     * @param s                     accessToken
     * @param serviceInfoResponseBean 服务信息
     */
    @Override
    public void onQueryTokenSuccess(String s, ServiceInfoResponseBean serviceInfoResponseBean) {
        // Opens the link of the grid item at pos with token s added as accessLink. This needs list
        // to be filled and pos to be in range for that list.
        Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
        intent.putExtra("url", getThirdUrl(list.get(pos).getAppLink(), s));
        startActivity(intent);
    }

    /**
     * 获取accessToken
     *
     * @param s accessToken
     */
    @Override
    public void getAccessToken(String s,int itemPos) {
        // itemPos 1, 2, 3 stand for the left, middle and right service images, which are indexes
        // 0, 1, 2 of listImage. Any other value opens nothing.
        if(1==itemPos){
            Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
            intent.putExtra("url", getThirdUrl(listImage.get(0).getAppLink(), s));
            startActivity(intent);

        }else if(2==itemPos){
            Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
            intent.putExtra("url", getThirdUrl(listImage.get(1).getAppLink(), s));
            startActivity(intent);
        }else if(3==itemPos){
            Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
            intent.putExtra("url", getThirdUrl(listImage.get(2).getAppLink(), s));
            startActivity(intent);
        }
    }
}
