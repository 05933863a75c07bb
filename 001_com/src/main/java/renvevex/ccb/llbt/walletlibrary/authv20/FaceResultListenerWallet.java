package renvevex.ccb.llbt.walletlibrary.authv20;

/**
 * Callback for the result of liveness detection and comparison; only a non-null listener is
 * called.
 */
public interface FaceResultListenerWallet {
    /**
     * 成功 调用活体检测成功
     *
     * @param resultCode 返回码
     * @param message    返回信息
     */
    void onSuccess(String resultCode, String message);

    /**
     * 失败 错误可在此处处理也可传递给人脸服务统一处理
     *
     * @param resultCode 返回码
     * @param message    返回信息
     * @return true自己处理，false人脸服务处理
     */
    boolean onFail(String resultCode, String message);
}
