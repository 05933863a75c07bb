package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (AppsMatterClickEventRequestBean).
 */
public class AppsMatterClickEventRequestBean implements Serializable {
    private String businessId;
    private String keywords;
    private String member_id;
    private String search_type;
    private String ip_address;
    private String unit_type;
    private String rel_matter_mode;
    private String standard_matter;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getRel_matter_mode() {
        return rel_matter_mode;
    }

    public void setRel_matter_mode(String rel_matter_mode) {
        this.rel_matter_mode = rel_matter_mode;
    }

    public String getStandard_matter() {
        return standard_matter;
    }

    public void setStandard_matter(String standard_matter) {
        this.standard_matter = standard_matter;
    }

}
