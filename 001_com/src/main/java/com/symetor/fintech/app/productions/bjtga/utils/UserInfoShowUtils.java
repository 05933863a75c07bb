/*
 * Masks and formats the signed-in user's personal data for display, maps the user's real-name
 * level to a label, icon or flag, builds image download links, serializes login state to JSON for
 * H5 pages, and saves or clears the session. Profile reads go to the user bean in MemoryData,
 * while tokens, account ids and types go through CCBRouter paths under /GASPD, so saveUser must
 * run before the readers return real data. getName and getToH5UserInfo ask UserInfoUtil.isLogin,
 * whereas isLogin here only checks that the routed token is non-empty.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.ImageDownloadUrlGenerateUtils;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.http.bean.UpdateMineInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UserInfoShowUtils {
    /**
     * Returns "" when UserInfoUtil reports no login or no user bean is in memory; otherwise a real
     * name is masked, and only when it is empty does the nickname, then the login number, appear
     * unmasked.
     */
    public static String getName() {
        String name = "";
        if(UserInfoUtil.isLogin()){
            if(MemoryData.getInstance()==null || MemoryData.getInstance().getUserInfo()==null)
                return name;

            UserInfoResponseBean bean = MemoryData.getInstance().getUserInfo();
            name = bean.getName();
            if (!TextUtils.isEmpty(name)) {
                // Spaces are removed before masking, so "ab c" becomes "abc" and then "**c"; a
                // one-character name is returned as is.
                name = name.replaceAll(" ", "");
                if (name.length() < 2) return name;
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < name.length() - 1; i++) {
                    stringBuffer.append("*");
                }
                name = stringBuffer.toString() + name.substring(name.length() - 1, name.length());
            } else if (!TextUtils.isEmpty(bean.getNickname())) {
                name = bean.getNickname();
            } else if (!TextUtils.isEmpty(bean.getLoginNo())) {
                name = bean.getLoginNo();
            } else {
                name = "";
            }
        }
        return name;
    }
    /**
     * Stars all but the last len characters, e.g. "12345678" with len 4 gives "****5678"; null,
     * empty or strings no longer than len come back unchanged.
     */
    public static String getSecrecyText(String idcard,int len){
        if (!TextUtils.isEmpty(idcard) && idcard.length() > len) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < idcard.length() - len; i++) {
                stringBuffer.append("*");
            }
            idcard = stringBuffer.toString() + idcard.substring(idcard.length() - len, idcard.length());
        }
        return idcard;
    }
    /**
     * Keeps the first six and last two characters while the greedy middle group takes the rest: a
     * 15-character number loses seven characters to six asterisks, giving 14, so the 18 check no
     * longer matches; an 18-character one trades ten for nine. Other lengths are unchanged, null
     * or empty gives "".
     */
    public static String formatIDNumber(String idcard){
        if (!TextUtils.isEmpty(idcard)) {
            if (idcard.length() == 15) {
                idcard = idcard.replaceAll("(\\w{6})\\w*(\\w{2})", "$1******$2");
            }
            if (idcard.length() == 18) {
                idcard = idcard.replaceAll("(\\w{6})\\w*(\\w{2})", "$1*********$2");
            }

        } else {
            idcard = "";
        }
        return idcard;
    }

    /**
     * Masks the middle four digits of an 11-digit number, "13812345678" to "138****5678"; other
     * lengths, null, and strings with non-digits stay unchanged.
     */
    public static String formatPhoneNumber1(String telephone){
        if (!TextUtils.isEmpty(telephone) && telephone.length() == 11){
            telephone = telephone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return telephone;
    }

    /**
     * Masks characters 3 to 6 whatever they are, and returns "" for null, empty or any length
     * other than 11.
     */
    public static String formatPhoneNumber(String telephone) {

        if (!TextUtils.isEmpty(telephone)) {
            if (telephone.length() == 11){
                telephone = telephone.substring(0, 3) + "****" + telephone.substring(7);
            } else return "";
        } else {
            return "";
        }
        return telephone;
    }

    /**
     * Yields icon_default_matter for every level; a null level throws NullPointerException from
     * the string switch.
     */
    public static int getAuthState() {
        int authIconInt = R.mipmap.icon_default_matter;
        String userRealLvl = MemoryData.getInstance().getUserInfo().getUserRealLvl();
        switch (userRealLvl) {
            case "RC04":
            case "RC05":
                break;
            case "RC03":
            default:
                break;
        }
        return authIconInt;
    }

    /**
     * Same result and null behaviour as getAuthState.
     */
    public static int getAuthAgedState() {
        int authIconInt = R.mipmap.icon_default_matter;
        String userRealLvl = MemoryData.getInstance().getUserInfo().getUserRealLvl();
        switch (userRealLvl) {
            case "RC04":
            case "RC05":
                break;
            case "RC03":
            default:
                break;
        }
        return authIconInt;
    }

    /**
     * RC04 and RC05 give the level-four label, any other code keeps the level-three default; a
     * null level throws NullPointerException.
     */
    public static String getAuthStateText() {
        String authState = "三级认证";
        String userRealLvl = MemoryData.getInstance().getUserInfo().getUserRealLvl();
        switch (userRealLvl) {
            case "RC04":
            case "RC05":
                authState = "四级认证";
                break;
            case "RC03":
            default:
                break;
        }
        return authState;

    }

    /**
     * Joins the download path and "image-service/downloadImage?" with exactly one slash, so "base"
     * and "base/" both give "base/image-service/downloadImage?"; a null path throws at endsWith.
     */
    public static String getImageUrl(String imageName){
        String imageDownloadUrl ="";
        String imageDownloadPath = Hosts.getInstance().getImageDownloadPath();
        if(!imageDownloadPath.endsWith("/")){
            imageDownloadUrl = imageDownloadPath+"/image-service/downloadImage?";
        }else {
            imageDownloadUrl = imageDownloadPath+"image-service/downloadImage?";
        }

        ImageDownloadUrlGenerateUtils imageUrlInstance =ImageDownloadUrlGenerateUtils.getInstance(imageDownloadUrl);
        String imageUrl = imageUrlInstance.generateDownloadUrl("GSP_PRIVATE","GSP_APP_001",imageName);
        return imageUrl;
    }
    /**
     * Same base as getImageUrl, but with the public pair of constants.
     */
    public static String getPublicImageUrl(String imageName){
        String imageDownloadUrl ="";
        String imageDownloadPath = Hosts.getInstance().getImageDownloadPath();
        if(!imageDownloadPath.endsWith("/")){
            imageDownloadUrl = imageDownloadPath+"/image-service/downloadImage?";
        }else {
            imageDownloadUrl = imageDownloadPath+"image-service/downloadImage?";
        }

        ImageDownloadUrlGenerateUtils imageUrlInstance =ImageDownloadUrlGenerateUtils.getInstance(imageDownloadUrl);
        String imageUrl = imageUrlInstance.generateDownloadUrl("GSP_PUBLIC","GSP_APP_002",imageName);
        return imageUrl;
    }

    /**
     * Logged in, the map carries profile fields from MemoryData plus the routed token; otherwise
     * only isLogin "0". Each map is an anonymous HashMap subclass filled in its initializer block,
     * then serialized by fastjson.
     */
    public static String getToH5UserInfo() {
        String loginMsgJsonStr;
        if (UserInfoUtil.isLogin()) {
            UserInfoResponseBean userInfo = MemoryData.getInstance().getUserInfo();
            UserInfoResponseBean beans = userInfo;
            HashMap<String, String> persionloginMap = new HashMap<String, String>() {{
                put("isLogin", "1");
                put("authType", beans.getAuthType());
                put("userRealLvl",beans.getUserRealLvl());
                put("acctType", beans.getAcctType());
                put("userName", beans.getName());
                put("userCard", beans.getIdcard());
                put("userMobile", beans.getPhone());
                put("userToken", (String) CCBRouter.getInstance().build("/GASPD/getToken").value());
                put("companyName", beans.getCorpName());
                put("certificateSno", beans.getCertificateSno());
            }};
            loginMsgJsonStr = JSON.toJSONString(persionloginMap);
        } else {
            HashMap<String, String> persionloginMap1 = new HashMap<String, String>() {{
                put("isLogin", "0");
            }};
            loginMsgJsonStr = JSON.toJSONString(persionloginMap1);
        }
        return loginMsgJsonStr;
    }

    public static void userLogout(Activity context){
        UserInfoUtil.cleanUser();
    }
    /**
     * After clearing the user, posts UpdateMineInfo on the default EventBus so its subscribers can
     * refresh.
     */
    public static void userLogoutUpdateMine(Activity context) {
        UserInfoUtil.cleanUser();
        EventBus.getDefault().post(new UpdateMineInfo());
    }

    /**
     * True only for RC04 or RC05; any exception, such as a missing user bean, gives false, and a
     * null level fails both equals checks.
     */
    public static boolean isGjAuth() {
        try {
            UserInfoResponseBean bean = MemoryData.getInstance().getUserInfo();
            String userRealLvl = bean.getUserRealLvl();
            if ("RC04".equals(userRealLvl) || "RC05".equals(userRealLvl)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same result as isGjAuth, but a null level throws inside the switch and is caught, still
     * giving false.
     */
    public static boolean isAlreadyAuth() {
        try {
            UserInfoResponseBean bean = MemoryData.getInstance().getUserInfo();
            String userRealLvl = bean.getUserRealLvl();
            switch (userRealLvl) {
                case "RC04":
                case "RC05":
                    return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A non-String value behind /GASPD/getToken would fail the cast.
     */
    public static boolean isLogin(){
        String token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
        return !TextUtils.isEmpty(token);
    }

    /**
     * The bean goes into MemoryData first; tokens are routed only when non-empty, so an empty
     * argument leaves earlier values untouched. The login number is written under both setLoginNo
     * and setAccount, the account type under setUserType and setAccountType. A null bean is
     * stored, then throws NullPointerException at getLoginNo.
     */
    public static void saveUser(String userToken, UserInfoResponseBean infoResponseBean, String accessToken, String uuid){
        MemoryData.getInstance().setUserInfo(infoResponseBean);
        if (!TextUtils.isEmpty(userToken)) {
            CCBRouter.getInstance().build("/GASPD/setToken").withString("token", userToken).go();
        }
        if (!TextUtils.isEmpty(accessToken)) {
            CCBRouter.getInstance().build("/GASPD/setAccessToken").withString("accessToken", accessToken).go();
        }
        if (!TextUtils.isEmpty(uuid)) {
            CCBRouter.getInstance().build("/GASPD/setUuid").withString("uuid", uuid).go();
        }

        CCBRouter.getInstance().build("/GASPD/setLoginNo").withString("loginNo", infoResponseBean.getLoginNo()).go();
        CCBRouter.getInstance().build("/GASPD/setLoginAccountId").withString("loginAccountId", infoResponseBean.getLoginAccountId()).go();
        CCBRouter.getInstance().build("/GASPD/setAccount").withString("account", infoResponseBean.getLoginNo()).go();
        CCBRouter.getInstance().build("/GASPD/setUserType").withString("userType", infoResponseBean.getAcctType()).go();
        CCBRouter.getInstance().build("/GASPD/setAccountType").withString("accountType", infoResponseBean.getAcctType()).go();


    }
}
