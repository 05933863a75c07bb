/*
 * Adapts a service-item response to the fields of ServiceInfoResponseBean. Several setters write
 * the incoming value through to parent fields under other names, and some derive flags from the
 * raw codes: the service object class, the face-handling flag and the open flag. getLoginFlag and
 * getVisitFlag compute "00" or "01" from the org or region code, service object, auth grade, name
 * verification and handle authority. Both of them, and setRelRecId and getRelRecId, read the
 * tenancy id from MemoryData on each call. Under tenancy 341000000000, setRelRecId copies
 * getMatterId into matter_id, so matterId must be set before relRecId there.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

public class ServiceInfoResponseNewBean extends ServiceInfoResponseBean{

    private String name;
    private String isEverFace;
    //服务对象
    private String serviceObject;
    private String authGrade;
    private String isNameVeri;
    //办理权限
    private String handleAuthority;

    /**
     * Set only when setRelRecId runs under tenancy 341000000000. In other tenancies it stays null
     * and getRelRecId returns matter_id instead.
     */
    private String relRecId;

    private String  appVersion;//版本号
    private String bmType;
    private String  smallAppIcon;
    private String  sematterId;
    private String sematterDesc;
    private String  regnName;
    private String orgCode;
    /**
     * setRelRecId also overwrites this field, so whichever of setId and setRelRecId runs last
     * decides its value.
     */
    private String id;
    private String matterId; //事项id
    private String implementCode;
    private String exeLevel;
    private String regnCode;
    private String isStandardMatter;
    private String handleWay;

    private String pcLink;
    private String isRecommend;
    private long recommend_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns "00" or "01". Outside the 3410 codes, an empty serviceObject gives "01". One
     * containing "1" gives "01" unless isAuthNecessary holds. One without "1" gives "01" when
     * isNameVeri is exactly "0". Every other case gives "00".
     */
    @Override
    public String getLoginFlag() {
        // Org or region codes starting with 3410 decide by handle authority alone
        if ((getOrgCode() != null && getOrgCode().startsWith("3410")) || (getRegnCode() != null && getRegnCode().startsWith("3410"))){
            // Only an exact "02" after trimming gives "00"; a null handleAuthority gives "01".
            return getHandleAuthority() != null && "02".equals(getHandleAuthority().trim())?"00":"01";
        }else {
            // Example: serviceObject "1,2" with authGrade "3" is not empty and needs auth, and it
            // contains "1", so it ends at "00". serviceObject "2" with isNameVeri "0" gives "01".
            return TextUtils.isEmpty(getServiceObject())
                    ?"01"
                    : (getServiceObject().contains("1") && !isAuthNecessary()) ?"01":(!getServiceObject().contains("1") && "0".equals(getIsNameVeri()))?"01":"00";
        }
    }

    /**
     * Matches exactly, with no trimming: authGrade "2", "3" or "4" count, while " 3" or null do
     * not.
     */
    public boolean isAuthNecessary(){
        return "2".equals(getAuthGrade()) || "3".equals(getAuthGrade()) || "4".equals(getAuthGrade());
    }

    /**
     * Returns "00" or "01". In the 3410 branch only a trimmed "08" gives "00". Elsewhere an empty
     * handleAuthority or a trimmed "00" gives "00", tenancy 610000000000 also accepts "08", and
     * any other value gives "01".
     */
    @Override
    public String getVisitFlag() {
        // Org or region codes starting with 3410 decide by handle authority alone
        if ((getOrgCode() != null && getOrgCode().startsWith("3410")) || (getRegnCode() != null && getRegnCode().startsWith("3410"))){
            return getHandleAuthority() != null && "08".equals(getHandleAuthority().trim())?"00":"01";
        } else {
            // Example: handleAuthority "08" gives "00" under tenancy 610000000000 but "01" under
            // any other tenancy outside the 3410 codes.
            if (MemoryData.getInstance().getTenancyId().equals("610000000000")){
                return !TextUtils.isEmpty(getHandleAuthority())
                        &&!"00".equals(getHandleAuthority().trim())
                        &&!"08".equals(getHandleAuthority().trim())
                        ?"01":"00";
            }else {
                return !TextUtils.isEmpty(getHandleAuthority())
                        &&!"00".equals(getHandleAuthority().trim())
                        ?"01":"00";
            }
        }
    }

    public String getServiceObject() {
        return serviceObject;
    }

    /**
     * Stores the raw value, copies it to the H5 field, then derives serviceObj. Null or empty
     * gives "2". A value containing "1" that is not just "1" after trimming gives "2". A value
     * without "1" gives "1", and "1" or " 1 " gives "0". Example: "11" contains "1" but is not
     * "1", so it gives "2".
     */
    public void setServiceObject(String serviceObject) {
        this.serviceObject = serviceObject;
        setServiceObjectH5(serviceObject);
        if (TextUtils.isEmpty(serviceObject)) {
            setServiceObj("2");
        } else if (serviceObject.contains("1") && !"1".equals(serviceObject.trim())) {
            setServiceObj("2");
        } else if (!serviceObject.contains("1")) {
            setServiceObj("1");
        } else if ("1".trim().equals(serviceObject.trim())) {
            setServiceObj("0");
        } else {
            setServiceObj("2");
        }
    }

    @Override
    public void setAuthGrade(String authGrade) {
        this.authGrade = authGrade;
    }

    @Override
    public String getAuthGrade() {
        return authGrade;
    }


    public void setIsNameVeri(String isNameVeri) {
        this.isNameVeri = isNameVeri;
    }

    public String getIsNameVeri() {
        return isNameVeri;
    }

    /**
     * Besides storing the value, sets two flags by substring test. Containing "01" gives
     * faceHandleFlag "00" (else "01"), and containing "00" gives openFlag "00" (else "01"). The
     * argument must be non-null, because contains is called on it. Example: "01,02" gives face
     * flag "00" and open flag "01".
     */
    public void setHandleAuthority(String handleAuthority) {
        this.handleAuthority = handleAuthority;
        setHandleAuthorityParent(handleAuthority);
        if (handleAuthority.contains("01")){
            setFaceHandleFlag("00");
        }else {
            setFaceHandleFlag("01");
        }

        if (handleAuthority.contains("00")){
            setOpenFlag("00");
        }else {
            setOpenFlag("01");
        }
    }

    public String getHandleAuthority() {
        return handleAuthority;
    }

    /**
     * id and businessId always take the value. Under tenancy 341000000000 the value is also kept
     * here and in the parent, and matter_id is copied from getMatterId. In other tenancies,
     * matter_id takes the value itself.
     */
    @Override
    public void setRelRecId(String relRecId) {
        setId(relRecId);
        setBusinessId(relRecId);
        if ("341000000000".equals(MemoryData.getInstance().getTenancyId())) {
            this.relRecId = relRecId;
            super.setRelRecId(relRecId);
            setMatter_id(getMatterId());
        }else {
            setMatter_id(relRecId);
        }
    }

    /**
     * Checks the tenancy at call time. It returns the field stored by setRelRecId only while the
     * tenancy is 341000000000, and otherwise returns matter_id.
     */
    @Override
    public String getRelRecId() {
        return "341000000000".equals(MemoryData.getInstance().getTenancyId())?relRecId:getMatter_id();
    }

    public String getRelId() {
        return getDetailId();
    }

    public void setRelId(String relId) {
        setDetailId(relId);
    }

    public void setJumpType(String jumpType) {
        setInlineApply(jumpType);
    }

    public String getJumpType() {
        return getInlineApply();
    }

    /**
     * Writes the icon into two parent fields; getAppIcon reads back only the icon field.
     */
    public void setAppIcon(String appIcon) {
        setIcon(appIcon);
        setMatter_icon_url(appIcon);
    }

    public String getAppIcon() {
        return getIcon();
    }

    public void setAppLink(String appLink) {
        setUrl(appLink);
    }

    public String getAppLink() {
        return getUrl();
    }

    @Override
    public void setAbbreName(String abbreName) {
        setShort_matter_name(abbreName);
    }

    @Override
    public String getAbbreName() {
        return getShort_matter_name();
    }

    public void setMatterName(String matterName) {
        setMatter_name(matterName);
    }

    public String getMatterName() {
        return getMatter_name();
    }

    /**
     * This override and the overriding accessors below keep their values in this class's own
     * fields.
     */
    @Override
    public String getRegnName() {
        return regnName;
    }

    @Override
    public void setRegnName(String regnName) {
        this.regnName = regnName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setBmType(String bmType) {
        this.bmType = bmType;
    }

    @Override
    public String getBmType() {
        return bmType;
    }

    public void setSmallAppIcon(String smallAppIcon) {
        this.smallAppIcon = smallAppIcon;
    }

    public String getSmallAppIcon() {
        return smallAppIcon;
    }

    @Override
    public void setSematterId(String sematterId) {
        this.sematterId = sematterId;
    }

    @Override
    public String getSematterId() {
        return sematterId;
    }

    public void setSematterDesc(String sematterDesc) {
        this.sematterDesc = sematterDesc;
    }

    public String getSematterDesc() {
        return sematterDesc;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
    @Override
    public String getOrgCode() {
        return orgCode;
    }
    @Override
    public void setId(String id) {
        this.id = id;
    }
    @Override
    public String getId() {
        return id;
    }
    /**
     * Under tenancy 341000000000, setRelRecId copies this value into matter_id, so it must be set
     * before relRecId for that copy to carry it.
     */
    @Override
    public void setMatterId(String matterId) {
        this.matterId = matterId;
    }
    @Override
    public String getMatterId() {
        return matterId;
    }
    public void setImplementCode(String implementCode) {
        this.implementCode = implementCode;
    }
    @Override
    public String getImplementCode() {
        return implementCode;
    }
    public void setExeLevel(String exeLevel) {
        this.exeLevel = exeLevel;
    }
    @Override
    public String getExeLevel() {
        return exeLevel;
    }
    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }
    @Override
    public String getRegnCode() {
        return regnCode;
    }
    @Override
    public void setIsStandardMatter(String isStandardMatter) {
        this.isStandardMatter = isStandardMatter;
    }
    @Override
    public String getIsStandardMatter() {
        return isStandardMatter;
    }
    @Override
    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }
    @Override
    public String getHandleWay() {
        return handleWay;
    }
    public void setPcLink(String pcLink) { //链接
        this.pcLink = pcLink;
    }
    public String getPcLink() {
        return pcLink;
    }
    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
    public String getIsRecommend() {
        return isRecommend;
    }
    /**
     * A plain long, so an absent value reads as 0.
     */
    public void setRecommend_time(long recommend_time) {
        this.recommend_time = recommend_time;
    }
    public long getRecommend_time() {
        return recommend_time;
    }

    @Override
    public String getIsEverFace() {
        return isEverFace;
    }

    @Override
    public void setIsEverFace(String isEverFace) {
        this.isEverFace = isEverFace;
    }

}
