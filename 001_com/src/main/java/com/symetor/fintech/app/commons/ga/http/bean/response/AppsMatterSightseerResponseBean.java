/*
 * Holds a list of service-history entries plus a record id. Each ListBean setter mostly copies its
 * value into a ServiceInfoResponseNewBean parent field under another name, and some derive parent
 * flags. As a result, several getters read parent state. loginFlag depends on serviceObject,
 * authGrade and isNameVeri. Each of those setters marks its input present and recomputes the flag
 * once its partner is present, so the result does not depend on arrival order. The service-object
 * mapping reads the tenancy id from MemoryData at call time.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

import java.io.Serializable;
import java.util.List;

/**
 * 类注释：历史服务返回实体
 */

public class AppsMatterSightseerResponseBean implements Serializable {

    private String recId;
    /**
     * The field is named List, like its type. Java keeps type and variable names apart, so this
     * compiles, and the accessors expose it as getList and setList.
     */
    private List<ListBean> List;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Static nested, so it can be created without an enclosing instance.
     */
    public static class ListBean extends ServiceInfoResponseNewBean implements Serializable {
        private String isStandardMatter; //1-标准事项内事项，正常创建链接。

        // 0-标准事项，隐藏网办按钮
        private String isNameVeri; //1-需认证 0-不需认证
        private String relId;
        private String regnName;

        private String abbreName;

        private String orgName;
        private String handleWay; //办件形式
        private String handleAuthority; //此字段为权限标识  00 自然人  01 法人  02 代理人
        private String regnCode;
        private String appLink;
        private String basicCode;
        private String smallAppIcon;
        private String orgCode;
        private String pcLink;
        private String serviceObject;
        private String authGrade;
        private String appIcon;
        private String matterName;
        /**
         * Each of these three booleans turns true the first time its setter runs and never goes
         * back to false. They let a later setter know whether its partner input is available for
         * the loginFlag rule.
         */
        private boolean isServiceObjectSet;
        private boolean isAuthGradeSet;
        private boolean isNameVeriSet;

        /**
         * Stores nothing in relId; the value goes to the parent's detail id, which getRelId reads
         * back.
         */
        public void setRelId(String relId) {
            setDetailId(relId);
        }
        public String getRelId() {
            return getDetailId();
        }

        public void setRegnName(String regnName) {
            this.regnName = regnName;
        }
        public String getRegnName() {
            return regnName;
        }

        public void setAbbreName(String abbreName) {
            this.abbreName = abbreName;
            // Also copied into the parent's short matter name.
            setShort_matter_name(abbreName);
        }
        public String getAbbreName() {
            return abbreName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
        public String getOrgName() {
            return orgName;
        }

        public void setHandleWay(String handleWay) {
            this.handleWay = handleWay;
        }
        public String getHandleWay() {
            return handleWay;
        }

        public void setHandleAuthority(String handleAuthority) {
            this.handleAuthority = handleAuthority;
            // The raw value also goes to the parent. An empty or null value sets only visitFlag to
            // 00 and leaves faceHandleFlag and openFlag as they were. Otherwise visitFlag is 01,
            // faceHandleFlag is 00 only if the text contains 01, and openFlag is 00 only if it
            // contains 00. For example, "00,02" gives visit 01, face 01 and open 00, while "01"
            // gives visit 01, face 00 and open 01. The tests look for substrings, so "001" matches
            // both.
            setHandleAuthorityParent(handleAuthority);
            String visitStr = "00";
            String openStr = "00";
            String faceHandleStr = "00";
            if (TextUtils.isEmpty(handleAuthority)) {
                visitStr = "00";
                setVisitFlag(visitStr);
            } else {
                visitStr = "01";
                setVisitFlag(visitStr);
                if (handleAuthority.contains("01")) {
                    faceHandleStr = "00";
                } else {
                    faceHandleStr = "01";
                }
                if (handleAuthority.contains("00")) {
                    openStr = "00";
                } else {
                    openStr = "01";
                }
                setFaceHandleFlag(faceHandleStr);
                setOpenFlag(openStr);
            }
        }
        public String getHandleAuthority() {
            return handleAuthority;
        }

        public void setRegnCode(String regnCode) {
            this.regnCode = regnCode;
        }
        public String getRegnCode() {
            return regnCode;
        }

        public void setAppLink(String appLink) {
            this.appLink = appLink;
            // Also stored as the parent's url.
            setUrl(appLink);
        }
        public String getAppLink() {
            return appLink;
        }

        public void setBasicCode(String basicCode) {
            this.basicCode = basicCode;
        }
        public String getBasicCode() {
            return basicCode;
        }

        public void setSmallAppIcon(String smallAppIcon) {
            this.smallAppIcon = smallAppIcon;
        }
        public String getSmallAppIcon() {
            return smallAppIcon;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }
        public String getOrgCode() {
            return orgCode;
        }

        public void setPcLink(String pcLink) {
            this.pcLink = pcLink;
        }
        public String getPcLink() {
            return pcLink;
        }

        public void setServiceObject(String serviceObject) {
            this.serviceObject = serviceObject;
            // The tenancy id is read now, not when the value is used, so it must be set in
            // MemoryData before the response is parsed. A later change does not remap this entry.
            String tencyId = MemoryData.getInstance().getTenancyId();
            if (!TextUtils.isEmpty(tencyId) && tencyId.equals("610000000000")) {
                // For this tenancy, the raw text also goes to serviceObjectH5 and is mapped into
                // serviceObj. Null or empty gives 2. Text containing 1 that is not just 1 after
                // trimming gives 2, as for "1,2". Text with no 1 gives 1, as for "2". Text that
                // trims to 1, such as " 1 ", gives 0.
                setServiceObjectH5(serviceObject);
                if (TextUtils.isEmpty(serviceObject)) {
                    setServiceObj("2");
                } else {
                    if (serviceObject.contains("1") && !"1".equals(serviceObject.trim())) {
                        setServiceObj("2");
                    } else if (!serviceObject.contains("1")) {
                        setServiceObj("1");
                    } else if ("1".trim().equals(serviceObject.trim())) {
                        setServiceObj("0");
                    } else {
                        setServiceObj("2");
                    }
                }
            }else {
              // Any other tenancy, or none, passes the raw value to serviceObj unchanged and
              // leaves serviceObjectH5 untouched.
              setServiceObj(serviceObject);
            }
            // Set before the checks below, so a later setAuthGrade or setIsNameVeri sees this
            // input as present.
            isServiceObjectSet = true;
            // This reads the raw argument, not getServiceObject(). A null serviceObject counts as
            // containing no "1".
            if (isAuthGradeSet && serviceObject != null && serviceObject.contains("1")) {
                // A null authGrade counts as any other grade. Grades "3" to "5" give
                // loginFlag "00", and any other grade gives "01".
                switch (getAuthGrade() == null ? "" : getAuthGrade()) {
                    case "3":
                    case "4":
                    case "5":
                        setLoginFlag("00");
                        break;
                    default:
                        setLoginFlag("01");
                }
            }
            // This branch and the one above test opposite sides of the same contains("1") check,
            // so at most one of them writes loginFlag per call. For example, serviceObject "2"
            // with isNameVeri "1" gives 00, and with "0" or null gives 01.
            if (isNameVeriSet && (serviceObject == null || !serviceObject.contains("1"))) {
                if ("1".equals(getIsNameVeri())) {
                    setLoginFlag("00");
                } else {
                    setLoginFlag("01");
                }
            }
        }
        /**
         * Returns the mapped serviceObj from the parent, not the raw text, so for the tenancy
         * mapped above it yields 0, 1 or 2.
         */
        public String getServiceObject() {
            return getServiceObj();
        }

        public void setAuthGrade(String authGrade) {
            this.authGrade = authGrade;
            isAuthGradeSet = true;
            // This mirrors the check in setServiceObject and reads the same raw text, so the
            // "1" test agrees with the one in setServiceObject.
            if (isServiceObjectSet && serviceObject != null && serviceObject.contains("1")) {
                // For example, serviceObject "1,2" with authGrade "4" gives 00, and with "2" gives
                // 01. If serviceObject has not been set yet, nothing happens here and
                // setServiceObject applies the rule later.
                switch (authGrade == null ? "" : authGrade) {
                    case "3":
                    case "4":
                    case "5":
                        setLoginFlag("00");
                        break;
                    default:
                        setLoginFlag("01");
                }
            }
        }
        public String getAuthGrade() {
            return authGrade;
        }

        //解析相应字段
        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
            // The icon goes to two parent fields. getAppIcon reads back the parent's icon, so a
            // direct setIcon on the parent changes what it returns.
            setIcon(appIcon);
            setMatter_icon_url(appIcon);
        }
        public String getAppIcon() {
            return getIcon();
        }

