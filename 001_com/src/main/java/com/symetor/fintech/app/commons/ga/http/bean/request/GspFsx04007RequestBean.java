/*
 * Extends GspFsx04006RequestBean but keeps business_id and collection_type in its own private
 * fields. The constructor fills them and overriding accessors reach them, so the inherited fields
 * of those names stay null.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspFsx04007RequestBean extends GspFsx04006RequestBean{
    private String business_id;
    private String collection_type;

    /**
     * This is the only constructor and it needs both values; no no-arg constructor is declared.
     */
    public GspFsx04007RequestBean(String business_id,String collection_type) {
        this.business_id=business_id;
        this.collection_type=collection_type;
    }

    @Override
    public String getBusiness_id() {
        return business_id;
    }

    @Override
    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    @Override
    public String getCollection_type() {
        return collection_type;
    }

    @Override
    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }
}
