// Stand-in for the QiYu shop/session-list entrance listener.
package com.qiyukf.unicorn.api.pop;

import android.content.Context;

public interface OnShopEventListener {
    boolean onShopEntranceClick(Context context, String url);

    boolean onSessionListEntranceClick(Context context);
}
