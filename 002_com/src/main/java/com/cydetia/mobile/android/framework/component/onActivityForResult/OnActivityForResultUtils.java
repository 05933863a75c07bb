package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a callback, through a view-less fragment
 * added to the calling activity.
 */
public class OnActivityForResultUtils {

    private static final String TAG = "OnActivityForResultFragment";

    public static void startActivityForResult(Context context, int requestCode, Intent intent,
                                              SimpleOnActivityForResultCallback callback) {
        if (!(context instanceof FragmentActivity)) {
            if (callback != null) callback.failed(0, null);
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.start(requestCode, intent, callback);
    }

    /** Receives the results of the activities it started. */
    public static class ResultFragment extends Fragment {

        private final android.util.SparseArray<SimpleOnActivityForResultCallback> callbacks =
                new android.util.SparseArray<SimpleOnActivityForResultCallback>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void start(int requestCode, Intent intent, SimpleOnActivityForResultCallback callback) {
            callbacks.put(requestCode, callback);
            try {
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                callbacks.remove(requestCode);
                if (callback != null) callback.failed(0, null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SimpleOnActivityForResultCallback cb = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (cb != null) cb.success(resultCode, data);
        }
    }
}
