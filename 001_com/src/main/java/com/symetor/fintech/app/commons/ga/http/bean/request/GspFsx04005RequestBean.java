/*
 * Holds six String values as a mutable bean with plain accessors; nothing is preset, so each field
 * is null until its setter runs.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspFsx04005RequestBean {

    /**
     *  tenant : 租户
     *  collection_type : 收藏类型
     *  keyword : 关键字
     *  txn_itt_chnl_id : 渠道
     *  txn_itt_chnl_type : 渠道
     *  dataSource : IOS/ANDROID
     */

    private String tenant;
    private String collection_type;
    private String keyword;
    /**
     * txn_itt_chnl_id and txn_itt_chnl_type are stored independently; setting one neither fills
     * nor checks the other.
     */
    private String txn_itt_chnl_id;
    private String txn_itt_chnl_type;
    /**
     * setDataSource stores any string it is given; this class does not enforce the IOS/ANDROID
     * values named in the note above.
     */
    private String dataSource;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTxn_itt_chnl_id() {
        return txn_itt_chnl_id;
    }

    public void setTxn_itt_chnl_id(String txn_itt_chnl_id) {
        this.txn_itt_chnl_id = txn_itt_chnl_id;
    }

    public String getTxn_itt_chnl_type() {
        return txn_itt_chnl_type;
    }

    public void setTxn_itt_chnl_type(String txn_itt_chnl_type) {
        this.txn_itt_chnl_type = txn_itt_chnl_type;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
}
