package com.cydetia.view.main.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tab fragments. onCreateView inflates {@link #getContentView()}, then runs
 * {@link #initData}, {@link #findView}, {@link #setListener}, {@link #addCutomeViews} and
 * {@link #processLogic}. Clicks on views that use the fragment as listener go to
 * {@link #onClickEvent}; a "theme" broadcast calls {@link #refreshTheme}.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mContext;
    protected Activity mActivity;
    protected GlobalApplication mApplication;
    protected View mRootView;
    protected android.os.Handler errorHandler = BaseActivity.errorHandler;
    /** the user's status in the community when the fragment was made */
    public int curStatus;
    protected AttachDelegate attachDelegate;
    protected List<Object> customViews = new ArrayList<Object>();

    private BroadcastReceiver themeReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
            mActivity = (Activity) context;
            if (mActivity.getApplication() instanceof GlobalApplication) {
                mApplication = (GlobalApplication) mActivity.getApplication();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentView(), container, false);
        curStatus = DJCacheUtil.readStatusInt(mContext);
        initData(savedInstanceState);
        findView();
        setListener();
        addCutomeViews();
        processLogic();
        themeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("theme".equals(intent.getAction())) refreshTheme();
            }
        };
        IntentFilter filter = new IntentFilter("theme");
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(themeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(themeReceiver, filter);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        String pageID = getPageID();
        if (pageID != null) MLogger.onStart(mContext, pageID);
    }

    @Override
    public void onDestroyView() {
        if (themeReceiver != null) {
            try {
                mContext.unregisterReceiver(themeReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            themeReceiver = null;
        }
        customViews.clear();
        super.onDestroyView();
    }

    /** the layout of the fragment */
    protected abstract int getContentView();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void findView() {
    }

    protected void setListener() {
    }

    /** registers the views that follow the theme (customViews) */
    protected void addCutomeViews() {
    }

    protected abstract void processLogic();

    public void onClickEvent(View view) {
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    /** id of the page in the usage log (null: not logged) */
    public String getPageID() {
        return getClass().getSimpleName();
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public void setAttachDelegate(AttachDelegate attachDelegate) {
        this.attachDelegate = attachDelegate;
    }

    /** Recolours the registered theme views. */
    protected void refreshTheme() {
        for (Object o : customViews) {
            if (o instanceof IRefreshView) {
                ((IRefreshView) o).refreshView();
            } else if (o instanceof CustomView) {
                CustomView cv = (CustomView) o;
                if (cv.getType() == 0) cv.getCustomView().setBackgroundColor(cv.getValue());
                else if (cv.getType() == 1 && cv.getCustomView() instanceof android.widget.TextView)
                    ((android.widget.TextView) cv.getCustomView()).setTextColor(cv.getValue());
            }
        }
    }

    /** Adds the status bar height above the fragment's own title bar (under a full-screen host). */
    public void setTitleBarPadding() {
    }

    /** Registers a view that redraws itself when the theme changes. */
    public void addCustomViews(IRefreshView view) {
        customViews.add(view);
    }

    /** the tab of this fragment was selected */
    public void onStartFragment() {
    }

    /** another tab was selected */
    public void onStopFragment() {
    }

    /** reload the content even if it is cached */
    public void onForceRefresh() {
    }
}
