/*
 * Holds one service item's display, classification and routing fields as a Serializable bean, and
 * turns it into launch URLs that carry the signed-in user's details. generateAffairUrl starts from
 * the item's own url, then appends the pairs built by generateUrlParameterString and finally
 * splicingParameters. generateJGJUrl takes a URL argument instead and appends the shorter set
 * built by generateUrlByParameter. Both builders read the shared user record from the MemoryData
 * singleton and call router routes for the token on every call (the first builder also calls one
 * for the uuid), so user data must be loaded before a URL is built. The rest of the class is plain
 * field accessors.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import android.text.TextUtils;
import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.constant.GAConstants;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String flag fields start at two-digit code defaults, and several text fields start at "" instead
 * of null, so an item built without them still has these values.
 */
public class ServiceInfoResponseBean implements Serializable {
    /**
     * Twenty-three key=value pairs joined by "&", with no trailing separator. String.format fills
     * the %s slots by position, so the arguments in generateUrlParameterString must keep this
     * count and order. Extra arguments are ignored silently, while a missing one throws
     * MissingFormatArgumentException.
     */
    private static final String PARAM_STRING_FORMAT = "%s=%s&%s=%s&%s=%s&%s=%s&" +
            "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&" +
            "%s=%s&%s=%s&%s=%s&%s=%s&" +
            "%s=%s&%s=%s&%s=%s&%s=%s&" +
            "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s";
    /**
     * Eleven pairs for generateUrlByParameter, filled by position in the same way; unlike the
     * other format, this one is public.
     */
    public static final String PARAM_JGJ_STRING_FORMAT = "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&"
            + "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s";
    /**
     * Parameter names written verbatim into the query strings, so changing a value or its case
     * changes the key the receiving page sees.
     */
    private static final String PARAM_KEY_BUSSINESS_ID="businessId";
    private static final String PARAM_KEY_UUID="uuid";
    private static final String PARAM_KEY_AREA_NUMBER="AreaNumber";
    private static final String PARAM_KEY_EMPLOYEE_NUMBERS="EmployeeNumbers";
    private static final String PARAM_KEY_MATTERID="matterid";
    private static final String PARAM_KEY_MATTER_FULL_NAME="matterFullName";
    private static final String PARAM_KEY_MAIN_KEY="mainKey";
    private static final String PARAM_KEY_ID="id";
    private static final String PARAM_KEY_AUTH_GRADE="authGrade";
    private static final String PARAM_KEY_BASIC_CODE="basicCode";
    private static final String PARAM_KEY_COLLECT_TYPE="collectType";
    private static final String PARAM_KEY_TOKEN="token";
    private static final String PARAM_KEY_USERNAME="username";
    private static final String PARAM_KEY_USERID="userid";
    private static final String PARAM_KEY_COMPANY_NAME="companyName";
    private static final String PARAM_KEY_SOCIAL_NUMBER="socialNumber";
    private static final String PARAM_KEY_CARD_NO="cardNo";
    private static final String PARAM_KEY_PHONE="phone";
    private static final String PARAM_KEY_APPLYER_TYPE="applyerType";
    private static final String PARAM_KEY_CERTIFICATE_TYPE="certificateType";
    private static final String PARAM_KEY_LEGAL_CERT_TYPE="legalCertType";
    private static final String PARAM_KEY_CORP_TYPE="corpType";
    private static final String PARAM_KEY_DATA_SOURECE="dataSource";
    private static final String PARAM_KEY_USER_REALLVL="userRealLvl";
    private static final String PARAM_KEY_ADDRCODE="addrCode";
    private static final String PARAM_KEY_HEALTH_INSURANCE_NUMBER="healthInsuranceNumber";
    private static final String PARAM_KEY_HEALTH_INSURANCE_AREA="healthInsuranceArea";
    private int         ROW_ID;//sql使用的缓存id 勿改动
    /**
     * Also sent as the collectType value in generateUrlParameterString, so an item that never sets
     * it sends "collectType=00".
     */
    private String      type="00";     //类型 00：排除,01：推荐
    private String      matter_type="00"; //1：个人事项；2：法人事项
    private String      loginFlag="00"; //00：不需要验证,01：需要验证
    private String      visitFlag="01"; //00：不可体验,01：可进入体验
    private String      inlineApply="00"; //00：无需身份登记,01：需要身份登记
    private String      faceHandleFlag="01"; //00：不是,01：是人脸识别
    private String      openFlag="01"; //00：对全省不公开,01：对全省开放
    private String      top_flag="00"; //00：不推荐 01：需要推荐
    private String      area_id;//区域码，用于归属
    private String      source="";//路由数据来源 11：市民云，22部分离网点位于首页下方为11，网点为22，22会屏蔽机构信息
    private String      recId="";
    private String      relRecId="";
    private String      status="";//事项状态（0 正常 11 离线 22 维护中 33 已下架 44 桩事项）***小程序用

