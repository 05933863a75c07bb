/*
 * Extends the broker listener with download callbacks for a missing server, a confirm result and a
 * successful start.
 */
package com.obvalin.teatalk.core;

import com.dalnetix.cinclient.brokers.BaseBroker;

public interface IDataDownloadListener extends BaseBroker.BaseBrokerListener {

    void onServerNotExist(String url);

    void onConfirmResult(boolean result, String transId);

    void onStartOK();

}
