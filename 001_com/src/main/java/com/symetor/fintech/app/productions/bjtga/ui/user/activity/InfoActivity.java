/*
 * Two-tab message screen: a ViewPager holds two InfoFragment pages that differ only in their
 * "type" argument, under a header row with one label and indicator per tab. Swiping and tapping a
 * header both apply the same styling, so the header matches the visible page. Page 0 goes with the
 * sys header and page 1 with the noti header.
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

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.InfoPageAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.user.fragment.InfoFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends GrounpBaseActivity {
    private ViewPager mViewPager;
    /**
     * List order sets the page index: the fragment with type "22" is page 0 and the one with "00"
     * is page 1. The header handlers below rely on this order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TextView txt_sys;
    private TextView txt_noti;
    private ImageView img_noti;
    private ImageView img_sys;



    @Override
    protected int getLayout() {
        return R.layout.activity_info;
    }

    @Override
    protected void initView() {

        txt_sys = findViewById(R.id.txt_sys);
        txt_noti = findViewById(R.id.txt_noti);
        img_noti = findViewById(R.id.img_noti);
        img_sys = findViewById(R.id.img_sys);
        mViewPager = findViewById(R.id.vp_info);
        InfoFragment infoFragment = new InfoFragment();
        Bundle args = new Bundle();
        // Each fragment reads its "type" argument to decide which list it shows.
        args.putString("type","22");
        infoFragment.setArguments(args);
        mFragmentList.add(infoFragment);
        InfoFragment infoFragment1 = new InfoFragment();
        Bundle args1 = new Bundle();
        args1.putString("type","00");
        infoFragment1.setArguments(args1);
        mFragmentList.add(infoFragment1);

        // The list must be filled before the adapter is created, because the adapter gets this
        // list and pages are built from it.
        InfoPageAdapter adapter = new InfoPageAdapter(getSupportFragmentManager(),mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only positions 0 and 1 are handled; any other index leaves the header unchanged.
                if(i==0){
                    txt_sys.setTextColor(Color.parseColor("#33B698"));
                    img_sys.setVisibility(View.VISIBLE);
                    txt_noti.setTextColor(Color.parseColor("#666666"));
                    img_noti.setVisibility(View.GONE);
                }else if(i==1){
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

        RelativeLayout rl_sys = findViewById(R.id.rl_sys);
        RelativeLayout rl_noti = findViewById(R.id.rl_noti);
        rl_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styles the header directly as well, because setCurrentItem on the page already
                // shown does not fire onPageSelected.
                txt_noti.setTextColor(Color.parseColor("#33B698"));
                img_noti.setVisibility(View.VISIBLE);
                txt_sys.setTextColor(Color.parseColor("#666666"));
                img_sys.setVisibility(View.GONE);
                // Switching to page 1 fires onPageSelected, which applies the same styling again.
                mViewPager.setCurrentItem(1);
            }
        });
        rl_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the noti header, mirrored for page 0.
                txt_sys.setTextColor(Color.parseColor("#33B698"));
                img_sys.setVisibility(View.VISIBLE);
                txt_noti.setTextColor(Color.parseColor("#666666"));
                img_noti.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
            }
        });
    }
}
