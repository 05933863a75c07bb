/*
 * Holds what SecurePwdBuffer.buildResult produces: the encrypted password string, a key type
 * label, an index and the number of characters entered. The count has a setter but no getter here.
 */
package com.symetor.keyboard.secure;

 public class EncryptedPwdResult {

    private String keyType;
    private int index;
    private int count;//输入次数

    public String getEncryptedPwd() {
        return encryptedPwd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEncryptedPwd(String encryptedPwd) {
        this.encryptedPwd = encryptedPwd;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public int getIndex() {
        return index;
    }

    private String encryptedPwd;//密文密码

}
