package com.symetor.fintech.app.commons.ga.http.constant;

/**
 * Server paths and request codes shared by the helpers and presenters that implement it.
 */
public interface IUrisApps {
}
