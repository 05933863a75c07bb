package com.zalrivel.pullchat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrivel.pullchat.adapter.RecyclerViewAdapter;
import com.zalrivel.pullchat.bean.MessageBean;

/** The "互动" page: the room's chat, newest line kept in view. */
public class ChatListFragment extends Fragment {

    private final RecyclerViewAdapter mAdapter = new RecyclerViewAdapter();
    private RecyclerView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mList.addItemDecoration(new SpaceItemDecoration(4));
        mList.setAdapter(mAdapter);
        return mList;
    }

    /** Adds a line (may be called before the view exists). */
    public void addMessage(MessageBean bean) {
        mAdapter.add(bean);
        if (mList != null) {
            mList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
