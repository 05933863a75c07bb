/*
 * Shows the user's collected emoticons in a grid and lets them delete a chosen set. initDate loads
 * the collection from the emoticon manager into the adapter. The one nav bar item switches the
 * adapter in and out of edit mode. If the user leaves edit mode with items selected, a warning
 * dialog asks for confirmation, and the selection is then deleted first from storage through the
 * emoticon manager and then from the adapter. The adapter's edit-mode callback swaps the item's
 * label between done and delete, and a single-emoticon download broadcast with one specific result
 * code redraws the grid.
 */
package com.bratarex.library.ui.activitys.emoticon;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.GridView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.emoticon.EmoticonCollectionAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

import java.util.List;

public class EmoticonCollectionActivity extends BaseActivity
{
    private GridView mGridView;

    /**
     * Holds the shown list together with the edit-mode and selection state that the menu handler
     * reads. It is created in initDate.
     */
    private EmoticonCollectionAdapter mAdapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_emoticon_collection;
    }

    @Override
    protected void findViewById()
    {
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.emoticon_collection);
        // Only R.id.menu_one is handled. Any other id returns false, so the event is not reported
        // as consumed.
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener()
        {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem NavBarMenuItem)
            {
                if (NavBarMenuItem.getItemId() == R.id.menu_one)
                {
                    // The same item both enters and leaves edit mode: the first tap enters, and
                    // the next tap either leaves at once or asks for confirmation.
                    if (mAdapter.isEditMode())// 当前状态为编辑状态
                    {
                        // With nothing selected, leaving edit mode skips the dialog entirely.
                        if (mAdapter.getSelectedList().size() == 0)
                        {// 当前没选中任何内容
                            mAdapter.setEditMode(false);
                            return true;
                        }
                        // 选中了东西
                        DialogFactory
                                .createWarningDialog(EmoticonCollectionActivity.this,
                                        0,
                                        getString(R.string.obvalin_str_del_sticker),
                                        getString(R.string.obvalin_str_confirm_del_sticker),
                                        getString(R.string.general_ok),
                                        getString(R.string.general_cancel),
                                        0,
                                        new com.bratarex.library.ui.DialogFactory.WarningDialogListener()
                                        {

                                            // The selection is read again at confirm time. Rows
                                            // are deleted from storage before they are removed
                                            // from the adapter.
                                            @Override
                                            public void onWarningDialogOK(int request)
                                            {
                                                // 获取选中的内容
                                                List<EmoticonBean> selectList = mAdapter.getSelectedList();
                                                // 删除内容
                                                if (selectList != null && selectList.size() > 0)
                                                {
                                                    // 删除数据
                                                    RCSAppContext.getInstance().getEmoticonManager()
                                                            .deleteCollectEmotions(selectList);
                                                    // 删除界面
                                                    mAdapter.removeList(selectList);
                                                }
                                                // Edit mode ends after confirming even when the
                                                // selection turned out empty.
                                                mAdapter.setEditMode(false);
                                            }

                                            @Override
                                            public void onWarningDialogCancel(int request)
                                            {
                                                // Cancelling leaves every item in storage and on
                                                // screen, but still ends edit mode.
                                                mAdapter.setEditMode(false);
                                            }

                                            @Override
                                            public void onWarningDialogMiddle(int request)
                                            {

                                            }
                                        }).show();

                    }
                    else
                    {
                        mAdapter.setEditMode(true);
                    }
                    // Both paths report the tap as consumed; when the dialog is shown, the real
                    // deletion happens later in its OK callback.
                    return true;
                }

                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu()
            {
                NavBarMenu navBarMenu = new NavBarMenu();

                // This is the only menu item, first labelled delete; editModeChanged later swaps
                // its title.
                navBarMenu.addItem(R.id.menu_one, 0, R.string.general_delete,
                        true, 1);

                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu NavBarMenu)
            {
            }
        });
        // The item is disabled when the adapter has no rows, so an empty collection gives count 0
        // and a greyed-out button. This line reads mAdapter, so the adapter must already exist
        // when initTitle runs.
        navBarLayout.getMenuItem(R.id.menu_one).setEnable(mAdapter.getCount() > 0);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        // The collection is loaded once here; later download broadcasts only redraw it and do not
        // reload it.
        List<EmoticonBean> list = RCSAppContext.getInstance().getEmoticonManager().getCollectEmoticons();
        mAdapter = new EmoticonCollectionAdapter(list, 4, new EmoticonCollectionAdapter.OnActionListener()
        {

            // Selection and click callbacks do nothing; the menu handler reads the selection
            // straight from the adapter when tapped.
            @Override
            public void itemSelected(EmoticonBean emoticon, boolean beChecked)
            {
            }

            @Override
            public void itemClicked(EmoticonBean emoticon)
            {

            }

            @Override
            public void editModeChanged(boolean isEditMode)
            {
                // Keeps the menu label in step with the adapter: done while editing, delete
                // otherwise.
                navBarLayout.getMenuItem(R.id.menu_one).setTitle(
                        isEditMode ? R.string.general_done : R.string.delete);
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected boolean registerReceiver()
    {
        // Opts this screen into broadcasts; setBroadcaseFilter lists the single action it handles.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {
        filter.addAction("NOTIFY_SINGLE_EMOTICON_DOWNLOAD");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle)
    {
        if ("NOTIFY_SINGLE_EMOTICON_DOWNLOAD".equals(action))
        {
            // Other result codes for this action are ignored. A match only redraws the rows
            // already held, without asking the manager for the list again.
            if (resultCode == 1048579)
            {
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
