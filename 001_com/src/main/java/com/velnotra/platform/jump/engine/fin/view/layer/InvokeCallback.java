/*
 * Wraps the library's native-view callback so results are reported through a package type;
 * onSuccess and onFail forward their map, and do nothing when no callback was wrapped.
 */
package com.velnotra.platform.jump.engine.fin.view.layer;

import com.syvonix.lib.applet.interfaces.INativeView;

import java.util.Map;

public class InvokeCallback {

  private final INativeView.ICallback callback;

  public InvokeCallback(INativeView.ICallback callback) {
    this.callback = callback;
  }

  public void onSuccess(Map<String, Object> data) {
    if (callback != null) {
      callback.onSuccess(data);
    }
  }

  public void onFail(Map<String, Object> error) {
    if (callback != null) {
      callback.onFail(error);
    }
  }


}
