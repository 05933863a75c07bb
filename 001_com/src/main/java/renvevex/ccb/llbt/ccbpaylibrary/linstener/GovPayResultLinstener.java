package renvevex.ccb.llbt.ccbpaylibrary.linstener;

/**
 * 缴费结果回调: the bill state text when the pay page closes, and requests of the page for other
 * SDKs (for example account opening), answered through the given listener.
 */
public interface GovPayResultLinstener {
    void payResultCallBack(String result);

    void otherResultCallBack(String type, String json, GovPayResponseThirdSdkListener listener);
}