    private String matter_name;//事项名称
    private String short_matter_name;//事项简称
    private String icon;//图标
    private String matter_icon;
    private String matter_icon_url;
    private String url;//三方跳转链接
    private String businessId;
    /**
     * Always sent as the id parameter, and also used as mainKey whenever detailId is null.
     */
    private String id;//detailName取此id
    private String matter_id;//事项ID(版本号)
    /**
     * Preferred source for mainKey; while it is null, id is sent in its place.
     */
    private String detailId;
    private String basicCode;
    private String sort_code;//事项编号
    private String category_id;//主题编号
    private String category_name;
    private String category_parent_id;
    private String category_code;
    private String appname;//三方标志
    private String abbreName;//缩写名字
    private String isCatalog;
    private String pcurl;//网页链接
    private String oprgdayPrd;//事项上线时间
    private String tenant;//租户
    private String province;
    private String city;
    private String town;
    private String county;
    private String village;
    private String dacVerf;
    private String handleWay;
    private Object      txnCommCom;
    private Object      orgCode;
    private String      orgName;
    private Object      publishTime;
    private long tms;
    private String txnIttChnlCgyCode;
    private String txnIttChnlId;
    private Object      regnCode;
    private String      regnName;
    private Object      isAppoint;
    private Object      bizCode;
    private Object      implementCode;
    private Object      isOnline;
    private Object      doPromise;
    private Object      tbrange;
    private Object      exeLevel;
    private String      strLevel;
    private Object      version;
    private Object      bmType;
    private Object      basis;
    private Object      handleForm;
    private String      parentID;
    private Object      deep;
    private Object      handleDeep;//权限树
    private Object      field1;//机构名称
    private int matter_sort_code;//自研处理
    private boolean isXZSPService;
    /**
     * Sent as the dataSource parameter, replaced by "01" in the URL when null or empty; the field
     * itself is not changed.
     */
    private String dataSource;
    private String handleAuthorityParent;
    /**
     * Appended raw after the generated pairs in generateAffairUrl, with no separator added. The ""
     * default appends nothing. A non-empty value must begin with "&" to form a new pair, or it
     * will run into the addrCode value.
     */
    private String splicingParameters="";

    private String serviceObj;//服务对象 用作特殊处理 小程序使用 NO1GS+
    private String isEverFace;//是否需要人脸识别（0：不是，01：是） 换用 faceHandleFlag
    private String isStandardMatter;//是否标准化（0：不是，01：是）***支付宝小程序用
    private String matterRelDesc;//字典表classification分类名称***支付宝小程序用
    private String classiName;//是否热点（0：不是，01：是）***支付宝小程序用
    private int      faceSwipingNumber;//人脸识别次数
    private String sematterId;//主题标准化id***支付宝
    private String serviceObjectH5;//译名字段，历史原因 是认证服务（0：不是，1：是）
    private String relMatterMode;//认证方式（1:一证通办，2：使用二代卡办理，3：适用工商三证合一后的统一社会信用代码证办理，4：适用15证合一后的营业执照办理）***支付宝 备注：认证方式字段为5时按优先级取value				5：依权限，6：不验证
    private String matterId;//***支付宝 医保 ordercode
    private String kwType="";//事项关键字类型
    /**
     * Sent as authGrade; while it is unset, %s formatting writes the text "authGrade=null".
     */
    private String authGrade;

