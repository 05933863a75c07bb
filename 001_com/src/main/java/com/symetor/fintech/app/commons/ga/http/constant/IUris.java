package com.symetor.fintech.app.commons.ga.http.constant;

/**
 * Marks the helpers and presenters that talk to the app server (gsp/..., jnt/...); each of them names its own
 * paths and request codes.
 */
public interface IUris {
}
