/*
 * Presents saved items under two tabs in a ViewPager, reusing the info screen layout with new
 * titles. Each page is a CollectionFragment whose "type" argument is "5" for the first tab and "3"
 * for the second. Two paths keep the tab headers in step with the pager. Swiping selects a page,
 * and the page-change listener restyles the headers. Tapping a header restyles them directly and
 * then moves the pager.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.topbar.CommonToolBar;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.InfoPageAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.user.fragment.CollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends GrounpBaseActivity {
    /**
     * The "sys" views belong to the first tab (page 0) and the "noti" views to the second (page
     * 1). Each image is the indicator shown under the selected tab.
     */
    private TextView txt_sys, txt_noti;
    private ImageView img_sys, img_noti;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_info;
    }

    @Override
    protected void initView() {
        txt_sys = (TextView) findViewById(R.id.txt_sys);
        txt_noti = (TextView) findViewById(R.id.txt_noti);
        img_noti = (ImageView) findViewById(R.id.img_noti);
        img_sys = (ImageView) findViewById(R.id.img_sys);
        CommonToolBar titleinfo = findViewById(R.id.title_info);
        // The layout's default texts are overridden here: the title reads "My collections", and
        // the tabs read "work news" and "agricultural policy" (三农政策).
        titleinfo.setTitleText("我的收藏");
        txt_sys.setText("工作资讯");
        txt_noti.setText("三农政策");

        mViewPager = findViewById(R.id.vp_info);
        // The order of mFragmentList sets the page indices, which must match the header checks
        // below: page 0 is type "5", page 1 is type "3".
        CollectionFragment infoFragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "5");
        infoFragment.setArguments(bundle);
        mFragmentList.add(infoFragment);
        CollectionFragment infoFragment1 = new CollectionFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "3");
        infoFragment1.setArguments(bundle1);
        mFragmentList.add(infoFragment1);
        InfoPageAdapter adapter = new InfoPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab gets green text (#33B698) and a visible indicator. The other
                // tab gets grey text (#666666) and its indicator is removed from layout with GONE.
                if (i == 0) {
                    txt_sys.setTextColor(Color.parseColor("#33B698"));
                    img_sys.setVisibility(View.VISIBLE);
                    txt_noti.setTextColor(Color.parseColor("#666666"));
                    img_noti.setVisibility(View.GONE);
                } else if (i == 1) {
                    txt_noti.setTextColor(Color.parseColor("#33B698"));
                    img_noti.setVisibility(View.VISIBLE);
                    txt_sys.setTextColor(Color.parseColor("#666666"));
                    img_sys.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        RelativeLayout rl_sys = (RelativeLayout) findViewById(R.id.rl_sys);
        RelativeLayout rl_noti = (RelativeLayout) findViewById(R.id.rl_noti);
        // The header is restyled before setCurrentItem. When the page actually changes,
        // onPageSelected applies the same styling again, which has no visible effect.
        rl_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_noti.setTextColor(Color.parseColor("#33B698"));
                img_noti.setVisibility(View.VISIBLE);
                txt_sys.setTextColor(Color.parseColor("#666666"));
                img_sys.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
            }
        });
        rl_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_sys.setTextColor(Color.parseColor("#33B698"));
                img_sys.setVisibility(View.VISIBLE);
                txt_noti.setTextColor(Color.parseColor("#666666"));
                img_noti.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
            }
        });
    }
}