    /**
     * Leaves every field at its declared default, e.g. type "00", dataSource null and
     * splicingParameters "".
     */
    public ServiceInfoResponseBean() {
    }

    /**
     * Sets only these seven fields; every other field keeps its default. A non-null detailId given
     * here takes priority over id for the mainKey parameter.
     */
    public ServiceInfoResponseBean(String matter_name, String icon, String
            url, String businessId, String
                                           matter_id, String detailId, String
                                           basicCode) {
        this.matter_name = matter_name;
        this.icon = icon;
        this.url = url;
        this.businessId = businessId;
        this.matter_id = matter_id;
        this.detailId = detailId;
        this.basicCode = basicCode;
    }

    /**
     * Picks "&" or "?" by whether url already holds a query. E.g. url "page?a=1" gives
     * "page?a=1&matterFullName=...", while url "page" gives "page?matterFullName=...". A null url
     * returns GAConstants' null-URL value at once, without reading any user data.
     */
    public String generateAffairUrl() {
        if (url == null)
            return GAConstants.getInstance().getUrlNull();
//        生成url参数部分
        if (url.contains("?")) {
            // The "?" test runs on the untrimmed url but the output uses the trimmed one. Trimming
            // only strips outer whitespace, so the chosen separator still fits.
            return getUrl().trim() + "&" + generateUrlParameterString() + getSplicingParameters();
        } else {
            return getUrl().trim() + "?" + generateUrlParameterString() +getSplicingParameters();
        }
    }
    /***
    * 功能描述: 拼接url个参数
    * @return: java.lang.String
    */
    public String generateUrlParameterString() {
        // Stays "" if URL encoding throws, so generateAffairUrl then yields just the url, its
        // separator and splicingParameters, e.g. "page?".
        String result = "";
        // Only UnsupportedEncodingException is caught here. Any other exception, such as a
        // NullPointerException from a missing user record or a ClassCastException from a router
        // value, reaches the caller.
        try {
            String accttype = MemoryData.getInstance().getUserInfo().getAcctType();
            // username and certity stay "" unless the account type is exactly "10" or "20", so any
            // other or empty account type sends both parameters with empty values.
            String username="";
            String certity="";
            // For "10", username comes from getUserName with every space removed before UTF-8
            // encoding, e.g. "A B" becomes "AB", so no "+" appears. certity falls back to "111"
            // when the cert type is empty.
            if (!TextUtils.isEmpty(accttype)&&"10".equals(accttype)) {
                username=MemoryData.getInstance().getUserInfo().getUserName();
                if (TextUtils.isEmpty(username)) {
                    username="";
                }else{
                    username= URLEncoder.encode(username.replace(" ", ""), "utf-8");
                }
                if(TextUtils.isEmpty(MemoryData.getInstance().getUserInfo().getCertType())){
                      certity="111";
                }else{
                    certity=MemoryData.getInstance().getUserInfo().getCertType();
                }
            }else if (!TextUtils.isEmpty(accttype)&&"20".equals(accttype)) {
                // For "20", the name from getLegalName is stripped and encoded the same way.
                // certity falls back to "001" when the legal cert type is empty.
                username=MemoryData.getInstance().getUserInfo().getLegalName();
                if (TextUtils.isEmpty(username)) {
                    username="";
                }else{
                    username= URLEncoder.encode(username.replace(" ", ""), "utf-8");
                }
                if(TextUtils.isEmpty(MemoryData.getInstance().getUserInfo().getLegalCertType())){
                    certity="001";
                }else{
                    certity=MemoryData.getInstance().getUserInfo().getLegalCertType();
                }
            }
            // Only matterFullName, username and companyName are URL-encoded; every other value
            // goes in as returned, and a null becomes the text "null". cardNo uses getCertNo when
            // applyerType is 1 and getLegalCertno for any other value. The token and uuid routes
            // are called anew each time, and their results are cast to String.
            result = String.format(PARAM_STRING_FORMAT,
                    PARAM_KEY_MATTER_FULL_NAME, URLEncoder.encode(getMatter_name() ==
                    null ? "" : getMatter_name(), "utf-8"),
                    PARAM_KEY_MAIN_KEY, getDetailId() != null ? getDetailId() : getId(),
                    PARAM_KEY_ID, getId(),
                    PARAM_KEY_AUTH_GRADE, getAuthGrade(),
                    PARAM_KEY_BASIC_CODE, getBasicCode(),
                    PARAM_KEY_MATTERID, getMatter_id(),
                    PARAM_KEY_COLLECT_TYPE, getType(),
                    PARAM_KEY_BUSSINESS_ID, getBusinessId(),
                    PARAM_KEY_TOKEN, (String) CCBRouter.getInstance().build("/GASPD/getToken").value(),
                    PARAM_KEY_USERNAME, username,
                    PARAM_KEY_DATA_SOURECE, TextUtils.isEmpty(getDataSource()) ? "01" : getDataSource(),
                    PARAM_KEY_USERID, MemoryData.getInstance().getUserInfo().getLoginAccountId(),
                    PARAM_KEY_COMPANY_NAME, URLEncoder.encode(MemoryData.getInstance().getUserInfo().getCorpName() == null ? "" : MemoryData.getInstance().getUserInfo().getCorpName(), "utf-8"),
                    PARAM_KEY_SOCIAL_NUMBER, MemoryData.getInstance().getUserInfo().getCertificateSno(),
                    PARAM_KEY_CARD_NO, MemoryData.getInstance().getUserInfo().getApplyerType() == 1 ? MemoryData.getInstance().getUserInfo().getCertNo() : MemoryData.getInstance().getUserInfo().getLegalCertno(),
                    PARAM_KEY_PHONE, MemoryData.getInstance().getUserInfo().getPhone(),
                    PARAM_KEY_APPLYER_TYPE, MemoryData.getInstance().getUserInfo().getApplyerType(),
                    PARAM_KEY_CERTIFICATE_TYPE, certity,
                    PARAM_KEY_LEGAL_CERT_TYPE, MemoryData.getInstance().getUserInfo().getLegalCertType(),
                    PARAM_KEY_CORP_TYPE, MemoryData.getInstance().getUserInfo().getCorpType(),
                    PARAM_KEY_UUID, (String) CCBRouter.getInstance().build("/GASPD/getUuid").value(),
                    PARAM_KEY_USER_REALLVL, MemoryData.getInstance().getUserInfo().getUserRealLvl(),
                    PARAM_KEY_ADDRCODE, TextUtils.isEmpty(MemoryData.getInstance().getRegionCode()) ?
                            "" : MemoryData.getInstance().getRegionCode()
                            );
        } catch (UnsupportedEncodingException e) {
            Log.e("e" , "生成url参数列表失败" + e.getStackTrace());
        }
        return result;
    }

