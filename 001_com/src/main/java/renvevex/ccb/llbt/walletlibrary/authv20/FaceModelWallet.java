/*
 * Holds one detection request's data: connection settings fixed at construction, base customer and
 * channel fields, and extended fields such as location and device fingerprint.
 * FaceAuthManageWallet creates it in initFace, fills it through the setParams overloads, and in
 * startDetect reads the package-private fields directly to build the engine's ParamsBean. Each
 * setParams overload overwrites only its own group of fields. Values from an earlier call stay in
 * place until some setter replaces them.
 */
package renvevex.ccb.llbt.walletlibrary.authv20;

public class FaceModelWallet {
    /**
     * 比对服务地址
     */
    String mURL;
    /**
     * 签名key
     */
    String eSafeKey;
    /**
     * 活体检测失败相关设置
     */
    Boolean ldfReg;
    /**
     * 交易码
     */
    String txCode;

    /**
     * 服务代码，业务标识
     */
    String Comm_Auth_Fields;
    /**
     * 渠道编号
     */
    String Stm_Chnl_ID;
    /**
     * 接入渠道交易码
     */
    String Stm_Chnl_Txn_CD;
    /**
     * 客户编号
     */
    String Cst_ID;
    /**
     * 客户姓名
     */
    String Cst_Nm;
    /**
     * 身份证号
     */
    String Crdt_No;
    /**
     * 手机号
     */
    String MobileNo;

    /**
     * These seven extended fields are set only by the fifteen-argument setParams or by their own
     * setters; startDetect copies each into the ParamsBean field with the same name.
     */
    String isVip;
    String signLoc;
    String locCode;
    String locLng;
    String locLat;
    String scene;
    String deviceFingerprint;

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getSignLoc() {
        return signLoc;
    }

    public void setSignLoc(String signLoc) {
        this.signLoc = signLoc;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getLocLng() {
        return locLng;
    }

    public void setLocLng(String locLng) {
        this.locLng = locLng;
    }

    public String getLocLat() {
        return locLat;
    }

    public void setLocLat(String locLat) {
        this.locLat = locLat;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }


    /**
     * Customer, channel and extended fields start as null, and txCode is left null by this
     * constructor.
     */
    public FaceModelWallet(String eSafeKey, String mURL, Boolean ldfReg) {
        this.eSafeKey = eSafeKey;
        this.mURL = mURL;
        this.ldfReg = ldfReg;
    }

    /**
     * Same as the three-argument constructor, but it also stores txCode so the model matches the
     * value initFace passes to the engine.
     */
    public FaceModelWallet(String eSafeKey, String mURL, Boolean ldfReg, String txCode) {
        this.eSafeKey = eSafeKey;
        this.mURL = mURL;
        this.ldfReg = ldfReg;
        this.txCode = txCode;
    }

    public String geteSafeKey() {
        return eSafeKey;
    }

    public void seteSafeKey(String eSafeKey) {
        this.eSafeKey = eSafeKey;
    }

    public String getmURL() {
        return mURL;
    }

    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    public Boolean getLdfReg() {
        return ldfReg;
    }

    public void setLdfReg(Boolean ldfReg) {
        this.ldfReg = ldfReg;
    }

    public String getTxCode() {
        return txCode;
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public String getComm_Auth_Fields() {
        return Comm_Auth_Fields;
    }

    /**
     * Called by setParamsV2 to change the business identifier without touching the channel fields.
     */
    public void setComm_Auth_Fields(String comm_Auth_Fields) {
        Comm_Auth_Fields = comm_Auth_Fields;
    }


    public String getStm_Chnl_ID() {
        return Stm_Chnl_ID;
    }

    public void setStm_Chnl_ID(String stm_Chnl_ID) {
        Stm_Chnl_ID = stm_Chnl_ID;
    }

    public String getStm_Chnl_Txn_CD() {
        return Stm_Chnl_Txn_CD;
    }

    public void setStm_Chnl_Txn_CD(String stm_Chnl_Txn_CD) {
        Stm_Chnl_Txn_CD = stm_Chnl_Txn_CD;
    }

    public String getCst_ID() {
        return Cst_ID;
    }

    public void setCst_ID(String cst_ID) {
        Cst_ID = cst_ID;
    }

    public String getCst_Nm() {
        return Cst_Nm;
    }

    public void setCst_Nm(String cst_Nm) {
        Cst_Nm = cst_Nm;
    }

    public String getCrdt_No() {
        return Crdt_No;
    }

    public void setCrdt_No(String crdt_No) {
        Crdt_No = crdt_No;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    /**
     * 设置全部参数
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID, String Cst_Nm, String Crdt_No, String MobileNo,
                           String txCode, String isVip, String signLoc, String locCode, String locLng, String locLat,
                          String scene, String deviceFingerprint) {
        // Replaces every field except eSafeKey, mURL and ldfReg; null arguments overwrite earlier
        // values with null.
        this.Comm_Auth_Fields = Comm_Auth_Fields;
        this.Stm_Chnl_ID = Stm_Chnl_ID;
        this.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        this.Cst_ID = Cst_ID;
        this.Cst_Nm = Cst_Nm;
        this.Crdt_No = Crdt_No;
        this.MobileNo = MobileNo;

        this.txCode = txCode;
        this.isVip = isVip;
        this.signLoc = signLoc;
        this.locCode = locCode;
        this.locLng = locLng;
        this.locLat = locLat;
        this.scene = scene;
        this.deviceFingerprint = deviceFingerprint;
    }

    /**
     * Leaves txCode and the seven extended fields unchanged, so values from an earlier full call
     * still reach the next detection.
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID, String Cst_Nm, String Crdt_No, String MobileNo) {
        this.Comm_Auth_Fields = Comm_Auth_Fields;
        this.Stm_Chnl_ID = Stm_Chnl_ID;
        this.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        this.Cst_ID = Cst_ID;
        this.Cst_Nm = Cst_Nm;
        this.Crdt_No = Crdt_No;
        this.MobileNo = MobileNo;
    }

    /**
     * Touches only these four fields; name, ID number and mobile keep their current values.
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID) {
        this.Comm_Auth_Fields = Comm_Auth_Fields;
        this.Stm_Chnl_ID = Stm_Chnl_ID;
        this.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        this.Cst_ID = Cst_ID;
    }

    /**
     * Touches only the three personal fields, which startDetect later checks against Cst_ID and
     * the channel transaction code.
     */
    public void setParams(String Cst_Nm, String Crdt_No, String MobileNo) {
        this.Cst_Nm = Cst_Nm;
        this.Crdt_No = Crdt_No;
        this.MobileNo = MobileNo;
    }

    @Override
    public String toString() {
        // Includes the connection settings and the seven base fields but leaves out all seven
        // extended fields.
        return "FaceModel{" +
                "eSafeKey='" + eSafeKey + '\'' +
                ", mURL='" + mURL + '\'' +
                ", ldfReg=" + ldfReg +
                ", txCode='" + txCode + '\'' +
                ", Comm_Auth_Fields='" + Comm_Auth_Fields + '\'' +
                ", Stm_Chnl_ID='" + Stm_Chnl_ID + '\'' +
                ", Stm_Chnl_Txn_CD='" + Stm_Chnl_Txn_CD + '\'' +
                ", Cst_ID='" + Cst_ID + '\'' +
                ", Cst_Nm='" + Cst_Nm + '\'' +
                ", Crdt_No='" + Crdt_No + '\'' +
                ", MobileNo='" + MobileNo + '\'' +
                '}';
    }

}
