/*
 * Contract for pushing advertisement results: notifyAd hands a ReturnObject on, and
 * addAdObservable registers an AdObserver.
 */
package com.cydetia.view.other.ccb.advertisement.util;

import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;

public interface AdObservable {

    public void notifyAd(ReturnObject obj);

    public void addAdObservable(AdObserver observer);
}
