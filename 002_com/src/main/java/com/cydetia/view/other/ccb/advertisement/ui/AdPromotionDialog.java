/*
 * Shows pop-up ads as a swipeable ViewPager inside a non-cancelable dialog, with one full-size
 * ImageView per ad and a row of dot indicators that tracks the selected page. Builder collects the
 * ads, and build() constructs the dialog and calls setData. setData wraps each ad in an
 * AdPromotionPageItem, installs AdPromotionPageAdapter and then creates one indicator per page.
 * Page selections from the ViewPager flow into changeIndicatorState, which uses
 * lastSelectedPagePosition and curSelectedPagePosition to move the checked dot. show() refuses to
 * display an empty dialog, and tapping an ad opens its link in WebActivity.
 */
package com.cydetia.view.other.ccb.advertisement.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AdPromotionDialog extends Dialog {

    private ViewPager viewPager;
    private ImageView closeIv;
    private AdPromotionPageAdapter adPromotionPageAdapter;
    private LinearLayout indicatorContainer;
    private List<ImageView> indicatorImageViewList;
    /**
     * -1 marks that no indicator has been selected yet; changeIndicatorState reads it so that its
     * first call does not uncheck anything.
     */
    private int lastSelectedPagePosition = -1;
    private int curSelectedPagePosition;


    /**
     * Uses the R.style.Dialog theme, and this is the constructor that build() calls.
     */
    protected AdPromotionDialog(Context context) {
        super(context, R.style.Dialog);
        init();
    }


    protected AdPromotionDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected AdPromotionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }


    /**
     * Every constructor calls this. The content view must be set first so that findViewById can
     * find the pager, the close icon and the indicator container.
     */
    private void init() {
        setContentView(R.layout.dialog_promotion);
        
        // Back presses and outside taps do not close the dialog, which leaves the close icon as
        // the way to dismiss it here.
        setCancelable(false);
        
        setCanceledOnTouchOutside(false);

        closeIv = (ImageView) findViewById(R.id.promotion_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only this close path sets the static flag; other calls to dismiss leave it
                // untouched.
                GlobalApplication.showPromotionDialogFlag = true;
               
            }
        });

        viewPager = (ViewPager) findViewById(R.id.promotion_vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports each page selection here so the dots follow swipes.
                changeIndicatorState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicatorContainer = (LinearLayout) findViewById(R.id.promotion_indicator_container);
        
        // 设置弹窗大小
        Window window = getWindow();
        // Without a window the size stays unchanged, although the views above are already wired.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        // Width is 80% of the screen and height keeps a 9:16 portrait ratio. On a 1080 px wide
        // screen that gives 864 x 1536 px.
        int width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.80f);

        lp.width = width;
        lp.height = (int) (width * (16.0f / 9.0f));
        lp.gravity = Gravity.CENTER;

        // Pushes the edited attributes to the window so that the new size and centering take
        // effect.
        onWindowAttributesChanged(lp);
    }

    /**
     * Must run before show(), since show() checks the adapter that is created here; build() does
     * this.
     */
    private void setData(List<AdvertisementPromotion> data) {
        int dataSize = data.size();
        List<AdPromotionPageItem> pageItems = new ArrayList<>(data.size());

        for (int i = 0; i < dataSize; i++) {
            AdPromotionPageItem item = new AdPromotionPageItem();
            item.setData(data.get(i));

            pageItems.add(item);
        }

        adPromotionPageAdapter = new AdPromotionPageAdapter(pageItems, getContext());
        viewPager.setAdapter(adPromotionPageAdapter);

        // Indicators come after the adapter because initIndicator counts them from the adapter's
        // list.
        initIndicator();
    }

    /**
     * Checks the new dot, then unchecks the previous one recorded in curSelectedPagePosition. On
     * the first call, from initIndicator with position 0, lastSelectedPagePosition is -1 and the
     * previous dot is also dot 0, so it stays checked. Later, selecting page 2 after page 1 checks
     * dot 2, sets last to 1 and unchecks dot 1.
     */
    private void changeIndicatorState(int newSelectedPosition) {
        boolean isFirstChange = lastSelectedPagePosition == -1;


        ImageView newIndicatorIv = indicatorImageViewList.get(newSelectedPosition);
        if (newIndicatorIv != null) {
            newIndicatorIv.setImageResource(R.drawable.indicator_checked);
        }

        // last is copied from cur before cur changes, so it holds the page that was selected just
        // before this one.
        lastSelectedPagePosition = curSelectedPagePosition;
        ImageView lastIndicatorIv = indicatorImageViewList.get(lastSelectedPagePosition);
        if (lastIndicatorIv != null) {
            if (!isFirstChange) {
                lastIndicatorIv.setImageResource(R.drawable.indicator_uncheck);
            }
        }

        curSelectedPagePosition = newSelectedPosition;
    }

    /**
     * Adds one unchecked dot per page, then marks dot 0 checked; with no pages, no dot is
     * selected.
     */
    private void initIndicator() {
        if (indicatorImageViewList == null) {
            indicatorImageViewList = new ArrayList<>();
        }

        int pageSize = adPromotionPageAdapter.getDataList().size();


        for (int i = 0; i < pageSize; i++) {
            ImageView indicator = buildIndicator();
            indicatorContainer.addView(indicator);

            indicatorImageViewList.add(indicator);
        }

        if (pageSize > 0) {
            changeIndicatorState(0);
        }

    }

    private ImageView buildIndicator() {
        ImageView indicatorIv = new ImageView(getContext());
        indicatorIv.setId(indicatorIv.hashCode());
        indicatorIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each dot starts unchecked. Margins of 8 dp on every side, converted through
        // PhoneUtil.dip2px, space the dots, and weight 1 shares spare width equally among them.
        indicatorIv.setImageResource(R.drawable.indicator_uncheck);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.leftMargin = PhoneUtil.dip2px(getContext(), 8);
        lp.rightMargin = PhoneUtil.dip2px(getContext(), 8);
        lp.topMargin = PhoneUtil.dip2px(getContext(), 8);
        lp.bottomMargin = PhoneUtil.dip2px(getContext(), 8);

        indicatorIv.setLayoutParams(lp);

        return indicatorIv;
    }

    @Override
    public void show() {
        // Returns without showing anything for a null or empty ad list, so a dialog built from no
        // ads never appears. The adapter must already exist when this runs.
        if (adPromotionPageAdapter.getDataList() == null || adPromotionPageAdapter.getDataList().size() <= 0) {
            return;
        }

        super.show();
    }

    /**
     * Collects the ad list for build(). setDataList stores its argument as given, while setData
     * replaces null with an empty list and returns the builder for chaining.
     */
    public static class Builder {

        List<AdvertisementPromotion> dataList;

        public List<AdvertisementPromotion> getDataList() {
            return dataList;
        }

        public void setDataList(List<AdvertisementPromotion> dataList) {
            this.dataList = dataList;
        }

        public Builder setData(List<AdvertisementPromotion> data) {
            if (data == null) {
                this.dataList = new ArrayList<>();
            } else {
                this.dataList = data;
            }

            return this;
        }

        /**
         * Constructs the dialog with the R.style.Dialog theme and fills its pages and indicators
         * at once, before anyone calls show().
         */
        public AdPromotionDialog build(Context context) {
            AdPromotionDialog dialog = new AdPromotionDialog(context);

            dialog.setData(dataList);

            return dialog;
        }
    }

    /**
     * ViewPager asks instantiateItem for pages built from AdPromotionPageItem entries. The page
     * object returned is the ImageView itself, which is why isViewFromObject compares by identity
     * and destroyItem removes the object directly.
     */
    public static class AdPromotionPageAdapter extends PagerAdapter {

        private List<AdPromotionPageItem> dataList;
        private Context context;

        public List<AdPromotionPageItem> getDataList() {
            return dataList;
        }

        public void setDataList(List<AdPromotionPageItem> dataList) {
            this.dataList = dataList;
        }

        public AdPromotionPageAdapter(List<AdPromotionPageItem> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AdPromotionPageItem item = dataList.get(position);
            ImageView adIv = buildAdImageView(item.getData());
            container.addView(adIv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The item keeps a reference to its latest view, and destroyItem does not clear it.
            item.setItemView(adIv);

            // ImageLoader loads the image by URL after the view is already in the container.
            ImageLoader.displayImage(item.getData().getImgUrl(), adIv);

            return adIv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private ImageView buildAdImageView(final AdvertisementPromotion data) {
            ImageView adIv = new ImageView(context);
            adIv.setId(adIv.hashCode());
            adIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // A tap starts WebActivity with the ad's link in the web_url extra; the listener
            // captures this page's own ad.
            adIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent promotionDetailIntent = new Intent(context, WebActivity.class);
                    promotionDetailIntent.putExtra("web_url", data.getLinkUrl());
                    context.startActivity(promotionDetailIntent);
                }
            });


            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);


            adIv.setLayoutParams(lp);
            return adIv;
        }

    }

    /**
     * Pairs one ad with the view last created for it by the pager.
     */
    public static class AdPromotionPageItem {

        private AdvertisementPromotion data;
        private View itemView;

        public AdvertisementPromotion getData() {
            return data;
        }

        public void setData(AdvertisementPromotion data) {
            this.data = data;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }
    }
}
