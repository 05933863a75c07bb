package com.symetor.fintech.app.commons.router.template;

/**
 * Companion of a class with @JXRouterParam fields: copies the extras into the target.
 */
public interface IExtra {
    void loadExtra(Object obj);
}
