/*
 * Prepares shared libraries at application start. It enables logging through LogUtils, then gives
 * ServiceLoadMatterUtil a list of LoadServicePresenter1 entries, which is empty here.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.app.Application;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.productions.bjtga.storage.constant.IConstants;
import com.symetor.fintech.app.productions.bjtga.utils.matters.LoadServicePresenter1;
import com.symetor.fintech.app.productions.bjtga.utils.matters.ServiceLoadMatterUtil;

import java.util.ArrayList;

public class LibraryConfiguration implements IConstants {
    public static void initializationConfiguration(Application application){
        LogUtils.init(true);
        // The braces create an anonymous ArrayList subclass with no added members; it behaves as a
        // plain empty list.
        ArrayList<LoadServicePresenter1> loadServicePresenter1s = new ArrayList<LoadServicePresenter1>(){
        };
        ServiceLoadMatterUtil.init(loadServicePresenter1s);
    }
}
