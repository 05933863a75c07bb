/*
 * Holds a user's account profile as returned by the server, and can be serialized both with Java
 * serialization and as an Android Parcelable. Most members are plain accessors. The derived
 * getters choose between person and company fields by acctType, with "20" selecting the company
 * side, and between contact and user mobile. isAuth and getUcBindCardList branch on the tenancy id
 * read from MemoryData on each call. goLicencesTypeAndCardNo searches whichever card list
 * getUcBindCardList selects, and the Parcel constructor reads values back in the order
 * writeToParcel writes them.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoResponseBean implements Serializable,Parcelable {
    private String isSetPw;
    private String legalCertnoBeginDate;
    private String legalCertnoEndDate;
    private String isCertExpireValid;
    private String  isElecSign;
    /**
     * getUcBindCardList returns this list in place of ucBindCardList when the tenancy id is
     * 610000000000, creating it empty there on first access.
     */
    private List<CardBean> shaanxiUcBindCardDoList;
    private String authType;
    private String secretStr;
    private String isGuided;
    private String fingerPrintNo;
    private String  alipayId;
    private String  uniqueId;
    private String  certEffDate;
    private String  certExpDate;
    /**
     * These counters are ints, so absent values read as 0. writeToParcel does not write any of the
     * three, so they come back as 0 after unparcelling.
     */
    private int subSearchAllNum;
    private int sysMemberColmatterNum;
    private int sysMsgSendNum;
    private String  staffCode;
    private String  zfbInfo;

    /**
     * writeToParcel does not write the image, video, sex, payment and licence fields below, so a
     * bean rebuilt from a Parcel has them null.
     */
    private String backPic;
    private String frontPic;
    private String userSex;
    private String videoUrl;
    private String videopicOne;
    private String videopicThree;
    private String videopicTwo;
    private String  userAlipay;
    private String finLicence;

    public String getIsSetPw() {
        return isSetPw;
    }

    public void setIsSetPw(String isSetPw) {
        this.isSetPw = isSetPw;
    }

    public String getLegalCertnoBeginDate() {
        return legalCertnoBeginDate;
    }

    public void setLegalCertnoBeginDate(String legalCertnoBeginDate) {
        this.legalCertnoBeginDate = legalCertnoBeginDate;
    }

    public String getLegalCertnoEndDate() {
        return legalCertnoEndDate;
    }

    public void setLegalCertnoEndDate(String legalCertnoEndDate) {
        this.legalCertnoEndDate = legalCertnoEndDate;
    }

    public String getIsCertExpireValid() {
        return isCertExpireValid;
    }

    public void setIsCertExpireValid(String certExpireValid) {
        isCertExpireValid = certExpireValid;
    }

    public String getIsElecSign() {
        return isElecSign;
    }

    public void setIsElecSign(String isElecSign) {
        this.isElecSign = isElecSign;
    }

    public List<CardBean> getShaanxiUcBindCardDoList() {
        return shaanxiUcBindCardDoList;
    }

    public void setShaanxiUcBindCardDoList(List<CardBean> shaanxiUcBindCardDoList) {
        this.shaanxiUcBindCardDoList = shaanxiUcBindCardDoList;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getSecretStr() {
        return secretStr;
    }

    public void setSecretStr(String secretStr) {
        this.secretStr = secretStr;
    }

    public String getIsGuided() {
        return isGuided;
    }

    public void setIsGuided(String isGuided) {
        this.isGuided = isGuided;
    }

    public String getFingerPrintNo() {
        return fingerPrintNo;
    }

    public void setFingerPrintNo(String fingerPrintNo) {
        this.fingerPrintNo = fingerPrintNo;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCertEffDate() {
        return certEffDate;
    }

    public void setCertEffDate(String certEffDate) {
        this.certEffDate = certEffDate;
    }

    public String getCertExpDate() {
        return certExpDate;
    }

    public void setCertExpDate(String certExpDate) {
        this.certExpDate = certExpDate;
    }

    public int getSubSearchAllNum() {
        return subSearchAllNum;
    }

    public void setSubSearchAllNum(int subSearchAllNum) {
        this.subSearchAllNum = subSearchAllNum;
    }

    public int getSysMemberColmatterNum() {
        return sysMemberColmatterNum;
    }

    public void setSysMemberColmatterNum(int sysMemberColmatterNum) {
        this.sysMemberColmatterNum = sysMemberColmatterNum;
    }

    public int getSysMsgSendNum() {
        return sysMsgSendNum;
    }

    public void setSysMsgSendNum(int sysMsgSendNum) {
        this.sysMsgSendNum = sysMsgSendNum;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    /**
     * Under tenancy 610000000000 the result depends only on authType. It is true for "01", "02",
     * "12" or "13", and an empty value or any other code gives false. Example: authType "05" is
     * rejected by the first test, and "14" passes it but misses the second, so both give false.
     */
    public boolean isAuth() {
        //陕西特殊处理
        boolean isAuth = false;
        // Read on every call, so the answer follows the current tenancy rather than the one in
        // force when the bean was filled.
        String tenancyId = MemoryData.getInstance().getTenancyId();
        if (!TextUtils.isEmpty(tenancyId) && (tenancyId).equals("610000000000")) {
            if (!TextUtils.isEmpty(getAuthType())
                    && !getAuthType().equals("03")
                    && !getAuthType().equals("05")
                    && !getAuthType().equals("06")
                    && !getAuthType().equals("07")
                    && !getAuthType().equals("08")
                    && !getAuthType().equals("11")) {
                if (getAuthType().equals("01") || getAuthType().equals("02") || getAuthType().equals("12") || getAuthType().equals("13")){
                    isAuth= true;
                }
            }
        }else {
            // Any other tenancy, including an empty id, decides by userRealLvl alone. A null level
            // or any level other than these three leaves the result false. Example: "RC04" gives
            // true.
            if ("RC03".equals(userRealLvl) || "RC04".equals(userRealLvl)
                    || "RC05".equals(userRealLvl)) {
                isAuth= true;
            }
        }
        return isAuth;
    }

    // 1 for company accounts (acctType "20"), 0 for persons
    public int getUser_Type() {
        // The person/company getters below all branch on this value, so a null or unknown acctType
        // is treated as a person.
        return "20".equals(getAcctType()) ? 1 : 0;
    }

    /**
     * Uses the same acctType test on a different scale: 2 for "20", and 1 otherwise, including
     * null.
     */
    public int getApplyerType() {
        return "20".equals(getAcctType()) ? 2 : 1;
    }

    /**
     * Falls back to userMobile only when contactMobile is null or empty, so the result can still
     * be null.
     */
    public String getPhone() {
        return !TextUtils.isEmpty(contactMobile) ? contactMobile : userMobile;
    }

    /**
     * Person accounts use their own userName and company accounts use legalName. The ID getters
     * below split the same way.
     */
    public String getName() {
        return getUser_Type() == 0 ? userName : legalName;
    }

    public String getIdcard() {
        return getUser_Type() == 0 ? certNo : getLegalCertno();
    }



    public String getIdType() {
        return getUser_Type() == 0 ? certType : legalCertType;
    }

    /**
     * Unlike getIdcard, the company side returns certificateSno rather than the legal person's
     * number.
     */
    public String getIdcardOrCertificateSno() {
        return getUser_Type() == 0 ? certNo : certificateSno;
    }

    /**
     * True only for exactly "01" or "02"; null or any other code gives false.
     */
    public boolean isMrchTp() {
        return ("01".equals(mrchTp) || "02".equals(mrchTp));
    }


    private String  mrchTp;

    public String getMrchTp() {
        return mrchTp;
    }

    public void setMrchTp(String mrchTp) {
        this.mrchTp = mrchTp;
    }

    public String getAccFlag() {
        return accFlag;
    }

    public void setAccFlag(String accFlag) {
        this.accFlag = accFlag;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public int getCentNum() {
        return centNum;
    }

    public void setCentNum(int centNum) {
        this.centNum = centNum;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getQqInfo() {
        return qqInfo;
    }

    public void setQqInfo(String qqInfo) {
        this.qqInfo = qqInfo;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRealLvl() {
        return userRealLvl;
    }

    public void setUserRealLvl(String userRealLvl) {
        this.userRealLvl = userRealLvl;
    }

    public String getUserWeixin() {
        return userWeixin;
    }

    public void setUserWeixin(String userWeixin) {
        this.userWeixin = userWeixin;
    }


    /**
     * Never returns null. A missing list is created empty and stored in the field, so items a
     * caller adds to the returned list stay in this bean.
     */
    public List<CardBean> getUcBindCardList() {
        // Tenancy 610000000000 keeps its bound cards in a separate list
        if (MemoryData.getInstance().getTenancyId().equals("610000000000")) {
            if (shaanxiUcBindCardDoList == null) {
                shaanxiUcBindCardDoList = new ArrayList<>();
            }
            return shaanxiUcBindCardDoList;
        } else {
            if (ucBindCardList == null) {
                ucBindCardList = new ArrayList<>();
            }
            return ucBindCardList;
        }
    }

    /**
     * Sets only the list used outside tenancy 610000000000. Under that tenancy, getUcBindCardList
     * reads shaanxiUcBindCardDoList instead.
     */
    public void setUcBindCardList(List<CardBean> ucBindCardList) {
        this.ucBindCardList = ucBindCardList;
    }




    public String getCertificateSno() {
        return certificateSno;
    }

    public void setCertificateSno(String certificateSno) {
        this.certificateSno = certificateSno;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getCorpType() {
        return corpType;
    }

    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

    public String getLegalCertType() {
        return legalCertType;
    }

    public void setLegalCertType(String legalCertType) {
        this.legalCertType = legalCertType;
    }

    public String getLegalCertno() {
        return legalCertno;
    }

    public void setLegalCertno(String legalCertno) {
        this.legalCertno = legalCertno;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getWxInfo() {
        return wxInfo;
    }

    public void setWxInfo(String wxInfo) {
        this.wxInfo = wxInfo;
    }

    /**
     * Returns the first bound card whose type equals meType and whose number is non-empty. It
     * returns null when no card qualifies or the selected list is empty.
     */
    public CardBean goLicencesTypeAndCardNo(String meType) {
        List<CardBean> cardBeans = getUcBindCardList();
        // An empty list returns here before meType is used, so a null meType only throws once
        // there is at least one card.
        if (cardBeans == null || cardBeans.equals("") || cardBeans.size() == 0) {
            return null;
        }
        for (int i = 0; i < cardBeans.size(); i++) {
            String type = cardBeans.get(i).getCardType();
            String cardNo = cardBeans.get(i).getCardNo();
            if (meType.equals(type)) {
                // A card of the right type with an empty number is skipped and the search goes on.
                // Example: cards (A, "") and then (A, "123") with meType "A" return the second
                // card.
                if (!TextUtils.isEmpty(cardNo)) {
                    return cardBeans.get(i);
                }
            }
        }
        return null;
    }

    public String getZfbInfo() {
        return zfbInfo;
    }

    public void setZfbInfo(String zfbInfo) {
        this.zfbInfo = zfbInfo;
    }

    public String getUserAlipay() {
        return userAlipay;
    }

    public void setUserAlipay(String userAlipay) {
        this.userAlipay = userAlipay;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideopicOne() {
        return videopicOne;
    }

    public void setVideopicOne(String videopicOne) {
        this.videopicOne = videopicOne;
    }

    public String getVideopicTwo() {
        return videopicTwo;
    }

    public void setVideopicTwo(String videopicTwo) {
        this.videopicTwo = videopicTwo;
    }

    public String getVideopicThree() {
        return videopicThree;
    }

    public void setVideopicThree(String videopicThree) {
        this.videopicThree = videopicThree;
    }

    public String getFrontPic() {
        return frontPic;
    }

    public void setFrontPic(String frontPic) {
        this.frontPic = frontPic;
    }

    public String getBackPic() {
        return backPic;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getFinLicence() {
        return finLicence;
    }

    public void setFinLicence(String finLicence) {
        this.finLicence = finLicence;
    }

    /**
     * Rebuilds beans through the Parcel constructor; newArray only allocates an array filled with
     * nulls.
     */
    public static final Parcelable.Creator<UserInfoResponseBean> CREATOR
            = new Parcelable.Creator<UserInfoResponseBean>() {
        @Override
        public UserInfoResponseBean createFromParcel(Parcel in) {
            return new UserInfoResponseBean(in);
        }

        @Override
        public UserInfoResponseBean[] newArray(int size) {
            return new UserInfoResponseBean[size];
        }
    };


    /**
     * Creates an empty bean whose fields stay null or 0 until the setters fill them.
     */
    public UserInfoResponseBean() {

    }
    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a fixed subset of the fields in a fixed order, using writeInt for centNum and
     * writeString for the rest. Fields not written here, such as authType, mrchTp and both card
     * lists, are null after unparcelling. A field added here must also be read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accFlag);
        out.writeString(acctType);
        out.writeInt(centNum);
        out.writeString(certNo);
        out.writeString(contactMobile);
        out.writeString(deviceId);
        out.writeString(loginAccountId);
        out.writeString(loginNo);
        out.writeString(nickname);
        out.writeString(picPath);
        out.writeString(userRealLvl);
        out.writeString(picName);
        out.writeString(isSetPw);
        out.writeString(certType);
        out.writeString(qqId);
        out.writeString(qqInfo);
        out.writeString(userWeixin);
        out.writeString(userMobile);
        out.writeString(userName);
        out.writeString(wxId);
        out.writeString(wxInfo);
        out.writeString(certificateSno);
        out.writeString(corpName);
        out.writeString(corpType);
        out.writeString(legalCertType);
        out.writeString(legalCertno);
        out.writeString(legalMobile);
        out.writeString(legalName);
        out.writeString(certEffDate);
        out.writeString(certExpDate);
        out.writeString(legalCertnoBeginDate);
        out.writeString(legalCertnoEndDate);
    }

    /**
     * Must read in exactly the order writeToParcel writes, with one read per write. A read out of
     * place would shift every later value into the wrong field.
     */
    public UserInfoResponseBean(Parcel in) {
        accFlag = in.readString();
        acctType = in.readString();
        centNum = in.readInt();
        certNo = in.readString();
        contactMobile = in.readString();
        deviceId = in.readString();
        loginAccountId = in.readString();
        loginNo = in.readString();
        nickname = in.readString();
        picPath = in.readString();
        userRealLvl = in.readString();
        picName = in.readString();
        isSetPw = in.readString();
        certType = in.readString();
        qqId = in.readString();
        qqInfo = in.readString();
        userWeixin = in.readString();
        userMobile = in.readString();
        userName = in.readString();
        wxId = in.readString();
        wxInfo = in.readString();
        certificateSno = in.readString();
        corpName = in.readString();
        corpType = in.readString();
        legalCertType = in.readString();
        legalCertno = in.readString();
        legalMobile = in.readString();
        legalName = in.readString();
        certEffDate= in.readString();
        certExpDate = in.readString();
        legalCertnoBeginDate = in.readString();
        legalCertnoEndDate = in.readString();
    }

    /**
     * acctType drives the person/company split in the getters, and userRealLvl decides isAuth
     * outside tenancy 610000000000.
     */
    private String accFlag;
    private String acctType;
    /**
     * Defaults to 0 and is parcelled with writeInt and readInt, in step with the strings around
     * it.
     */
    private int centNum;
    private String certNo;
    private String certType;
    private String contactMobile;//手机号码
    private String deviceId;
    private String loginAccountId;
    private String loginNo;
    private String nickname;
    private String picPath;
    private String picName;
    private String userRealLvl;
    private String qqId;
    private String qqInfo;
    private String userWeixin;
    private String  userMobile;
    private String  userName;

    private String  certificateSno ; //营业执照
    private String corpName;//  企业名
    private String  corpType ;
    private String legalCertType;
    private String legalCertno;
    private String legalMobile;
    private String legalName;

    private String wxId;
    private String wxInfo;

    /**
     * getUcBindCardList creates this list empty on first access outside tenancy 610000000000.
     * writeToParcel does not write it.
     */
    private List<CardBean> ucBindCardList;
}
