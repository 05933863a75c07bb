package renvevex.ccb.llbt.walletlibrary.bean;

import java.io.Serializable;

/**
 * Face check request of the wallet H5 page (account activation): the customer's data.
 */
public class ActivateFaceRecognitionDataWallet implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The face check request's data (FaceRecognitionDataWallet's) with the certificate type. */
    public static class DataBean extends FaceRecognitionDataWallet.DataBean {
        private String Ctfn_TpCd;

        public String getCtfn_TpCd() {
            return Ctfn_TpCd;
        }

        public void setCtfn_TpCd(String Ctfn_TpCd) {
            this.Ctfn_TpCd = Ctfn_TpCd;
        }
    }
}
