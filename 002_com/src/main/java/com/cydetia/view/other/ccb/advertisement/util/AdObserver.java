/*
 * Callback that receives, through onNext, the ReturnObject an AdObservable pushes.
 */
package com.cydetia.view.other.ccb.advertisement.util;

import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;

public interface AdObserver {

    public void onNext(ReturnObject ro);
}
