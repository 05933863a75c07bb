/*
 * Keeps typed password characters encrypted one at a time through eSafeLib and turns them into one
 * encrypted password on request. append encrypts each character into chars, and deleteLast drops
 * the newest one. buildResult decrypts all size entries with charDecrypt, re-encrypts them with
 * pwdEncrypt and resets the buffer.
 */
package com.symetor.keyboard.secure;

import com.symetor.crypto.tp.tool.eSafeLib;

public class SecurePwdBuffer implements PwdBuffer {
    /**
     * 存储加密后的密码使用的是String 类型的数据
     */
    String[] chars;

    /**
     * Starts true, so decryptPwd works before any clear; it turns false after clear or after the
     * last character is deleted.
     */
    private boolean hasInput = true;
    /**
     * 保存键盘字符的数组的容量，默认是 150。
     */
    public static int capacity = 150;
    byte[][] encBlocks;
    int sizeFactor = 1;
    private int size;

    public SecurePwdBuffer(eSafeLib safeLib) {
        this.encBlocks = new byte[capacity * sizeFactor][];
        this.size = 0;
        this.chars = new String[capacity * sizeFactor];
        this.safeLib = safeLib;
    }

    @Override
    public void clear() {

        this.chars = new String[capacity * this.sizeFactor];

        this.size = 0;

        hasInput = false;

    }

    @Override
    public void deleteLast(int l) {
        /**
         *  判断里面是不是有字符， 如果有 的话， 则  size  自减  ，否则的话， 就不变
         */
        if (size > 0) {
            // Only one entry is removed, whatever the value of l.
            size--;
            this.chars[size] = null;
            if (size == 0)
                hasInput = false;
        }
    }

    @Override
    public void append(String chars) {
        // Beyond capacity (150 entries by default) the store throws, and the catch drops the
        // character without changing size.
        try {
            String str = safeLib.charEncrypt(chars);
            this.chars[size] = str;
            size++;
            hasInput = true;
        } catch (Exception localException) {
        }

    }

    /**
     * 生成加密结果，之后重置密码字符数组。
     */
    @Override
    public EncryptedPwdResult buildResult() {
        EncryptedPwdResult res = new EncryptedPwdResult();
        if (safeLib == null) {
            return null;
        }
        String encyptPwd = safeLib.pwdEncrypt(decryptPwd());

        this.chars = new String[capacity * this.sizeFactor];

        res.setIndex(0);
        res.setEncryptedPwd(encyptPwd);
        res.setKeyType("none");
        // The count is read before size is reset to zero.
        res.setCount(this.size);
        this.size = 0;
        return res;

    }

    private eSafeLib safeLib;

    public String decryptPwd() {
        String res = null;
        if (hasInput) {
            res = safeLib.charDecrypt(chars, this.size);
        }

        return res;
    }
}
