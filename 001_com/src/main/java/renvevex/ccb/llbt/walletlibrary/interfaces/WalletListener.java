/*
 * Single-method callback receiving a wallet result as one string.
 */
package renvevex.ccb.llbt.walletlibrary.interfaces;

/**
 *  * @desc 钱包结果回调接口
 *  
 */
public interface WalletListener {
    void walletResultCallBack(String resultStr);


}
