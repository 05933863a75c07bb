/*
 * Callback for scan updates: a list of URLs or one decoded result.
 */
package com.symetor.fintech.app.commons.pictures.scan.utils;

import java.util.List;

public interface ScanChangeListener {
    public void ScanChange(List<String> scanUrl);
    public void ScanResult(String scanResult);
}
