/*
 * Shows one emoticon package's details using two fragments. initDate reads the package id from the
 * "KEY" extra and loads that package through EmoticonPackageDAO's shop lookup. It then hands the
 * same bean to an info fragment in the upper container and an image fragment in the lower one.
 */
package com.bratarex.library.ui.activitys.emoticon;

import android.content.IntentFilter;
import android.os.Bundle;

import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.fragments.emoticon.EmoticonDetailFragment;
import com.bratarex.library.ui.fragments.emoticon.EmoticonDetailImageFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;

public class EmoticonDetailActivity extends BaseActivity
{

    @Override
    protected void findViewById()
    {

    }

    @Override
    protected boolean registerReceiver()
    {
        return false;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_emoticon_detail;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        // Falls back to 0 if the extra is missing. The mine and shop screens both put the package
        // id under this key.
        long packageId = getIntent().getLongExtra("KEY", 0);
        EmoticonPackageBean epb = EmoticonPackageDAO.getEmoticonPackageFromShop(getContentResolver(), packageId);

        EmoticonDetailFragment info = new EmoticonDetailFragment();
        info.setEmoticonPackage(epb);
        // Each fragment gets the bean through its setter before it is added.
        addFragment(R.id.emoticon_detail_content, info);

        EmoticonDetailImageFragment img = new EmoticonDetailImageFragment();
        img.setEmoticonPackage(epb);
        addFragment(R.id.emoticon_detail_content_below, img);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {

    }

}
