package com.symetor.fintech.app.commons.ga.http.constant;

/**
 * Marks the helpers and presenters that talk to the Yp services (yp/...); each of them names its own
 * paths and request codes.
 */
public interface IUrisYp {
}
