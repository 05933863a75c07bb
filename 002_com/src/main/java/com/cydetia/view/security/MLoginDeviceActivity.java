/*
 * Shows the signed-in user's login devices as a paged list that can be refreshed, extended with
 * more pages, and switched into a delete mode. Pull-to-refresh resets to page 1 and replaces the
 * list, while load-more advances curPage and appends. Both go through fetchLoginDevices, which
 * tells them apart by the action code 2 or 3. appDeviceList is the one list object given to the
 * adapter; it is changed in place and the adapter is then notified.
 */
package com.cydetia.view.security;

import android.view.View;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.security.adapter.DeviceListAdapter;
import com.cydetia.view.security.model.MAppDevice;

import java.util.ArrayList;
import java.util.List;

public class MLoginDeviceActivity extends BaseTopActivity {

    private MListView listView;
    private List<MAppDevice> appDeviceList;
    /**
     * Page numbers start at 1. curPage is the last page asked for, and it is stepped back if that
     * request fails.
     */
    private int curPage = 1;
    private DeviceListAdapter deviceListAdapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_login_device);
        topbarView.setTitle(R.string.login_device);
        topbarView.setLeftICVisibility(View.VISIBLE);
        topbarView.setLeftIC(R.string.icon_goback);

        topbarView.setRightTVVisibility(View.VISIBLE);
        topbarView.setRightTV(R.string.btn_edit);

    }

    @Override
    protected void findView() {
        listView = (MListView) findViewById(R.id.device_list);
        listView.setXListViewListener(new MListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新
                refreshLoginDeviceList();

            }

            @Override
            public void onLoadMore() {
                curPage++;
                // 3: 加载更多
                fetchLoginDevices(3);
            }
        });
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        topbarView.setRightClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topbar_right:
                // Edit mode is entered only when there is at least one device.
                if (appDeviceList.size() > 0) {
                    switchEditState();
                }

                break;
        }
    }

    @Override
    protected void processLogic() {

        // listView must already be set by findView, since the adapter and the refresh state are
        // attached to it here.
        appDeviceList = new ArrayList<MAppDevice>(0);

        deviceListAdapter = new DeviceListAdapter(this, appDeviceList);
        deviceListAdapter.setOnDeviceListChangedListener(new DeviceListAdapter.OnDeviceListChangedListener() {


            @Override
            public void onDeviceDeleted(MAppDevice deletedDevice, List<MAppDevice> afterDeleteDeviceList) {
                //删除列表中的项
                appDeviceList.remove(deletedDevice);
                // Deleting the last device leaves delete mode, so the button does not keep showing
                // done over an empty list.
                if (appDeviceList.size() == 0) {
                    switchEditState();
                }
            }

            @Override
            public void onDeviceUpdated(MAppDevice originDeviceInfo, MAppDevice latestDeviceInfo) {

            }
        });
        listView.setAdapter(deviceListAdapter);

        //初始没有更多的分页存在
        listView.setPullLoadEnable(false);

        // Load-more stays off until a reply shows more pages than the current one. The first fetch
        // is shown as a refresh.
        listView.startListViewRefresh();
        // 2: 刷新
        fetchLoginDevices(2);
    }

    private void switchEditState() {
        // The label is chosen before the flag flips: while deleting, the button goes back to edit;
        // otherwise it becomes done.
        topbarView.setRightTV(deviceListAdapter.isDeleteFlag() ? R.string.btn_edit : R.string.btn_done);
        deviceListAdapter.switchDeleteFlag();
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新登录设备列表
     */
    private void refreshLoginDeviceList() {
        curPage = 1;
        fetchLoginDevices(2);
    }

    /**
     * 获取登录设备列表
     *
     * @param action 2 刷新，3 加载更多
     */
    private void fetchLoginDevices(final int action) {

        String curPageStr = String.valueOf(curPage);

        ServiceFactory.getLoginDeviceService(this).list(curPageStr, new DefaultDataCallbackHandler<Void, Void, MPageObject<MAppDevice>>() {

            @Override
            public void onSuccess(MPageObject<MAppDevice> mAppDeviceMPageObject) {

                // An empty reply leaves the list and the paging state untouched.
                if (mAppDeviceMPageObject == null || mAppDeviceMPageObject.getContent() == null) {
                    return;
                }

                // A refresh replaces the list. A load-more keeps the existing rows and appends the
                // new page after them.
                if (action == 2) {
                    appDeviceList.clear();
                }

                appDeviceList.addAll(mAppDeviceMPageObject.getContent());

                deviceListAdapter.notifyDataSetChanged();

                // Example: with 3 total pages, page 1 or 2 leaves load-more on, and reaching page
                // 3 turns it off.
                if (curPage < mAppDeviceMPageObject.getTotalPage().intValue()) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                super.onSuccess(mAppDeviceMPageObject);
            }

            @Override
            public void onError(AppException error) {
                // Undoes the step made by onLoadMore so the same page is asked for again. For
                // example, a failed page 3 sets curPage back to 2, while a failed refresh stays at
                // 1.
                curPage = Math.max(1, curPage - 1);

                super.onError(error);
            }

            @Override
            public void onHandleFinal() {

                // Stops whichever indicator this action started.
                switch (action) {
                    case 2:
                        listView.stopRefresh();
                        break;
                    case 3:
                        listView.stopLoadMore();
                        break;
                }


            }
        });
    }


    @Override
    public String getPageID() {
        return "LoginDevice";
    }
}
