package com.symetor.framework.transaction;

/**
 * 交易异常：交易码/错误码 + 提示信息.
 */
public class TransactionException extends Exception {

    private String code;

    private final String info;

    public TransactionException(String info) {
        this(null, info, null);
    }

    public TransactionException(String code, String info, Throwable cause) {
        super(info, cause);
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "TransactionException{code=" + code + ", info=" + info + "}";
    }
}
