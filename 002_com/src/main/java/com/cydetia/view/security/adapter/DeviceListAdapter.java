/*
 * Backs the list of the user's login devices. Each row shows the device name, a platform label
 * with the OS version, and the login time, plus either a delete button or a "more" icon, chosen by
 * one shared delete-mode flag. Tapping delete asks for confirmation, then calls the login-device
 * service by device ID; on a successful reply the item is removed from the caller's list, the list
 * is refreshed and the listener is told. Tapping a row outside delete mode prompts for a new name
 * and writes it into the item at that position. Both flows cast the context to
 * MLoginDeviceActivity to show and hide progress, so the adapter must be built with that activity.
 */
package com.cydetia.view.security.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.security.LoginDeviceUtil;
import com.cydetia.view.security.MLoginDeviceActivity;
import com.cydetia.view.security.model.MAppDevice;

import java.util.List;

/**
 * 登录设备列表 Adapter
 */
public class DeviceListAdapter extends MBaseAdapter {

    /**
     * Held by reference, not copied, so removals and renames made here change the caller's list,
     * and the listener gets this same list back. getCount calls size() on it, so it must not be
     * null.
     */
    private List<MAppDevice> appDeviceList;

    /**
     * False at first. When true, every row shows its delete button instead of the "more" icon, and
     * row taps no longer open the rename prompt.
     */
    private boolean deleteFlag;

    /**
     * Optional. It is null-checked before each call and only called after a successful server
     * reply.
     */
    private OnDeviceListChangedListener onDeviceListChangedListener;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewHolder {
        // 登录设备名称
        TextView login_device_name;
        // 登录设备版本
        TextView login_device_version;
        // 登录时间描述
        TextView login_time_desc;
        // 更多
        IconView icon_more;
        // 删除
        Button button_delete;
    }

    public DeviceListAdapter(Context context, List<MAppDevice> data) {
        super(context);
        appDeviceList = data;
    }

    /**
     * May be left unset; both change flows skip the callback when it is null.
     */
    public void setOnDeviceListChangedListener(OnDeviceListChangedListener onDeviceListChangedListener) {
        this.onDeviceListChangedListener = onDeviceListChangedListener;
    }

    @Override
    public int getCount() {
        return appDeviceList.size();
    }

    /**
     * Does not check bounds, so the position must lie in 0..getCount()-1, as the list widget
     * supplies.
     */
    @Override
    public Object getItem(int position) {
        return appDeviceList == null ? null : appDeviceList.get(position);
    }

