/*
 * Shows the recipients of a broadcast as a grid: initDate reads user ids from the "user_id" extra
 * and hands them to MultipleMemberAdapter, item clicks do nothing and no broadcast receiver is
 * registered.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.chat.MultipleMemberAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.util.ArrayList;

/**
 * 多人群发成员列表界面
 *
 */
public class MultipleMemberActivity extends BaseActivity {
    /** 成员列表 */
    private GridView mGridView;
    /** 群发成员adapter */
    private MultipleMemberAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_multiple_member;
    }

    @Override
    protected void findViewById() {
        mGridView = (GridView) findViewById(R.id.multiple_member_gridview);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.broadcast_addressee);
        navBarLayout.setHomeAsUp(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The adapter and click listener are attached before the data is supplied.
        mAdapter = new MultipleMemberAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mGridItemClickListener);
        // userId集合
        Intent intent = getIntent();
        ArrayList<Long> userIds = new ArrayList<Long>();
        if (intent != null) {
            // A missing "user_id" extra makes getSerializableExtra return null, which replaces the
            // empty default list; only a null intent keeps that empty list.
            userIds = (ArrayList<Long>) intent.getSerializableExtra("user_id");
        }
        mAdapter.setData(userIds, null);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }
    /**
     * Tapping a member runs no code.
     */
    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
}
