/*
 * Lists the user's own emoticon packages and supports drag reordering, opening a package's detail
 * screen, and deleting through a long-press context menu. initDate fills the adapter from the
 * emoticon package manager, and any of three install or status broadcasts reloads it. The
 * long-click listener stores the pressed row so the context-menu delete that follows knows which
 * package to remove. Deleting updates the adapter, the DAO and the manager, then broadcasts an
 * install UI change. A drop moves the row in the adapter and saves the new order.
 */
package com.bratarex.library.ui.activitys.emoticon;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.emoticon.EmoticonMineAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.TouchInterceptor;

public class EmoticonMineActivity extends BaseActivity
{
    /**
     * Context-menu id for delete; onContextItemSelected acts on no other id.
     */
    public static final int MENU_DELETE = 77;

    private TouchInterceptor mListView = null;

    private EmoticonMineAdapter mEmoticonAdapter;

    /**
     * Becomes true once any drop has reordered the list.
     */
    private boolean change = false;

    /**
     * The row last long-pressed, -1 until the first long press. onDelete reads it, so the long
     * click has to be recorded before the context menu item is chosen.
     */
    private int mCurSelectedPosition = -1;

    private TouchInterceptor.DropListener mDropListener = new TouchInterceptor.DropListener()
    {
        @Override
        public void drop(int from, int to)
        {
            // The adapter is reordered first and then its whole list goes to the manager, so the
            // saved order matches the screen. For example, dragging row 3 to row 0 puts it on top,
            // then every row is saved in that order.
            change = true;
            mEmoticonAdapter.moveItem(from, to);
            RCSAppContext.getInstance().getEmoticonPackageManager()
                    .reorderLocalEmoticonPackage(EmoticonMineActivity.this, mEmoticonAdapter.getData());
        }
    };

    // 长按事件
    private AdapterView.OnItemLongClickListener mOnItemLongClick = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            mCurSelectedPosition = position;
            // Returning false leaves the long press unconsumed, so the registered context menu
            // still opens after the position is stored.
            return false;
        }
    };

    private AdapterView.OnItemClickListener mEmoticonItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
        {
            // Takes the bean at the clicked position from the adapter and opens the detail screen
            // with its package id under KEY.
            EmoticonPackageBean epb = (EmoticonPackageBean) adapterview.getAdapter().getItem(position);
            Intent intent = new Intent(EmoticonMineActivity.this, EmoticonDetailActivity.class);
            intent.putExtra("KEY", epb.getPackageId());
            startActivity(intent);

        }
    };

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        navBarLayout.setTitle(R.string.chat_sticker_mine);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        mEmoticonAdapter = new EmoticonMineAdapter(this);
        mEmoticonAdapter.setData(RCSAppContext.getInstance().getEmoticonPackageManager().getMyEmoticonPsckages(false));
        mListView.setAdapter(mEmoticonAdapter);
        mListView.setOnItemClickListener(mEmoticonItemClick);
        mListView.setOnItemLongClickListener(mOnItemLongClick);
        // Registering the list is what routes its long presses to onCreateContextMenu.
        registerForContextMenu(mListView);
    }

    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle)
    {
        // Every handled action reloads the full list from the manager, whatever the action or
        // result code.
        mEmoticonAdapter.setData(RCSAppContext.getInstance().getEmoticonPackageManager().getMyEmoticonPsckages(false));
        mEmoticonAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_emoticon_mine;
    }

    @Override
    protected void findViewById()
    {
        mListView = (TouchInterceptor) findViewById(R.id.my_emoticon_listview);
        View empty = findViewById(R.id.my_emoticon_list_empty_panel);
        // The list shows this panel instead of rows when the adapter is empty.
        mListView.setEmptyView(empty);
        mListView.setResId(R.id.item_emoticon_arrow);
        mListView.setDropListener(mDropListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Delete is the only entry in the context menu.
        menu.add(0, MENU_DELETE, 0, R.string.general_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case MENU_DELETE:
        {
            onDelete();
            break;
        }
        }
        return true;
    }

    /**
     * 删除操作
     */
    private void onDelete()
    {
        // The bean is fetched before removing its row, because removal shifts the positions and
        // its id is still needed for the DAO, the manager and the broadcast.
        EmoticonPackageBean emoticonBean = mEmoticonAdapter.getItem(mCurSelectedPosition);
        mEmoticonAdapter.removeItem(mCurSelectedPosition);
        // The same package id is deleted through the content resolver and then from the manager.
        EmoticonPackageDAO.deleteMy(RCSAppContext.getInstance().getContext().getContentResolver(),
                emoticonBean.getPackageId());
        RCSAppContext.getInstance().getEmoticonPackageManager().deleteMyEmoticon(emoticonBean.getPackageId());
        mEmoticonAdapter.notifyDataSetChanged();
        // Tells other screens about the removal: the bundle carries the id under KEY plus reload
        // set to true.
        Bundle bundle = new Bundle();
        bundle.putLong("KEY", emoticonBean.getPackageId());
        bundle.putBoolean("reload", true);
        RCSAppContext.getInstance().getBroadcast()
                .sendBroadcast("NOTIFY_EMOTICON_INSTALL_UI_CHANGE", 1048578,
                        bundle);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {
        filter.addAction("NOTIFY_EMOTICON_INSTALL_UI_CHANGE");
        filter.addAction("NOTIFY_EMOTICON_INSTALL_UI_COMPLETE");
        filter.addAction("NOTIFY_EMOTICON_UI_STATUS_CHANGE");
    }

    /**
     * Computes a top limit as the visible frame's top plus the navbar_size dimension, then passes
     * it to the list. For example, a top of 50 px with a 100 px bar gives 150.
     */
    private void viewInited()
    {
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int top = r.top;
        int diff = getResources().getDimensionPixelSize(R.dimen.navbar_size);
        int limit = top + diff;
        mListView.getScrollLimit(limit);
    }

    @Override
    protected void onDestroy()
    {
        // Unhooks the adapter and listeners from the list, empties the adapter's data and clears
        // the fields that held them.
        super.onDestroy();
        if (mListView != null)
        {
            mListView.setAdapter(null);
            mListView.setOnItemClickListener(null);
            mListView.setOnItemLongClickListener(null);
            mListView = null;
        }

        if (mEmoticonAdapter != null)
        {
            mEmoticonAdapter.setData(null);
            mEmoticonAdapter = null;
        }

        if (mEmoticonItemClick != null)
        {
            mEmoticonItemClick = null;
        }

        if (mOnItemLongClick != null)
        {
            mOnItemLongClick = null;
        }
    }
}
