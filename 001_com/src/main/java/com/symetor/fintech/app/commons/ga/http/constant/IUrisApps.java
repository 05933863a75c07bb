package com.symetor.fintech.app.commons.ga.http.constant;

/**
 * Marks the helpers and presenters that talk to the APPS service (APPS/...); each of them names its own
 * paths and request codes.
 */
public interface IUrisApps {
}
