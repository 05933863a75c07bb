package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GSPFSX04005ResponseBean).
 */
public class GSPFSX04005ResponseBean implements Serializable {
    private List<CollectionItem> list;

    public List<CollectionItem> getList() {
        return list;
    }

    public void setList(List<CollectionItem> list) {
        this.list = list;
    }

    public static class CollectionItem implements Serializable {
        private String collectName;
        private String addTime;
        private String businessId;
        private String collectionType;

        public String getCollectName() {
            return collectName;
        }

        public void setCollectName(String collectName) {
            this.collectName = collectName;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getCollectionType() {
            return collectionType;
        }

        public void setCollectionType(String collectionType) {
            this.collectionType = collectionType;
        }

    }

}
