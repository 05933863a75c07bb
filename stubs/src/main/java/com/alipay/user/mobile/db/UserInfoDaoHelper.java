// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
// The SDK's user table is filled only by a successful Alipay login, which needs the Alipay
// servers; the stand-in keeps the users in memory, so the list is empty in this build.
package com.alipay.user.mobile.db;

import android.content.Context;

import com.alipay.user.mobile.account.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoDaoHelper {
    private static UserInfoDaoHelper instance;
    private final List<UserInfo> users = new ArrayList<>();

    private UserInfoDaoHelper() {
    }

    public static synchronized UserInfoDaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDaoHelper();
        }
        return instance;
    }

    public synchronized List<UserInfo> getAllUserInfoList() {
        return new ArrayList<>(users);
    }
}
