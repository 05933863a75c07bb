/*
 * Web view screen that loads its page URL after appending user profile parameters read from shared
 * preferences. It also handles phone numbers coming from the page. The flow runs from
 * startPhoneService, which stores the number and asks for call permission, to
 * authorizationSuccessful, which confirms in a dialog and opens the dialer. The request code
 * CALL_PHONE links the permission result back to the stored number.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.widget.dialog.YesOrNoDialog;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.storage.constant.IConstants;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 账户信息
 */

public class AccountInfoActivity extends GrounpBaseWebViewActivity {

    /**
     * Request code passed to accessPermissions and matched in authorizationSuccessful; other codes
     * are left to the base class.
     */
    public static final int CALL_PHONE = 1002;
    /**
     * Holds the number between the permission request and its result, because the result arrives
     * later in a separate callback.
     */
    private String mTelNumber;
    private final String[] callPermission = {android.Manifest.permission.CALL_PHONE};

    @Override
    protected void initView() {
        super.initView();
        // Caches the loading animation on disk as a decoded resource, so repeat openings avoid
        // decoding it again.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.mipmap.icon_webview_loading).apply(options).into(loadingImg);
        LogUtils.e("long",url);
        // The base class's url field is rewritten by getUrl before loading, so the page receives
        // the user parameters.
        baseWebView.loadUrl(getUrl(url));
    }


    @Override
    protected void startPhoneService(String telNumber) {
        mTelNumber = telNumber;
        // Stores the number first, then asks for permission; the number is read again only when
        // the grant comes back.
        accessPermissions("获取拨打电话权限", CALL_PHONE, callPermission, "0", "获取拨打电话权限", getString(R.string.call_illustrate));
    }

    @Override
    protected void authorizationSuccessful(int permissionsrequestCode) {
        super.authorizationSuccessful(permissionsrequestCode);
        if (permissionsrequestCode == CALL_PHONE) {
            if (!StringUtil.isEmpty(mTelNumber, true)) {
                // Strips any "tel:" prefix, for example "tel:12345" becomes "12345". The bare
                // number is shown in the dialog and the prefix is added back for the Uri.
                mTelNumber = mTelNumber.replace("tel:", "");
                new YesOrNoDialog(mActivity, "拨打电话", mTelNumber, (requestCode, isPositive) -> {
                    if (isPositive) {
                        // ACTION_DIAL opens the dialer with the number filled in; the call is
                        // placed only if the user presses call there.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mTelNumber);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    @Override
    protected void authorizationFailed(int permissionsrequestCode) {
        super.authorizationFailed(permissionsrequestCode);
    }

    /**
     * 将url 地址拼接固定参数
     */
    public String getUrl(String url) {
        // The URL is returned unchanged when it equals the user-agreement or privacy-agreement
        // address, or already contains "token" anywhere. A null URL goes on to the building
        // branch.
        if (!TextUtils.equals(url, IConstants.BASE_URL_COM.get("USER_AGREEMENT")) &&
                !TextUtils.equals(url, IConstants.BASE_URL_COM.get("PRIVACY_AGREEMENT")) &&
                (url == null || !url.contains("token"))) {
            String token = "";
            //token
            if (UserInfoUtil.isLogin()) {
                // The token is fetched through the router only for a logged-in user; otherwise it
                // stays an empty string.
                token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
            }
            //名字
            String name = (String) SharedPreferencesHelper.getParam(this, "truename", "");
            if (name != null && name != "") {
                try {
                    // The name is URL-encoded as UTF-8; if encoding throws, the raw name is kept
                    // and the error is only logged.
                    name = URLEncoder.encode(name, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e("COMM", e.getMessage());
                }
            }


            //所属企业
            String corpname = (String) SharedPreferencesHelper.getParam(this, "corpname", "");
            if (!StringUtil.isEmpty(corpname, true)) {
                try {
                    // Spaces are removed before encoding, for example "A B Co" becomes "ABCo".
                    corpname = corpname.replace(" ", "");
                    corpname = URLEncoder.encode(corpname, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e("COMM", e.getMessage());
                }
            }
            //企业信用代码
            String certificatesno = (String) SharedPreferencesHelper.getParam(this, "certificatesno", "");

            String applyerType = "2";
            String certificateType = "001";
            // A usertype of 10 sets applyerType to "1" and certificateType to "111". Any other
            // value, including the default 0, keeps "2" and "001".
            if ((int) SharedPreferencesHelper.getParam(this, "usertype", 0) == 10) {
                applyerType = "1";
            }
            if ((int) SharedPreferencesHelper.getParam(this, "usertype", 0) == 10) {
                certificateType = "111";
            }


            //userId
            String userId = (String) SharedPreferencesHelper.getParam(this, "loginaccountid", "");
            //手机号
            String usermobile = (String) SharedPreferencesHelper.getParam(this, "usermobile", "");
            //身份证号
            String idcard = (String) SharedPreferencesHelper.getParam(this, "idcard", "");
            // The parameters are joined in a fixed order. Only name and corpname were encoded
            // above; the other values are inserted raw.
            String str = "userid=" + userId + "&token=" + token + "&username=" + name + "&phone=" + usermobile + "&cardNo=" + idcard + "&companyName=" + corpname + "&socialNumber=" + certificatesno + "&applyerType=" + applyerType + "&certificateType=" + certificateType;
            if (!UserInfoUtil.isLogin()) {
                // A logged-out user gets the literal text "null" for each field, and applyerType
                // and certificateType are left out.
                str = "userid=null&token=null&username=null&phone=null&cardNo=null&companyName=null&socialNumber=null";
            }
            // Join rules, for example: "/page" becomes "/page?userid=…"; "/page?" and "/page?a=1&"
            // take the string directly; "/page?a=1" gets "&" before it.
            if (url != null && !"".equals(url) && !"null".equals(url)) {
                boolean isContains = url.contains("?");    // 是否含有?
                boolean isEnd = url.endsWith("?");          //是否?结尾
                boolean isAndEnd = url.endsWith("&");       //是否&结尾
                if (!isContains) {
                    url = url + "?" + str;
                } else {
                    if (isEnd) {
                        url = url + str;
                    } else if (!isEnd && !isAndEnd) {
                        url = url + "&" + str;
                    } else if (isAndEnd) {
                        url = url + str;
                    }
                }
            } else {
                // A null, empty or "null" URL falls back to the configured base web URL with the
                // parameters attached.
                url = IConstants.BASE_URL_COM.get("baseWebUrl") + "?" + str;
            }
            return url;
        } else {
            return url;
        }
    }
}
