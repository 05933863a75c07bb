/*
 * Lists app and device facts in a divided RecyclerView. createView inflates layout_device, stores
 * the context in the inherited field and sets up the list. initData reads that context, the list
 * and the title view, so it must run after both createView and setTitle. It then builds
 * label/value DeviceInfo rows from PackageManager, ApplicationInfo and Build and hands them to a
 * DeviceAdapter.
 */
package com.velnotra.platform.jump.lib.trace.page.service.common_tools.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.device.bean.DeviceInfo;

import java.util.ArrayList;

public class DevicePage extends BasePage {

  private RecyclerView rv_device;

  @Override
  public String getName() {
    return "设备信息";
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_device;
  }

  @Override
  public String getTag() {
    return "DevicePage";
  }

  @Override
  public View createView(Context context) {
    // The null parent means no layout params from a container are applied at inflation.
    View view = LayoutInflater.from(context).inflate(R.layout.layout_device, null, false);
    this.context = context;
    initView(view, context);
    return view;
  }

  private void initView(View view, Context context) {
    rv_device = (RecyclerView) view.findViewById(R.id.rv_device);
    DividerItemDecoration divider = new DividerItemDecoration(context,
        DividerItemDecoration.VERTICAL);
    // Uses the library's divider drawable instead of the default one between the vertical rows.
    divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
    rv_device.addItemDecoration(divider);
  }

  @Override
  public void initData() {
    title.setText(getName());
    ArrayList<DeviceInfo> devices = new ArrayList<>();
    PackageInfo pi = getPackageInfo(context);
    devices.add(new DeviceInfo("包名", pi.packageName));
    devices.add(new DeviceInfo("应用版本名", pi.versionName));
    devices.add(new DeviceInfo("应用版本号", String.valueOf(pi.versionCode)));
    // ApplicationInfo.minSdkVersion exists only from API 24 (N), so on older devices the list has
    // no minimum-version row.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      devices.add(new DeviceInfo("最低系统版本号", String.valueOf(context.getApplicationInfo().minSdkVersion)));
    }
    devices.add(new DeviceInfo("目标系统版本号", String.valueOf(context.getApplicationInfo().targetSdkVersion)));
    // Joins manufacturer and model with a hyphen. The next row puts the release string before the
    // SDK level in parentheses, for example "13 (33)".
    devices.add(new DeviceInfo("手机型号", Build.MANUFACTURER + "-" + Build.MODEL));
    devices.add(new DeviceInfo("系统版本", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"));
    DeviceAdapter adapter = new DeviceAdapter(context, devices);
    rv_device.setAdapter(adapter);
  }

  /**
   * Looks up this app's own package. Any exception is printed, and the method then returns null
   * instead of throwing.
   */
  PackageInfo getPackageInfo(Context context) {
    PackageInfo pi = null;
    try {
      PackageManager pm = context.getPackageManager();
      pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pi;
  }

  @Override
  public void setListener() {

  }
}
