/*
 * Binds DeviceInfo entries to the item_device row layout through the RecyclerViewAdapter base,
 * writing each entry's name and value into the row's name and value text views.
 */
package com.velnotra.platform.jump.lib.trace.page.service.common_tools.device;

import android.content.Context;
import android.text.TextUtils;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.adapter.RecyclerViewAdapter;
import com.velnotra.platform.jump.lib.trace.adapter.delegate.ViewHolder;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.device.bean.DeviceInfo;

import java.util.List;

public class DeviceAdapter extends RecyclerViewAdapter<DeviceInfo> {
  public DeviceAdapter(Context context, List<DeviceInfo> data) {
    super(context, R.layout.item_device, data);
  }

  @Override
  protected void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
    // A null or empty name hides both text views, even when a value is present. The else branch
    // makes both views visible again, so a row hidden by this check does not stay hidden when it
    // is bound to a named entry.
    if (TextUtils.isEmpty(deviceInfo.name)) {
      holder.setVisible(R.id.name, false);
      holder.setVisible(R.id.value, false);
    } else {
      holder.setVisible(R.id.name, true);
      holder.setVisible(R.id.value, true);
      holder.setText(R.id.name, deviceInfo.name);
      holder.setText(R.id.value, deviceInfo.value);
    }
  }
}
