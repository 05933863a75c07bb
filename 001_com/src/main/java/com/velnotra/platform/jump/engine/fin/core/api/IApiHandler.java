package com.velnotra.platform.jump.engine.fin.core.api;

import android.app.Activity;

import com.velnotra.platform.jump.core.api.IApiModule;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies extension API modules for applets and H5 pages.
 */
public interface IApiHandler {

    /**
     * This method is for applets.
     */
    List<IApiModule> getExtendApi(@NotNull Activity activity);

    /**
     * This method is for H5 pages.
     */
    List<IApiModule> getH5ExtendApi(@NotNull Activity activity);

}
