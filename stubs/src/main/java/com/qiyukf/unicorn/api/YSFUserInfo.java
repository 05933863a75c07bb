// Stand-in for the QiYu user info (id, auth token and JSON data).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
