/*
 * Single-item vlayout adapter that shows the home banner carousel with a row of page dots under
 * it. setData stores the response only when its list has entries and then asks for a rebind.
 * Binding keeps only the entries that have a picture URL and puts them in two lists in step: the
 * URLs go to the Banner and the entries serve the click handler. Binding also starts auto-play,
 * builds one dot per page and switches the dot images as pages change. A tap passes the propaganda
 * URL and type of the entry at the tapped index to the callback.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypth130014ResponseBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl30014ResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.JNTImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private LayoutHelper mLayoutHelper;
    private Activity mContext;
    private BannerItemAdapterCallBack mBannerItemAdapterCallBack;
    protected LayoutInflater mInflater;
    /**
     * Null until the first setData call with a non-empty list. While it is null, binding
     * configures the banner but gives it no images and no dots.
     */
    private GspYypthl30014ResponseBean mGspYypthl30014ResponseBean;

    /**
     * The helper is returned unchanged from onCreateLayoutHelper. The callback receives banner
     * taps.
     */
    public HomeBannerAdapter(Activity context, SingleLayoutHelper layoutHelper, BannerItemAdapterCallBack bannerItemAdapterCallBack) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
        this.mBannerItemAdapterCallBack = bannerItemAdapterCallBack;
    }

    public void setData(GspYypthl30014ResponseBean gspYypthl30014ResponseBean) {
        // A null response, a missing list or an empty list is ignored with no refresh, so whatever
        // was shown before stays.
        if (gspYypthl30014ResponseBean != null && gspYypthl30014ResponseBean.getList() != null && gspYypthl30014ResponseBean.getList().size() > 0) {
            this.mGspYypthl30014ResponseBean = gspYypthl30014ResponseBean;
            notifyDataSetChanged();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.home_banner_adapter, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, final int position) {
        Banner banner = holder.getView(R.id.banner);
        // Pages flip automatically every 5000 ms.
        banner.setDelayTime(5000);
        banner.isAutoPlay(true);
        banner.setBannerStyle(6);
        // datas and beans stay index-aligned. For entries [A with URL, B with empty URL, C with
        // URL], datas holds A's and C's URLs and beans holds A and C, so a tap on page 1 reports
        // C.
        final List<String> datas = new ArrayList<>();
        final List<GspYypth130014ResponseBean.GspYypth130014> beans = new ArrayList<>();
        if (mGspYypthl30014ResponseBean != null && mGspYypthl30014ResponseBean.getList() != null && mGspYypthl30014ResponseBean.getList().size() > 0) {
            for (int i = 0; i < mGspYypthl30014ResponseBean.getList().size(); i++) {
                // Entries with a null or empty picture URL are skipped entirely: they get no page,
                // no dot and no click target.
                if (!TextUtils.isEmpty(((GspYypth130014ResponseBean.GspYypth130014) mGspYypthl30014ResponseBean.getList().get(i)).getPicUrl())) {
                    String url = ((GspYypth130014ResponseBean.GspYypth130014) mGspYypthl30014ResponseBean.getList().get(i)).getPicUrl();
                    datas.add(url);
                    beans.add((GspYypth130014ResponseBean.GspYypth130014) mGspYypthl30014ResponseBean.getList().get(i));
                }
            }
            //设置图片加载器
            banner.setImages(datas).setImageLoader(new JNTImageLoader())
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The click position indexes datas, so the matching entry is taken from beans.
                            GspYypth130014ResponseBean.GspYypth130014 bean = beans.get(position);
                            if (bean != null) {
                                String propagandaType = bean.getPropagandaType();
                                // An entry whose propaganda type is null or empty takes no action
                                // when tapped.
                                if (!TextUtils.isEmpty(propagandaType)) {
                                    mBannerItemAdapterCallBack.bannerItemAdapterCallBack(bean.getPropagandaUrl(), propagandaType);
                                }
                            }
                        }
                    }).start();
            //添加底部点点
            final LinearLayout ll_indicator_container = holder.getView(R.id.ll_container);
            // Binding again would otherwise add a second set of dots after the first.
            ll_indicator_container.removeAllViews();
            // One dot per URL, so the dot count matches the page count. The first dot starts
            // selected to match the first page.
            for (int i = 0; i < datas.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                // 5dp on each side, which leaves a 10dp gap between neighbouring dots.
                layoutParams.leftMargin = ScreenUtils.dip2px(mContext, 5);
                layoutParams.rightMargin = ScreenUtils.dip2px(mContext, 5);
                if (i == 0) {
                    imageView.setImageResource(R.mipmap.icon_home_banner_selected);
                } else {
                    imageView.setImageResource(R.mipmap.icon_home_banner_unselect);
                }
                ll_indicator_container.addView(imageView, layoutParams);
            }

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected position is used directly as the dot index. This relies on the
                    // container holding exactly datas.size() ImageView children in page order, as
                    // built above.
                    for (int j = 0; j < datas.size(); j++) {
                        if (position == j) {
                            ((ImageView) ll_indicator_container.getChildAt(j)).setImageResource(R.mipmap.icon_home_banner_selected);
                        } else {
                            ((ImageView) ll_indicator_container.getChildAt(j)).setImageResource(R.mipmap.icon_home_banner_unselect);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The whole carousel is one row of the vlayout list, whatever the number of banner
        // entries.
        return 1;
    }

    /**
     * For banner taps, object is the entry's propaganda URL and type is its non-empty propaganda
     * type.
     */
    public interface BannerItemAdapterCallBack {
        void bannerItemAdapterCallBack(Object object, String type);
    }
}
