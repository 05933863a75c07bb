/*
 * Holds three strings: channel type, channel identifier and tenant name, as the field comments
 * say. The fields are snake_case, and the getter and setter names keep the underscores. Nothing is
 * set by default, so each field is null until its setter runs.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class ImageUpLoadRequestBean {

    private String txn_itt_chnl_type; //渠道类型
    private String txn_itt_chnl_id; //渠道标识
    private String tenant; //租户名

    public String getTxn_itt_chnl_type() {
        return txn_itt_chnl_type;
    }

    public void setTxn_itt_chnl_type(String txn_itt_chnl_type) {
        this.txn_itt_chnl_type = txn_itt_chnl_type;

    }

    public String getTxn_itt_chnl_id() {
        return txn_itt_chnl_id;
    }

    public void setTxn_itt_chnl_id(String txn_itt_chnl_id) {
        this.txn_itt_chnl_id = txn_itt_chnl_id;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }
}
