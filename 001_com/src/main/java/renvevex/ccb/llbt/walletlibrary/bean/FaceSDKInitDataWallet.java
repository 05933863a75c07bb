package renvevex.ccb.llbt.walletlibrary.bean;

/**
 * Process-wide settings of the face SDK that the host app fills before opening the wallet: the
 * eSafe key (kept as given), the comparison server URL, failure reporting, the transaction code,
 * the certificate type and the channel codes.
 */
public class FaceSDKInitDataWallet {
    private static volatile FaceSDKInitDataWallet instance;

    private String esafe_key;
    private String url;
    private boolean ldfReg;
    private String txCode;
    private String Ctfn_TpCd;
    private String Stm_Chnl_ID;
    private String Stm_Chnl_Txn_CD;

    public static FaceSDKInitDataWallet getInstance() {
        if (instance == null) {
            synchronized (FaceSDKInitDataWallet.class) {
                if (instance == null) {
                    instance = new FaceSDKInitDataWallet();
                }
            }
        }
        return instance;
    }

    public String getEsafe_key() {
        return esafe_key;
    }

    public void setEsafe_key(String esafe_key) {
        this.esafe_key = esafe_key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLdfReg() {
        return ldfReg;
    }

    public void setLdfReg(boolean ldfReg) {
        this.ldfReg = ldfReg;
    }

    public String getTxCode() {
        return txCode;
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public String getCtfn_TpCd() {
        return Ctfn_TpCd;
    }

    public void setCtfn_TpCd(String ctfn_TpCd) {
        Ctfn_TpCd = ctfn_TpCd;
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
}
