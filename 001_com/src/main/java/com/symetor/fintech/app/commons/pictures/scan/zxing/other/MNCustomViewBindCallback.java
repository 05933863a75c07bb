/*
 * Lets callers set up the controls of a custom layout after it is created.
 */
package com.symetor.fintech.app.commons.pictures.scan.zxing.other;

import android.view.View;

public interface MNCustomViewBindCallback {

    /**
     * 当布局被创建后，你可以获取到的布局中的所有控件，并进行相应设置
     *
     * @param view 您的UI布局
     */
    void onBindView(View view);
}
