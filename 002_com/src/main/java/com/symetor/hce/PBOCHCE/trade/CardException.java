package com.symetor.hce.PBOCHCE.trade;

/**
 * 卡片（HCE）运算异常.
 */
public class CardException extends Exception {
    public CardException(String message, Throwable cause) {
        super(message, cause);
    }
}
