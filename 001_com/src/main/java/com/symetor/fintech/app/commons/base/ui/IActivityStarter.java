package com.symetor.fintech.app.commons.base.ui;

import android.os.Bundle;

/**
 * Something that can open screens: an Activity or a Fragment.
 */
public interface IActivityStarter {

    void startActivity(Class<?> targetClass);

    void startActivityForResult(Class<?> targetClass, int requestCode);

    void startActivity(Class<?> targetClass, Bundle bundle);

    void startActivityForResult(Class<?> targetClass, Bundle bundle, int requestCode);
}
