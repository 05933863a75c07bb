/*
 * Mutable bean holding business_id and collection_type strings. The underscores in the field names
 * carry into the getter and setter names, and both fields stay null until set.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GSPFSX04007RequestBean {

    private String business_id;
    private String collection_type;

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }
}
