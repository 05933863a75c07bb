// Stand-in for the bank face SDK's request bean (com.symetor.facelib.bean.ParamsBean): public fields
// that callers fill (also by reflection, by field name) before a liveness comparison.
package com.symetor.facelib.bean;

public class ParamsBean {
    public String Comm_Auth_Fields;
    public String Stm_Chnl_ID;
    public String Stm_Chnl_Txn_CD;
    public String Cst_ID;
    public String Cst_Nm;
    public String Crdt_No;
    public String Rmrk_1_Rcrd_Cntnt;
    public String txCode;
    public String isVip;
    public String signLoc;
    public String locCode;
    public String locLng;
    public String locLat;
    public String scene;
    public String deviceFingerprint;

    public ParamsBean() {
    }
}
