package com.cydetia.view.other.component.qrcode.listener;

import com.cydetia.mobile.esn.model.command.MCommand;

/**
 * A screen that handles a scanned command itself.
 */
public interface IProcessScanListener {

    /** @return true when the command was handled */
    boolean processScanResult(MCommand command);
}
