package renvevex.ccb.llbt.walletlibrary.bean;

import java.io.Serializable;

/**
 * Face check request sent by the bank H5 SDK (event faceIdentityCheck): the customer's data.
 */
public class FaceRecognitionDataWallet implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String phone;
        private String identity;
        private String cstId;
        private String Comm_Auth_Fields;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getCstId() {
            return cstId;
        }

        public void setCstId(String cstId) {
            this.cstId = cstId;
        }

        public String getComm_Auth_Fields() {
            return Comm_Auth_Fields;
        }

        public void setComm_Auth_Fields(String Comm_Auth_Fields) {
            this.Comm_Auth_Fields = Comm_Auth_Fields;
        }
    }
}