    /**
     * The position doubles as the ID, so IDs of later rows shift down by one after a delete.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions reach this method one at a time for each row to bind.
        final MAppDevice appDevice = (MAppDevice) getItem(position);

        // A holder is built only when the view is freshly inflated; a recycled view already
        // carries its holder in the tag read below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_login_device, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.login_device_name = (TextView) convertView.findViewById(R.id.login_device_name);
            viewHolder.login_device_version = (TextView) convertView.findViewById(R.id.login_device_version);
            viewHolder.login_time_desc = (TextView) convertView.findViewById(R.id.login_time_desc);
            viewHolder.icon_more = (IconView) convertView.findViewById(R.id.icon_more);
            viewHolder.button_delete = (Button) convertView.findViewById(R.id.button_delete);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.login_device_name.setText(appDevice.getDeviceName());

        // Type 1 maps to "IOS" and 2 to "Android"; null or any other value keeps "未知". The
        // provider's addCurrentDevice registers type 2.
        String deviceTypeDesc = "未知";

        Integer deviceType = appDevice.getDeviceType();
        if (deviceType != null) {
            if (deviceType == 1) {
                deviceTypeDesc = "IOS";
            } else if (deviceType == 2) {
                deviceTypeDesc = "Android";
            }
        }

        // For example, type 2 with version "9" gives "Android 9"; a null version is appended as
        // "null".
        String deviceVersionDesc = deviceTypeDesc + " " + appDevice.getDeviceVersion();

        viewHolder.login_device_version.setText(deviceVersionDesc);

        viewHolder.login_time_desc.setText(appDevice.getLoginTime());

        // Exactly one of the delete button and the "more" icon is visible, and both follow
        // deleteFlag as it stands when the row is bound.
        viewHolder.button_delete.setVisibility(deleteFlag ? View.VISIBLE : View.GONE);
        viewHolder.icon_more.setVisibility(deleteFlag ? View.GONE : View.VISIBLE);

        // The listener is replaced on every bind, so a recycled row acts on the device it now
        // shows and not on one it showed earlier.
        viewHolder.button_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteOneDevice(appDevice);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is read at click time, not bind time, so rows bound before a mode
                // switch still ignore taps in delete mode.
                if (isDeleteFlag()) {
                    return;
                }
                editOneDeviceName(appDevice, position);
            }
        });

        return convertView;
    }

    /**
     * 删除设备
     *
     * @param appDevice 设备对象
     */
    private void deleteOneDevice(final MAppDevice appDevice) {

        // Shows a confirm dialog whose message includes the device name. Cancel only dismisses it;
        // the delete button starts the server request.
        DJDialogUtil.showAlert(mContext,
                               mContext.getResources().getString(R.string.alert_title_propmpt),
                               mContext.getResources().getString(R.string.prompt_ccb_login_device_delete,
                                                                 appDevice.getDeviceName()),
                               mContext.getResources().getString(R.string.btn_cancel),
                               new DialogInterface.OnClickListener() {

                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                   }
                               },
                               mContext.getResources().getString(R.string.btn_delete),
                               new DialogInterface.OnClickListener() {

                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();

                                       // Precondition: mContext must be an MLoginDeviceActivity,
                                       // or this cast throws before any request is sent.
                                       final MLoginDeviceActivity context = (MLoginDeviceActivity) mContext;
                                       context.progressShow("删除中");

                                       ServiceFactory.getLoginDeviceService(mContext).deleteOneDevice(
                                                                                                      appDevice.getDeviceID(),
                                                                                                      new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {

                                                                                                          @Override
                                                                                                          public void onSuccess(
                                                                                                                                MReturnObject data) {
                                                                                                              // A null reply or one with isSuccess() false counts
                                                                                                              // as failure: a toast is shown and the list is left
                                                                                                              // unchanged.
                                                                                                              if (data != null &&
                                                                                                                  data.isSuccess()) {
                                                                                                                  // Removes by object equality rather than by
                                                                                                                  // position, so the right item goes even if positions
                                                                                                                  // shifted while the dialog was open.
                                                                                                                  appDeviceList.remove(appDevice);
                                                                                                                  notifyDataSetChanged();

                                                                                                                  // Called only after a successful delete, before the
                                                                                                                  // listener sees the shortened list.
                                                                                                                  LoginDeviceUtil.clear();

                                                                                                                  if (onDeviceListChangedListener != null) {
                                                                                                                      onDeviceListChangedListener.onDeviceDeleted(appDevice,
                                                                                                                                                                  appDeviceList);
                                                                                                                  }
                                                                                                              } else {
                                                                                                                  failToDeleteOneDevice();
                                                                                                              }
                                                                                                              // Base handling runs after this adapter has updated
                                                                                                              // its list.
                                                                                                              super.onSuccess(data);
                                                                                                          };

                                                                                                          @Override
                                                                                                          public void onError(
                                                                                                                              AppException appEx) {
                                                                                                              // Base error handling runs before the failure toast;
                                                                                                              // the rename flow uses the opposite order.
                                                                                                              super.onError(appEx);
                                                                                                              failToDeleteOneDevice();
                                                                                                          }

                                                                                                          // Hides the progress shown when the request started.
                                                                                                          public void onHandleFinal() {
                                                                                                              context.progressHide();
                                                                                                          };
                                                                                                      });
                                   }
                               },
                               true);
    }

    /**
     * 删除设备失败
     */
    private void failToDeleteOneDevice() {
        ToastUtil.showMessage(mContext, "删除设备失败，请重试");
    }

    /**
     * 修改设备名称
     *
     * @param appDevice 设备对象
     */
    private void editOneDeviceName(final MAppDevice appDevice, final int curPos) {
        // Opens a name prompt filled with the current device name; the request is sent only from
        // the onInput callback.
        LoginDeviceUtil.showLoginDeviceNameAlert(mContext,
                                                 appDevice.getDeviceName(),
                                                 new LoginDeviceUtil.DeviceNameInputCallback() {

                                                     @Override
                                                     public void onInput(final String deviceName) {

                                                         // Same precondition as in the delete flow: the
                                                         // adapter's context must be an MLoginDeviceActivity.
                                                         final MLoginDeviceActivity context = (MLoginDeviceActivity) mContext;
                                                         context.progressShow("提交中");
                                                         ServiceFactory.getLoginDeviceService(mContext).updateOneDeviceName(
                                                                                                                            appDevice.getDeviceID(),
                                                                                                                            deviceName,
                                                                                                                            new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {

                                                                                                                                @Override
                                                                                                                                public void onSuccess(
                                                                                                                                                      MReturnObject data) {
                                                                                                                                    if (data != null &&
                                                                                                                                        data.isSuccess()) {
                                                                                                                                        // Looks up the item at the position captured at
                                                                                                                                        // click time, not the clicked object, and renames it
                                                                                                                                        // in place.
                                                                                                                                        MAppDevice curAppDevice = appDeviceList.get(curPos);
                                                                                                                                        curAppDevice.setDeviceName(deviceName);

                                                                                                                                        // Removing and re-adding at the same index keeps the
                                                                                                                                        // list order; the name change was already made on
                                                                                                                                        // the object itself.
                                                                                                                                        appDeviceList.remove(curPos);
                                                                                                                                        appDeviceList.add(curPos,
                                                                                                                                                          curAppDevice);
                                                                                                                                        notifyDataSetChanged();

                                                                                                                                        ToastUtil.showMessage(mContext,
                                                                                                                                                              "更换设备名称成功！");

                                                                                                                                        if (onDeviceListChangedListener != null) {
                                                                                                                                            // If the list has not changed since the click, both
                                                                                                                                            // arguments are the same object, which already
                                                                                                                                            // carries the new name.
                                                                                                                                            onDeviceListChangedListener.onDeviceUpdated(appDevice,
                                                                                                                                                                                        curAppDevice);
                                                                                                                                        }

                                                                                                                                    } else {
                                                                                                                                        failToEditOneDeviceName();
                                                                                                                                    }
                                                                                                                                    super.onSuccess(data);
                                                                                                                                }

                                                                                                                                ;

                                                                                                                                @Override
                                                                                                                                public void onError(
                                                                                                                                                    AppException appEx) {
                                                                                                                                    // Here the failure toast comes before base error
                                                                                                                                    // handling.
                                                                                                                                    failToEditOneDeviceName();
                                                                                                                                    super.onError(appEx);
                                                                                                                                }

                                                                                                                                ;

                                                                                                                                public void onHandleFinal() {
                                                                                                                                    // Hides the "提交中" progress shown before the request.
                                                                                                                                    context.progressHide();
                                                                                                                                };

                                                                                                                            });
                                                     }
                                                 });
    }

    /**
     * 更换设备名称失败
     */
    private void failToEditOneDeviceName() {
        ToastUtil.showMessage(mContext, "更换设备名称失败，请重试");
    }

    /**
     * 切换显示删除按钮
     */
    public void switchDeleteFlag() {
        // Only flips the flag. Rows show the new mode after they are bound again, for example
        // after notifyDataSetChanged.
        deleteFlag = !deleteFlag;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Neither callback runs on failure; they fire only after the list has been changed and
     * notifyDataSetChanged has been called.
     */
    public interface OnDeviceListChangedListener {

        /**
         * 注销设备时 回调
         *
         * @param deletedAppDevice
         * @param appDeviceList 注销结果 设备列表
         */
        void onDeviceDeleted(MAppDevice deletedAppDevice, List<MAppDevice> appDeviceList);

        /**
         * 编辑设备时回调
         *
         * @param curAppDevice
         * @param updatedAppDevice
         */
        void onDeviceUpdated(MAppDevice curAppDevice, MAppDevice updatedAppDevice);
    }
}
