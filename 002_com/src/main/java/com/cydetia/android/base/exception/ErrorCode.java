package com.cydetia.android.base.exception;

/**
 * Error codes carried by {@link AppException}: a numeric code and a text shown to the user.
 */
public enum ErrorCode {
    e1003(1003, "登录已失效，请重新登录"),
    e3000(3000, "系统异常，请稍后重试"),
    e3006(3006, "网络连接失败，请检查网络"),
    e8001(8001, "服务器请求失败"),
    e8002(8002, "服务器返回数据错误"),
    e8003(8003, "网络不可用，请检查网络设置"),
    e8016(8016, "数据库操作失败"),
    e9000(9000, "用户名或密码错误");

    private final int code;
    private final String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int code() {
        return code;
    }

    public String desc() {
        return desc;
    }

    /** The ErrorCode with this numeric code, or null. */
    public static ErrorCode valueOf(int code) {
        for (ErrorCode c : values()) {
            if (c.code == code) return c;
        }
        return null;
    }
}
