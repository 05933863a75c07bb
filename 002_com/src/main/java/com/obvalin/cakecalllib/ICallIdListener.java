/*
 * Single-method callback that receives a call id as a string.
 */
package com.obvalin.cakecalllib;

public interface ICallIdListener {
    void onGetId(String id);
}
