package com.symetor.keyboard.secure;

/**
 * 安全键盘的密码缓冲区：按键逐个追加/删除，最后生成加密结果.
 */
public interface PwdBuffer {
    void clear();

    void deleteLast(int length);

    void append(String chars);

    EncryptedPwdResult buildResult();
}
