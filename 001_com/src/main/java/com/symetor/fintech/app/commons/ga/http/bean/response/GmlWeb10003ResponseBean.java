/*
 * Carries a response whose only content is a list of category records. Each record is exposed
 * through plain getters and setters that do no validation or conversion. The list and every String
 * field stay null, and every int field stays 0, until a setter or deserializer assigns them.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.util.List;

public class GmlWeb10003ResponseBean {

    // field name matches the JSON key used for deserialization
    private List<lIST1> lIST1;

    /**
     * Returns the stored list reference itself, so changes made through it show in this bean; null
     * if never set.
     */
    public List<lIST1> getlIST1() {
        return lIST1;
    }

    /**
     * Stores the caller's list without copying, so later edits by the caller show through.
     */
    public void setlIST1(List<lIST1> lIST1) {
        this.lIST1 = lIST1;
    }

    /**
     * One category record. isHot is held as a String while isDel and isDisable are ints, so
     * callers must compare them differently. sortcode is only stored, and this class does no
     * ordering by it.
     */
    public static class lIST1 {

        private String categoryid;
        private int isDel;
        private int isDisable;
        private String isHot;
        private String parentId;
        private String serviceObject;
        private int sortcode;
        private String typeCode;
        private String typeId;
        private String typeName;
        private String appIcon;

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public int getIsDel() {
            return isDel;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public int getIsDisable() {
            return isDisable;
        }

        public void setIsDisable(int isDisable) {
            this.isDisable = isDisable;
        }

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getServiceObject() {
            return serviceObject;
        }

        public void setServiceObject(String serviceObject) {
            this.serviceObject = serviceObject;
        }

        public int getSortcode() {
            return sortcode;
        }

        public void setSortcode(int sortcode) {
            this.sortcode = sortcode;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }
    }
}
