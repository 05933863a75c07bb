package com.bratarex.library.utils;

/** Toasts of the IM screens: those of com.android.api.utils.android.ToastUtils. */
public class ToastUtils extends com.android.api.utils.android.ToastUtils {
}
