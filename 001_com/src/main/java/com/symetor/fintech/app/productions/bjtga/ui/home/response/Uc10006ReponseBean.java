/*
 * Models a login-style response holding tokens, an agent list, a corporator account, auth and
 * signing details, paging counts and user info, each exposed through a plain getter and setter
 * pair. The outer class and every nested class except UserInfoBean declare Serializable
 * themselves; UserInfoBean inherits from UserInfoResponseBean instead. Nested values are
 * independent objects: nothing here copies data between agentList, ucCorporatorAccountVo and
 * userInfo, even though they share field names such as regionCode. Primitive fields read as 0
 * until set, and String and object fields read as null.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;

import java.io.Serializable;
import java.util.List;

public class Uc10006ReponseBean implements Serializable {

    /**
     * accessToken, token and personToken are three separate fields. None is derived from another,
     * so each must be set on its own.
     */
    private String accessToken;
    /**
     * Null until set, and an empty list stays distinct from null. getAgentList returns this same
     * reference, so changes made to it show in this bean.
     */
    private List<AgentListBean> agentList;
    private UcCorporatorAccountVoBean ucCorporatorAccountVo;
    private String authType;
    /**
     * Kept as a raw String; no date parsing happens here.
     */
    private String createtime;
    private FingerInfoBean fingerInfo;
    /**
     * An int, so an unset value and an explicit 0 both read as 0.
     */
    private int isSign;
    private String token;
    private TxnCommComBean txnCommCom;
    /**
     * Typed as the subclass UserInfoBean, so callers get regionCode and relation_user_id without a
     * cast.
     */
    private UserInfoBean userInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPersonToken() {
        return personToken;
    }

    public void setPersonToken(String personToken) {
        this.personToken = personToken;
    }

    /**
     * Declared after its accessors; field order in Java has no effect on access, so the getter
     * above returns this field.
     */
    private String personToken;
    public List<AgentListBean> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<AgentListBean> agentList) {
        this.agentList = agentList;
    }

    public UcCorporatorAccountVoBean getUcCorporatorAccountVo() {
        return ucCorporatorAccountVo;
    }

    public void setUcCorporatorAccountVo(UcCorporatorAccountVoBean ucCorporatorAccountVo) {
        this.ucCorporatorAccountVo = ucCorporatorAccountVo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public FingerInfoBean getFingerInfo() {
        return fingerInfo;
    }

    public void setFingerInfo(FingerInfoBean fingerInfo) {
        this.fingerInfo = fingerInfo;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TxnCommComBean getTxnCommCom() {
        return txnCommCom;
    }

    public void setTxnCommCom(TxnCommComBean txnCommCom) {
        this.txnCommCom = txnCommCom;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Serializable, like the outer class, so a Uc10006ReponseBean with a non-null agentList can
     * be Java-serialized.
     */
    public static class AgentListBean implements Serializable {
        private String acctType;
        private String agentCert;
        private String agentCertType;
        private String agentChannel;
        private String agentMobile;
        private String agentName;
        private String cdBatch;
        private String cdOperation;
        /**
         * cdTime and tms are long and vno is int, so each reads as 0 when never set, unlike the
         * String fields, which read as null.
         */
        private long cdTime;
        private String certificateSno;
        private String dacVerf;
        private String dataSource;
        /**
         * The accessors are named getID and setID, so JavaBeans introspection names the property
         * "ID", not the field name "iD". Code that maps by property name and code that maps by
         * field name see different keys.
         */
        private String iD;
        private String regionCode;
        private String tenant;
        private long tms;
        private String trustAcctNo;
        private String txnIttChnlCgyCode;
        private String txnIttChnlId;
        private int vno;

        public String getAcctType() {
            return acctType;
        }

        public void setAcctType(String acctType) {
            this.acctType = acctType;
        }

        public String getAgentCert() {
            return agentCert;
        }

        public void setAgentCert(String agentCert) {
            this.agentCert = agentCert;
        }

        public String getAgentCertType() {
            return agentCertType;
        }

        public void setAgentCertType(String agentCertType) {
            this.agentCertType = agentCertType;
        }

        public String getAgentChannel() {
            return agentChannel;
        }

        public void setAgentChannel(String agentChannel) {
            this.agentChannel = agentChannel;
        }

        public String getAgentMobile() {
            return agentMobile;
        }

        public void setAgentMobile(String agentMobile) {
            this.agentMobile = agentMobile;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getCdBatch() {
            return cdBatch;
        }

        public void setCdBatch(String cdBatch) {
            this.cdBatch = cdBatch;
        }

        public String getCdOperation() {
            return cdOperation;
        }

        public void setCdOperation(String cdOperation) {
            this.cdOperation = cdOperation;
        }

        public long getCdTime() {
            return cdTime;
        }

        public void setCdTime(long cdTime) {
            this.cdTime = cdTime;
        }

        public String getCertificateSno() {
            return certificateSno;
        }

        public void setCertificateSno(String certificateSno) {
            this.certificateSno = certificateSno;
        }

        public String getDacVerf() {
            return dacVerf;
        }

        public void setDacVerf(String dacVerf) {
            this.dacVerf = dacVerf;
        }

        public String getDataSource() {
            return dataSource;
        }

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getTenant() {
            return tenant;
        }

        public void setTenant(String tenant) {
            this.tenant = tenant;
        }

        public long getTms() {
            return tms;
        }

        public void setTms(long tms) {
            this.tms = tms;
        }

        public String getTrustAcctNo() {
            return trustAcctNo;
        }

        public void setTrustAcctNo(String trustAcctNo) {
            this.trustAcctNo = trustAcctNo;
        }

        public String getTxnIttChnlCgyCode() {
            return txnIttChnlCgyCode;
        }

        public void setTxnIttChnlCgyCode(String txnIttChnlCgyCode) {
            this.txnIttChnlCgyCode = txnIttChnlCgyCode;
        }

        public String getTxnIttChnlId() {
            return txnIttChnlId;
        }

        public void setTxnIttChnlId(String txnIttChnlId) {
            this.txnIttChnlId = txnIttChnlId;
        }

        public int getVno() {
            return vno;
        }

        public void setVno(int vno) {
            this.vno = vno;
        }
    }

    /**
     * Holds a subset of the AgentListBean fields. Like AgentListBean it is Serializable, so a
     * non-null ucCorporatorAccountVo can be serialized with the outer bean.
     */
    public static class UcCorporatorAccountVoBean implements Serializable {

        /**
         * These fields mirror same-named fields of AgentListBean but are separate storage; filling
         * one bean leaves the other unchanged.
         */
        private String acctType;
        private String agentCert;
        private String agentCertType;
        private String agentChannel;
        private String agentMobile;
        private String agentName;
        private String certificateSno;
        private String iD;
        private String regionCode;
        private String trustAcctNo;

        public String getAcctType() {
            return acctType;
        }

        public void setAcctType(String acctType) {
            this.acctType = acctType;
        }

        public String getAgentCert() {
            return agentCert;
        }

        public void setAgentCert(String agentCert) {
            this.agentCert = agentCert;
        }

        public String getAgentCertType() {
            return agentCertType;
        }

        public void setAgentCertType(String agentCertType) {
            this.agentCertType = agentCertType;
        }

        public String getAgentChannel() {
            return agentChannel;
        }

        public void setAgentChannel(String agentChannel) {
            this.agentChannel = agentChannel;
        }

        public String getAgentMobile() {
            return agentMobile;
        }

        public void setAgentMobile(String agentMobile) {
            this.agentMobile = agentMobile;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getCertificateSno() {
            return certificateSno;
        }

        public void setCertificateSno(String certificateSno) {
            this.certificateSno = certificateSno;
        }

        /**
         * Same naming as AgentListBean.getID: the JavaBeans property is "ID" while the field is
         * iD.
         */
        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getTrustAcctNo() {
            return trustAcctNo;
        }

        public void setTrustAcctNo(String trustAcctNo) {
            this.trustAcctNo = trustAcctNo;
        }
    }

    /**
     * Declares no fields or methods, so an instance carries no data; a non-null fingerInfo only
     * shows that one was set.
     */
    public static class FingerInfoBean implements Serializable {

    }

    /**
     * Holds four paging counters, all int and 0 until set. The getters are named getTCurrTotalPage
     * and getTCurrTotalRec, so JavaBeans introspection keeps the two leading capitals and names
     * those properties "TCurrTotalPage" and "TCurrTotalRec", while the fields start with a
     * lower-case t.
     */
    public static class TxnCommComBean implements Serializable {
        /**
         * tCurrTotalPage : 0
         * tCurrTotalRec : 0
         * totalPage : 0
         * totalRec : 0
         */

        private int tCurrTotalPage;
        private int tCurrTotalRec;
        private int totalPage;
        private int totalRec;

        public int getTCurrTotalPage() {
            return tCurrTotalPage;
        }

        public void setTCurrTotalPage(int tCurrTotalPage) {
            this.tCurrTotalPage = tCurrTotalPage;
        }

        public int getTCurrTotalRec() {
            return tCurrTotalRec;
        }

        public void setTCurrTotalRec(int tCurrTotalRec) {
            this.tCurrTotalRec = tCurrTotalRec;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalRec() {
            return totalRec;
        }

        public void setTotalRec(int totalRec) {
            this.totalRec = totalRec;
        }
    }

    /**
     * Adds regionCode, relation_user_id and its own userRealLvl to the user fields it inherits.
     */
    public static class UserInfoBean extends UserInfoResponseBean{


        /**
         * Separate from the regionCode fields of AgentListBean and UcCorporatorAccountVoBean;
         * nothing keeps them equal.
         */
        private String regionCode;
        private String relation_user_id;
        /**
         * Backs the overridden userRealLvl accessors below, and neither accessor calls super.
         * Reads and writes on a UserInfoBean, even through a UserInfoResponseBean reference, use
         * this field rather than any state the superclass keeps.
         */
        private String userRealLvl;

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getRelation_user_id() {
            return relation_user_id;
        }

        public void setRelation_user_id(String relation_user_id) {
            this.relation_user_id = relation_user_id;
        }

        @Override
        public String getUserRealLvl() {
            return userRealLvl;
        }

        @Override
        public void setUserRealLvl(String userRealLvl) {
            this.userRealLvl = userRealLvl;
        }
    }
}
