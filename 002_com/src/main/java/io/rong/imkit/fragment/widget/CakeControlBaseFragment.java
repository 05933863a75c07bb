/*
 * Abstract base for call-control fragments, adding only a public no-argument constructor.
 */
package io.rong.imkit.fragment.widget;

import io.rong.imkit.fragment.CakeCallBaseFragment;

/**
 * Cake Control 用户控件基类
 */
public abstract class CakeControlBaseFragment extends CakeCallBaseFragment {


    public CakeControlBaseFragment() {
    }
}