        public void setMatterName(String matterName) {
            this.matterName = matterName;
            // Copied into the parent's matter name, which getMatterName reads back.
            setMatter_name(matterName);
        }
        public String getMatterName() {
            return getMatter_name();
        }

        public void setRelRecId(String relRecId) {
            // Kept only in the parent, as both its id and its business id; getRelRecId reads the
            // id back.
            setId(relRecId);
            setBusinessId(relRecId);
        }
        public String getRelRecId() {
            return getId();
        }

        private String sematterId;
        private String relMatterMode;
        private String bmType;
        private String implementCode;
        private String matterId;
        private String jumpType;//0：申办跳转；1：查询跳转；2：直连H5跳转；3：不跳转；4：迁移异化事项

        public void setSematterId(String sematterId) {
            this.sematterId = sematterId;
        }
        public String getSematterId() {
            return sematterId;
        }

        public void setRelMatterMode(String relMatterMode) {
            this.relMatterMode = relMatterMode;
        }
        public String getRelMatterMode() {
            return relMatterMode;
        }

        public void setIsStandardMatter(String isStandardMatter) {
            this.isStandardMatter = isStandardMatter;
        }
        public String getIsStandardMatter() {
            return isStandardMatter;
        }

        public void setBmType(String bmType) {
            this.bmType = bmType;
        }
        public String getBmType() {
            return bmType;
        }

        public void setImplementCode(String implementCode) {
            this.implementCode = implementCode;
        }
        public String getImplementCode() {
            return implementCode;
        }

        public void setIsNameVeri(String isNameVeri) {
            this.isNameVeri = isNameVeri;
            isNameVeriSet = true;
            // The same pairing applies with isNameVeri. The test reads the same raw text as
            // setServiceObject.
            if (isServiceObjectSet && (serviceObject == null || !serviceObject.contains("1"))) {
                // Only the exact text 1 gives 00; null, empty or any other value gives 01.
                if ("1".equals(isNameVeri)) {
                    setLoginFlag("00");
                } else {
                    setLoginFlag("01");
                }
            }
        }

        public String getIsNameVeri() {
            return isNameVeri;
        }

        public void setMatterId(String matterId) {
            this.matterId = matterId;
            // Also stored as the parent's matter id.
            setMatter_id(matterId);
        }
        public String getMatterId() {
            return matterId;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
            // The raw code, with the meanings listed on the field, is also passed unchanged to the
            // parent's inline-apply setter.
            setInlineApply(jumpType);
        }
        public String getJumpType() {
            return jumpType;
        }
    }
}
