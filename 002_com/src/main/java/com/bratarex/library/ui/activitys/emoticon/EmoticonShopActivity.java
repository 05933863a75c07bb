/*
 * Shows the emoticon shop in a grid and asks for list updates. The fetchDataFromLocal flag makes
 * fetchMore alternate between two steps. When the flag is true, fetchMore sends a list request
 * carrying the stored list version. When it is false, fetchMore reloads the adapter from the
 * package manager and sets the flag again. A shop-list-change broadcast clears the flag and calls
 * fetchMore, while thumbnail and install broadcasts only redraw. The nav bar item opens the user's
 * own packages screen.
 */
package com.bratarex.library.ui.activitys.emoticon;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.brokers.EmoticonShopBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.emoticon.EmoticonShopListAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

public class EmoticonShopActivity extends BaseActivity
{
    private LinearLayout mTipsLayout;

    private TextView mTipsError;

    private ProgressBar mLoadingProgressBar;

    private EmoticonShopListAdapter mEmoticonListAdapter;

    private GridView mEmoticonGridView;

    private TextView mListfoot;

    /**
     * When true, fetchMore sends a request; when false, it reloads local data. initDate sets it
     * just before its own fetchMore, so that first call sends a request.
     */
    private boolean fetchDataFromLocal = false;

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_emoticon_shop_list;
    }

    @Override
    protected void findViewById()
    {
        mTipsLayout = (LinearLayout) findViewById(R.id.emoticon_shop_error_layout);
        mTipsError = (TextView) findViewById(R.id.emoticon_shop_error_tips);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.emoticon_shop_loading_progressbar);

        mEmoticonGridView = (GridView) findViewById(R.id.emoticon_shop_gridview);
        mListfoot = (TextView) findViewById(R.id.emoticon_shop_listview_foot);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        navBarLayout.setTitle(R.string.chat_stickerstore_title);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener()
        {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem NavBarMenuItem)
            {
                if (NavBarMenuItem.getItemId() == R.id.menu_one)
                {
                    Intent intent = new Intent(EmoticonShopActivity.this, EmoticonMineActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu()
            {
                NavBarMenu navBarMenu = new NavBarMenu();
                navBarMenu.addItem(R.id.menu_one, R.drawable.ic_to_emoticon_mine, R.string.more_stickershop, true);
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu NavBarMenu)
            {
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        mEmoticonListAdapter = new EmoticonShopListAdapter(this);
        // Shows the cached shop list at once, before any request is sent.
        mEmoticonListAdapter.setData(RCSAppContext.getInstance().getEmoticonPackageManager()
                .getShopList(this, false));
        fetchDataFromLocal = true;
        mEmoticonGridView.setAdapter(mEmoticonListAdapter);
        mListfoot.setOnClickListener(fetchMoreListener);
        // The flag was just set, so this call sends the list request; the refresh argument has no
        // effect on that branch.
        fetchMore(true);
    }

    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {
        filter.addAction("NOTIFY_EMOTICON_SHOP_LIST_CHANGE");
        filter.addAction("NOTIFY_EMOTICON_GET_THUMB");
        filter.addAction("NOTIFY_EMOTICON_INSTALL");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle)
    {
        if (action.equals("NOTIFY_EMOTICON_SHOP_LIST_CHANGE"))
        {
            // Clearing the flag makes the fetchMore below reload from the manager with refresh
            // true instead of sending a new request.
            fetchDataFromLocal = false;
            fetchMore(true);
        }
        else if (action.equals("NOTIFY_EMOTICON_GET_THUMB"))
        {
            // Redraws the rows already held so new thumbnails appear; the list is not reloaded.
            mEmoticonListAdapter.notifyDataSetChanged();
        }
        else if (action.equals("NOTIFY_EMOTICON_INSTALL"))
        {
            mEmoticonListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls fetchMore(false), which sends a request if the flag is set and otherwise reloads local
     * data without refresh.
     */
    private View.OnClickListener fetchMoreListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            fetchMore(false);
        }
    };

    private void fetchMore(boolean refresh)
    {
        if (fetchDataFromLocal)
        {
            // The stored list version is turned into text and is the only argument to the request.
            String timeStr = String.valueOf(RCSAppContext.getInstance().getSettingManager()
                    .getCommonSetting().getEmoticonListVersion());
            CinRequest request = EmoticonShopBroker.getList(timeStr);
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
        }
        else
        {
            // Passes refresh on to the manager, redraws, then sets the flag so the next call sends
            // a request again.
            mEmoticonListAdapter.setData(RCSAppContext.getInstance().getEmoticonPackageManager()
                    .getShopList(this, refresh));
            mEmoticonListAdapter.notifyDataSetChanged();
            fetchDataFromLocal = true;
        }
    }

    /**
     * Opens the detail screen for a package, with its id under KEY, which is where
     * EmoticonDetailActivity reads it.
     */
    public void gotoDetail(EmoticonPackageBean bean)
    {
        Intent intent = new Intent(this, EmoticonDetailActivity.class);
        intent.putExtra("KEY", bean.getPackageId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        // Unhooks the adapter and the footer listener, empties the adapter's data and clears the
        // fields.
        super.onDestroy();

        if (mEmoticonGridView != null)
        {
            mEmoticonGridView.setAdapter(null);
            mEmoticonGridView = null;
        }

        if (mEmoticonListAdapter != null)
        {
            mEmoticonListAdapter.setData(null);
            mEmoticonListAdapter = null;
        }

        if (mListfoot != null)
        {
            mListfoot.setOnClickListener(null);
            mListfoot = null;
        }

        if (fetchMoreListener != null)
        {
            fetchMoreListener = null;
        }
    }
}