    /**
     * Joins url with generateUrlByParameter's pairs. An empty url, or the literal text "null",
     * uses the Hosts base URL followed by "?". A url without "?" gets "?". One ending in "?" or
     * "&" gets the pairs directly, and any other gets "&". E.g. "x?a=1" gives "x?a=1&userid=..."
     * and "x?" gives "x?userid=...". The item's own url field and splicingParameters are not used.
     */
    public String generateJGJUrl(String url) {
        if (StringUtil.isEmpty(url,true) || "null".equals(url)) {
            return Hosts.getInstance().getBaseUrl() + "?" + generateUrlByParameter();
        } else {
            if (!url.contains("?")) {
                return url + "?" + generateUrlByParameter();
            } else if (url.endsWith("?") || url.endsWith("&")) {
                return url + generateUrlByParameter();
            } else {
                return url + "&" + generateUrlByParameter();
            }
        }
    }

    /**
     * Builds the eleven pairs for generateJGJUrl from the MemoryData user record and the router
     * token.
     */
    private String generateUrlByParameter() {
        UserInfoResponseBean bean = MemoryData.getInstance().getUserInfo();
        // Fetched outside the try block, so a failure here, such as a non-String route value, is
        // not caught.
        String token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
        String paramsUrl = "";
        try {
            // With no token, a fixed string holding the text "null" for ten keys is used and the
            // user record is never read; corpType is absent from this string.
            if (StringUtil.isEmpty(token,true)) {
                paramsUrl = "userid=null&token=null&username=null&phone=null&cardNo=null&companyName=null&socialNumber=null&applyerType=null&certificateType=null&legalCertType=null";
            } else {
                // Here applyerType and certificateType come from getUser_Type, not from the
                // account type used by generateUrlParameterString: 0 gives "1" and "111", any
                // other value gives "2" and "001". cardNo is getIdcard. Only the company name has
                // its spaces removed before encoding; the user name is encoded as is.
                paramsUrl = String.format(PARAM_JGJ_STRING_FORMAT, PARAM_KEY_USERID, bean.getLoginAccountId(),
                        PARAM_KEY_TOKEN, token,
                        PARAM_KEY_USERNAME, StringUtil.isNotEmpty(bean.getUserName(),true) ? URLEncoder.encode(bean.getUserName(), "UTF-8"): "",
                        PARAM_KEY_PHONE, bean.getPhone(),
                        PARAM_KEY_CARD_NO, bean.getIdcard(),
                        PARAM_KEY_COMPANY_NAME, StringUtil.isNotEmpty(bean.getCorpName(),true)? URLEncoder.encode(bean.getCorpName().replace(" ", ""), "UTF-8") : "",
                        PARAM_KEY_SOCIAL_NUMBER, bean.getCertificateSno(),
                        PARAM_KEY_APPLYER_TYPE, bean.getUser_Type() == 0 ? "1":"2",
                        PARAM_KEY_CERTIFICATE_TYPE, bean.getUser_Type() == 0 ? "111":"001",
                        PARAM_KEY_LEGAL_CERT_TYPE, bean.getLegalCertType(),
                        PARAM_KEY_CORP_TYPE, bean.getCorpType());

            }
        } catch (Exception e) {
            // Any exception, including one from a null user record, leaves paramsUrl as "", so
            // generateJGJUrl returns the URL ending in its separator alone.
            Log.e("e",e.toString());
        }
        return paramsUrl;
    }

