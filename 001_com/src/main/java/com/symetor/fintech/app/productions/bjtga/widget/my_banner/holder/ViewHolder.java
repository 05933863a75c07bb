/*
 * Contract for a banner page: build the page's view once, then fill it for each item.
 */
package com.symetor.fintech.app.productions.bjtga.widget.my_banner.holder;

import android.content.Context;
import android.view.View;

public interface ViewHolder<T> {

  View createView(Context context);

  void onBindView(View view, T data, int position, int size);
}
