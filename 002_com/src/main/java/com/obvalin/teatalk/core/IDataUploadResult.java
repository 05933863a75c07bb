/*
 * A single callback carrying a boolean outcome, passed to the favorite upload methods of
 * IDataTransAction.
 */
package com.obvalin.teatalk.core;

public interface IDataUploadResult {
    void onResult(boolean result);
}
