/*
 * Forwards a pay-result string to the listener registered in PayAppletsManager: toBack logs the
 * string and hands it to setResultCallBack, which calls payWeChatAppletsResult on that listener.
 * The listener has to be registered with PayAppletsManager before toBack runs.
 */
package renvevex.ccb.llbt.ccbpaylibrary.utils;

import android.content.Context;
import android.util.Log;

import renvevex.ccb.llbt.ccbpaylibrary.PayAppletsManager;
import renvevex.ccb.llbt.ccbpaylibrary.linstener.PayAppletsResultLinstener;

public class CCBController {

  private static CCBController instant;

  public static CCBController getInstance() {
    if (instant == null) {
      synchronized (CCBController.class) {
        if (instant == null) {
          instant = new CCBController();
        }
      }
    }
    return instant;
  }

  public void toBack(Context context, String parame, PayAppletsResultLinstener resultLinstener) {
    Log.i("TAG", "===:"+parame);
    setResultCallBack(parame);
  }

  private static PayResultCallback mcallback;

  /**
   * If no listener is registered at call time, the data string is dropped without any error.
   */
  public void setResultCallBack(String data) {
    if (PayAppletsManager.getInstance().getListener() != null) {
      PayAppletsManager.getInstance().getListener().payWeChatAppletsResult(data);
    }
  }

}
