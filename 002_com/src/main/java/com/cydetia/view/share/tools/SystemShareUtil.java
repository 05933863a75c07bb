package com.cydetia.view.share.tools;

import android.content.Intent;
import android.os.Bundle;

/**
 * Carries a share that came from another app (ACTION_SEND / ACTION_SEND_MULTIPLE) through the
 * screens that pick where it goes.
 */
public class SystemShareUtil {

    /** extra holding the original share intent's action, type and extras */
    public static final String EXTRA_SHARE = "system_share_bundle";

    /** Copies the pending share of source (the original share or one carried along) into target. */
    public static void transShareBundle(Intent target, Intent source) {
        if (target == null || source == null) return;
        Bundle carried = source.getBundleExtra(EXTRA_SHARE);
        if (carried == null && (Intent.ACTION_SEND.equals(source.getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(source.getAction()))) {
            carried = new Bundle();
            carried.putString("action", source.getAction());
            carried.putString("type", source.getType());
            if (source.getExtras() != null) carried.putAll(source.getExtras());
        }
        if (carried != null) target.putExtra(EXTRA_SHARE, carried);
    }

    /** Turns the carried share back into the share intent's form on the last screen. */
    public static void transShareBundleEnd(Intent target, Intent source) {
        if (target == null || source == null) return;
        Bundle carried = source.getBundleExtra(EXTRA_SHARE);
        if (carried == null) return;
        target.setAction(carried.getString("action"));
        if (carried.getString("type") != null) target.setType(carried.getString("type"));
        Bundle extras = new Bundle(carried);
        extras.remove("action");
        extras.remove("type");
        target.putExtras(extras);
    }
}