    /**
     * Defaults to "" rather than null; not read by either URL builder.
     */
    public String getKwType() {
        return kwType;
    }

    public void setKwType(String kwType) {
        this.kwType = kwType;
    }

    public String getSplicingParameters() {
        return splicingParameters;
    }

    /**
     * A null passed here makes generateAffairUrl end its link with the text "null", since string
     * concatenation writes null that way.
     */
    public void setSplicingParameters(String splicingParameters) {
        this.splicingParameters = splicingParameters;
    }

    public String getAuthGrade() {
        return authGrade;
    }

    public void setAuthGrade(String authGrade) {
        this.authGrade = authGrade;
    }

    /**
     * recId and relRecId both default to "", not null, so they can be compared without a null
     * check until set otherwise.
     */
    public String getRelRecId() {
        return relRecId;
    }

    public void setRelRecId(String relRecId) {
        this.relRecId = relRecId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getClassiName() {
        return classiName;
    }

    public void setClassiName(String classiName) {
        this.classiName = classiName;
    }

    public String getMatterRelDesc() {
        return matterRelDesc;
    }

    public void setMatterRelDesc(String matterRelDesc) {
        this.matterRelDesc = matterRelDesc;
    }

    public String getRegnName() {
        return regnName;
    }

    public void setRegnName(String regnName) {
        this.regnName = regnName;
    }

    public String getAbbreName() {
        return abbreName;
    }

    public void setAbbreName(String abbreName) {
        this.abbreName = abbreName;
    }

    public String getSematterId() {
        return sematterId;
    }

    public void setSematterId(String sematterId) {
        this.sematterId = sematterId;
    }

    public String getIsStandardMatter() {
        return isStandardMatter;
    }

    public void setIsStandardMatter(String isStandardMatter) {
        this.isStandardMatter = isStandardMatter;
    }

    public String getIsEverFace() {
        return isEverFace;
    }

    public void setIsEverFace(String isEverFace) {
        this.isEverFace = isEverFace;
    }

    /**
     * Bean-style boolean accessor pair; the getter keeps the is prefix of the field, and the
     * setter drops it.
     */
    public boolean isXZSPService() {
        return isXZSPService;
    }

    public void setXZSPService(boolean XZSPService) {
        isXZSPService = XZSPService;
    }

    /**
     * The URL builder encodes this name, sending "" when it is null, so a missing name gives
     * "matterFullName=" rather than "null".
     */
    public String getMatter_name() {
        return matter_name;
    }

    public void setMatter_name(String matter_name) {
        this.matter_name = matter_name;
    }

    public String getShort_matter_name() {
        return short_matter_name;
    }

    public void setShort_matter_name(String short_matter_name) {
        this.short_matter_name = short_matter_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMatter_icon_url() {
        return matter_icon_url;
    }

    public void setMatter_icon_url(String matter_icon_url) {
        this.matter_icon_url = matter_icon_url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null url makes generateAffairUrl skip parameter building entirely.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Distinct from the matterId field further down; only matter_id is sent, as the matterid
     * parameter.
     */
    public String getMatter_id() {
        return matter_id;
    }

    public void setMatter_id(String matter_id) {
        this.matter_id = matter_id;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getBasicCode() {
        return basicCode;
    }

    public void setBasicCode(String basicCode) {
        this.basicCode = basicCode;
    }

    public String getSort_code() {
        return sort_code;
    }

    public void setSort_code(String sort_code) {
        this.sort_code = sort_code;
    }

    /**
     * Also the collectType URL value; it returns "00" until set.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMatter_type() {
        return matter_type;
    }

    public void setMatter_type(String matter_type) {
        this.matter_type = matter_type;
    }


    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getVisitFlag() {
        return visitFlag;
    }

    public void setVisitFlag(String visitFlag) {
        this.visitFlag = visitFlag;
    }

    public String getInlineApply() {
        return inlineApply;
    }

    public void setInlineApply(String inlineApply) {
        this.inlineApply = inlineApply;
    }

    public String getServiceObj() {
        return serviceObj;
    }

    public void setServiceObj(String serviceObj) {
        this.serviceObj = serviceObj;
    }

    public String getFaceHandleFlag() {
        return faceHandleFlag;
    }

    public void setFaceHandleFlag(String faceHandleFlag) {
        this.faceHandleFlag = faceHandleFlag;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getTop_flag() {
        return top_flag;
    }

    public void setTop_flag(String top_flag) {
        this.top_flag = top_flag;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    /**
     * An int, so it reads 0 until set, never null.
     */
    public int getMatter_sort_code() {
        return matter_sort_code;
    }

    public void setMatter_sort_code(int matter_sort_code) {
        this.matter_sort_code = matter_sort_code;
    }

    public int getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(int ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_parent_id() {
        return category_parent_id;
    }

    public void setCategory_parent_id(String category_parent_id) {
        this.category_parent_id = category_parent_id;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public String getPcurl() {
        return pcurl;
    }

    public void setPcurl(String pcurl) {
        this.pcurl = pcurl;
    }

    /**
     * Object-typed like several fields below; nothing in this class converts it, so callers must
     * check its runtime type before casting.
     */
    public Object getTxnCommCom() {
        return txnCommCom;
    }

    public void setTxnCommCom(Object txnCommCom) {
        this.txnCommCom = txnCommCom;
    }


    public String getMatter_icon() {
        return matter_icon;
    }

    public void setMatter_icon(String matter_icon) {
        this.matter_icon = matter_icon;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }


    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getDacVerf() {
        return dacVerf;
    }

    public void setDacVerf(String dacVerf) {
        this.dacVerf = dacVerf;
    }

    /**
     * A primitive long that reads 0 until set.
     */
    public long getTms() {
        return tms;
    }

    public void setTms(long tms) {
        this.tms = tms;
    }

    public String getTxnIttChnlCgyCode() {
        return txnIttChnlCgyCode;
    }

    public void setTxnIttChnlCgyCode(String txnIttChnlCgyCode) {
        this.txnIttChnlCgyCode = txnIttChnlCgyCode;
    }

    public String getOprgdayPrd() {
        return oprgdayPrd;
    }

    public void setOprgdayPrd(String oprgdayPrd) {
        this.oprgdayPrd = oprgdayPrd;
    }

    public String getTxnIttChnlId() {
        return txnIttChnlId;
    }

    public void setTxnIttChnlId(String txnIttChnlId) {
        this.txnIttChnlId = txnIttChnlId;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public Object getDeep() {
        return deep;
    }

    public void setDeep(Object deep) {
        this.deep = deep;
    }

    public Object getHandleDeep() {
        return handleDeep;
    }

    public void setHandleDeep(Object handleDeep) {
        this.handleDeep = handleDeep;
    }

    public Object getExeLevel() {
        return exeLevel;
    }

    public void setExeLevel(Object exeLevel) {
        this.exeLevel = exeLevel;
    }

    public String getStrLevel() {
        return strLevel;
    }

    public void setStrLevel(String strLevel) {
        this.strLevel = strLevel;
    }

    public Object getBizCode() {
        return bizCode;
    }

    public void setBizCode(Object bizCode) {
        this.bizCode = bizCode;
    }

    public Object getImplementCode() {
        return implementCode;
    }

    public void setImplementCode(Object implementCode) {
        this.implementCode = implementCode;
    }

    public Object getBmType() {
        return bmType;
    }

    public void setBmType(Object bmType) {
        this.bmType = bmType;
    }

    public Object getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Object isOnline) {
        this.isOnline = isOnline;
    }

    public Object getTbrange() {
        return tbrange;
    }

    public void setTbrange(Object tbrange) {
        this.tbrange = tbrange;
    }

    public Object getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(Object orgCode) {
        this.orgCode = orgCode;
    }

    public Object getIsAppoint() {
        return isAppoint;
    }

    public void setIsAppoint(Object isAppoint) {
        this.isAppoint = isAppoint;
    }

    public String getIsCatalog() {
        return isCatalog;
    }

    public void setIsCatalog(String isCatalog) {
        this.isCatalog = isCatalog;
    }

    public Object getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Object publishTime) {
        this.publishTime = publishTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Object getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(Object regnCode) {
        this.regnCode = regnCode;
    }


    public Object getBasis() {
        return basis;
    }

    public void setBasis(Object basis) {
        this.basis = basis;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public Object getField1() {
        return field1;
    }

    public void setField1(Object field1) {
        this.field1 = field1;
    }

    public Object getDoPromise() {
        return doPromise;
    }

    public void setDoPromise(Object doPromise) {
        this.doPromise = doPromise;
    }

    public Object getHandleForm() {
        return handleForm;
    }

    public void setHandleForm(Object handleForm) {
        this.handleForm = handleForm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelMatterMode() {
        return relMatterMode;
    }

    public void setRelMatterMode(String relMatterMode) {
        this.relMatterMode = relMatterMode;
    }

    /**
     * Returns the raw field, including null; the "01" substitute exists only inside the URL
     * builder.
     */
    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getHandleAuthorityParent() {
        return handleAuthorityParent;
    }

    public void setHandleAuthorityParent(String handleAuthorityParent) {
        this.handleAuthorityParent = handleAuthorityParent;
    }

    public String getServiceObjectH5() {
        return serviceObjectH5;
    }

    public void setServiceObjectH5(String serviceObjectH5) {
        this.serviceObjectH5 = serviceObjectH5;
    }

    /**
     * Separate from matter_id; neither URL builder reads this field.
     */
    public String getMatterId() {
        return matterId;
    }

    public void setMatterId(String matterId) {
        this.matterId = matterId;
    }

    /**
     * An int that reads 0 until set.
     */
    public int getFaceSwipingNumber() {
        return faceSwipingNumber;
    }

    public void setFaceSwipingNumber(int faceSwipingNumber) {
        this.faceSwipingNumber = faceSwipingNumber;
    }
}
