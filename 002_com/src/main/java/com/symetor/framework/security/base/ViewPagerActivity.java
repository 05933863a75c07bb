/*
 * Base screen that inflates a pager layout and connects a subclass-supplied adapter to the pager
 * and its indicator. onCreate looks up both views and then calls showView, which builds the
 * adapter. The lookups must come first because initViewPager dereferences both views.
 */
package com.symetor.framework.security.base;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.SimpleViewPagerIndicator;

abstract public class ViewPagerActivity extends SimpleTitleActivity {
    protected ViewPager mViewPager;
    protected PagerAdapter mViewPagerAdapter;
    protected SimpleViewPagerIndicator mViewPagerIndicator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activity);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPagerIndicator = (SimpleViewPagerIndicator) findViewById(R.id.view_pager_indicator);

        showView();
    }

    protected void showView() {
        initViewPager();
    }

    protected void initViewPager() {
        mViewPagerAdapter = generatePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPagerIndicator.setViewPager(mViewPager);
    }

    /**
     * Receives the platform FragmentManager from getFragmentManager, not a support-library one.
     */
    abstract protected PagerAdapter generatePagerAdapter(FragmentManager fm);
}
