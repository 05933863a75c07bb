/*
 * Holds the parsed result of one HTTP call as plain JavaBeans: an envelope with a description, a
 * status and a list of body records, where each record carries flat text fields plus a nested list
 * of reply items. fastjson binds the envelope's three fields to hyphenated JSON keys through
 * @JSONField, while the nested types carry no annotations and bind by property name. The types
 * hold no logic and share no state. A caller fills them through setters or deserialization and
 * reads them back through getters, and any field left unset reads as null.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level envelope. Nothing here reads or checks CAPIStatus, so deciding whether a call
 * succeeded from that value is left entirely to the caller.
 */
public class AppsZmhd10001ResponseBean implements Serializable {

    /**
     * C-Response-Desc : 请求处理成功，或请求处理失败原因。
     * C-API-Status : 业务层面接口处理状态返回
     */

    @JSONField(name = "C-Response-Desc")
    private String CResponseDesc;
    /**
     * fastjson reads and writes the key given in the annotation, not the Java field name, because
     * hyphenated keys cannot be Java identifiers. Renaming the field is therefore harmless, while
     * editing the name string stops it matching the response.
     */
    @JSONField(name = "C-API-Status")
    private String CAPIStatus;
    /**
     * Holds zero or more body records. It stays null when the key is missing from the JSON, so
     * callers must check for null before iterating instead of expecting an empty list.
     */
    @JSONField(name = "C-Response-Body")
    private List<CResponseBodyBean> CResponseBody;

    public String getCResponseDesc() {
        return CResponseDesc;
    }

    public void setCResponseDesc(String CResponseDesc) {
        this.CResponseDesc = CResponseDesc;
    }

    public String getCAPIStatus() {
        return CAPIStatus;
    }

    public void setCAPIStatus(String CAPIStatus) {
        this.CAPIStatus = CAPIStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this bean.
     */
    public List<CResponseBodyBean> getCResponseBody() {
        return CResponseBody;
    }

    /**
     * Keeps the caller's reference as given, with no copy or null check, so later changes to that
     * list show up here.
     */
    public void setCResponseBody(List<CResponseBodyBean> CResponseBody) {
        this.CResponseBody = CResponseBody;
    }

    /**
     * Declared static, so records can be created without an envelope instance. Because none of its
     * fields is annotated, fastjson matches JSON keys through the property names it derives from
     * the fields and accessors, so renaming either can change which key fills a field.
     */
    public static class CResponseBodyBean implements Serializable {

        /**
         * Every field of this record is a String except replyContentList, so each value is kept as
         * text as it arrives, and any parsing into numbers or dates falls to the caller.
         */
        private String strWrkOrdr_Cst_Ssf_Dt;
        private String strStm_Src_Dsc;
        private String strWrkOrdr_ID;
        private String strWrkOrdr_TpCd;
        private String strWrkOrdr_StCd;
        private String strWrkOrdr_StCd_DESC;
        private String strWrkOrdr_Lv1_Bsn_TpCd;
        private String strWrkOrdr_Lv1_Bsn_TpCd_DESC;
        private String strCst_Nm;
        private String strCst_ID;
        private String strWrkOrdr_Ttl;
        private String strWrkOrdr_Dtl_StnDsc;
        private String strFst_SpInf;
        private String strWrkOrdr_Splmt_Cntnt;
        private String strCrt_Dt_Tm;
        private String strRltv_InsID;
        private String strInpt_Inst_Nm;
        private String strCnvrstn_No;
        private String strWrkOrdr_Pcsg_StnCm;
        private String strRslt_Rcrd_Num;
        private String strWrkOrdr_Lvl2_Bsn_TpCd;
        private String strWrkOrdr_Lvl2_Bsn_TpCd_DESC;
        private String strHpCnt;
        private String strWrkOrdr_Cst_Ssf_Cd;
        private String strSsf_Cst_Ass_CntDsc;
        /**
         * Unlike replyContentList, this is a single String, so whatever the response sends under
         * this key is kept whole and any structure inside it is left for the reader to unpack.
         */
        private String replyFileList;
        /**
         * The only structured field of the record, filled item by item as ReplyContentListItem
         * objects, and null when the key is absent.
         */
        private List<ReplyContentListItem> replyContentList;
        /**
         * Also a plain String like replyFileList, so its contents stay unparsed.
         */
        private String atchmList;


        public String getAtchmList() {
            return atchmList;
        }

        public void setAtchmList(String atchmList) {
            this.atchmList = atchmList;
        }

        public String getStrWrkOrdr_Cst_Ssf_Dt() {
            return strWrkOrdr_Cst_Ssf_Dt;
        }

        public void setStrWrkOrdr_Cst_Ssf_Dt(String strWrkOrdr_Cst_Ssf_Dt) {
            this.strWrkOrdr_Cst_Ssf_Dt = strWrkOrdr_Cst_Ssf_Dt;
        }

        public String getStrStm_Src_Dsc() {
            return strStm_Src_Dsc;
        }

        public void setStrStm_Src_Dsc(String strStm_Src_Dsc) {
            this.strStm_Src_Dsc = strStm_Src_Dsc;
        }

        public String getStrWrkOrdr_ID() {
            return strWrkOrdr_ID;
        }

        public void setStrWrkOrdr_ID(String strWrkOrdr_ID) {
            this.strWrkOrdr_ID = strWrkOrdr_ID;
        }

        public String getStrWrkOrdr_TpCd() {
            return strWrkOrdr_TpCd;
        }

        public void setStrWrkOrdr_TpCd(String strWrkOrdr_TpCd) {
            this.strWrkOrdr_TpCd = strWrkOrdr_TpCd;
        }

        public String getStrWrkOrdr_StCd() {
            return strWrkOrdr_StCd;
        }

        public void setStrWrkOrdr_StCd(String strWrkOrdr_StCd) {
            this.strWrkOrdr_StCd = strWrkOrdr_StCd;
        }

        public String getStrWrkOrdr_StCd_DESC() {
            return strWrkOrdr_StCd_DESC;
        }

        public void setStrWrkOrdr_StCd_DESC(String strWrkOrdr_StCd_DESC) {
            this.strWrkOrdr_StCd_DESC = strWrkOrdr_StCd_DESC;
        }

        public String getStrWrkOrdr_Lv1_Bsn_TpCd() {
            return strWrkOrdr_Lv1_Bsn_TpCd;
        }

        public void setStrWrkOrdr_Lv1_Bsn_TpCd(String strWrkOrdr_Lv1_Bsn_TpCd) {
            this.strWrkOrdr_Lv1_Bsn_TpCd = strWrkOrdr_Lv1_Bsn_TpCd;
        }

        public String getStrWrkOrdr_Lv1_Bsn_TpCd_DESC() {
            return strWrkOrdr_Lv1_Bsn_TpCd_DESC;
        }

        public void setStrWrkOrdr_Lv1_Bsn_TpCd_DESC(String strWrkOrdr_Lv1_Bsn_TpCd_DESC) {
            this.strWrkOrdr_Lv1_Bsn_TpCd_DESC = strWrkOrdr_Lv1_Bsn_TpCd_DESC;
        }

        public String getStrCst_Nm() {
            return strCst_Nm;
        }

        public void setStrCst_Nm(String strCst_Nm) {
            this.strCst_Nm = strCst_Nm;
        }

        public String getStrCst_ID() {
            return strCst_ID;
        }

        public void setStrCst_ID(String strCst_ID) {
            this.strCst_ID = strCst_ID;
        }

        public String getStrWrkOrdr_Ttl() {
            return strWrkOrdr_Ttl;
        }

        public void setStrWrkOrdr_Ttl(String strWrkOrdr_Ttl) {
            this.strWrkOrdr_Ttl = strWrkOrdr_Ttl;
        }

        public String getStrWrkOrdr_Dtl_StnDsc() {
            return strWrkOrdr_Dtl_StnDsc;
        }

        public void setStrWrkOrdr_Dtl_StnDsc(String strWrkOrdr_Dtl_StnDsc) {
            this.strWrkOrdr_Dtl_StnDsc = strWrkOrdr_Dtl_StnDsc;
        }

        public String getStrFst_SpInf() {
            return strFst_SpInf;
        }

        public void setStrFst_SpInf(String strFst_SpInf) {
            this.strFst_SpInf = strFst_SpInf;
        }

        public String getStrWrkOrdr_Splmt_Cntnt() {
            return strWrkOrdr_Splmt_Cntnt;
        }

        public void setStrWrkOrdr_Splmt_Cntnt(String strWrkOrdr_Splmt_Cntnt) {
            this.strWrkOrdr_Splmt_Cntnt = strWrkOrdr_Splmt_Cntnt;
        }

        public String getStrCrt_Dt_Tm() {
            return strCrt_Dt_Tm;
        }

        public void setStrCrt_Dt_Tm(String strCrt_Dt_Tm) {
            this.strCrt_Dt_Tm = strCrt_Dt_Tm;
        }

        public String getStrRltv_InsID() {
            return strRltv_InsID;
        }

        public void setStrRltv_InsID(String strRltv_InsID) {
            this.strRltv_InsID = strRltv_InsID;
        }

        public String getStrInpt_Inst_Nm() {
            return strInpt_Inst_Nm;
        }

        public void setStrInpt_Inst_Nm(String strInpt_Inst_Nm) {
            this.strInpt_Inst_Nm = strInpt_Inst_Nm;
        }

        public String getStrCnvrstn_No() {
            return strCnvrstn_No;
        }

        public void setStrCnvrstn_No(String strCnvrstn_No) {
            this.strCnvrstn_No = strCnvrstn_No;
        }

        public String getStrWrkOrdr_Pcsg_StnCm() {
            return strWrkOrdr_Pcsg_StnCm;
        }

        public void setStrWrkOrdr_Pcsg_StnCm(String strWrkOrdr_Pcsg_StnCm) {
            this.strWrkOrdr_Pcsg_StnCm = strWrkOrdr_Pcsg_StnCm;
        }

        public String getStrRslt_Rcrd_Num() {
            return strRslt_Rcrd_Num;
        }

        public void setStrRslt_Rcrd_Num(String strRslt_Rcrd_Num) {
            this.strRslt_Rcrd_Num = strRslt_Rcrd_Num;
        }

        public String getStrWrkOrdr_Lvl2_Bsn_TpCd() {
            return strWrkOrdr_Lvl2_Bsn_TpCd;
        }

        public void setStrWrkOrdr_Lvl2_Bsn_TpCd(String strWrkOrdr_Lvl2_Bsn_TpCd) {
            this.strWrkOrdr_Lvl2_Bsn_TpCd = strWrkOrdr_Lvl2_Bsn_TpCd;
        }

        public String getStrWrkOrdr_Lvl2_Bsn_TpCd_DESC() {
            return strWrkOrdr_Lvl2_Bsn_TpCd_DESC;
        }

        public void setStrWrkOrdr_Lvl2_Bsn_TpCd_DESC(String strWrkOrdr_Lvl2_Bsn_TpCd_DESC) {
            this.strWrkOrdr_Lvl2_Bsn_TpCd_DESC = strWrkOrdr_Lvl2_Bsn_TpCd_DESC;
        }

        public String getStrHpCnt() {
            return strHpCnt;
        }

        public void setStrHpCnt(String strHpCnt) {
            this.strHpCnt = strHpCnt;
        }

        public String getStrWrkOrdr_Cst_Ssf_Cd() {
            return strWrkOrdr_Cst_Ssf_Cd;
        }

        public void setStrWrkOrdr_Cst_Ssf_Cd(String strWrkOrdr_Cst_Ssf_Cd) {
            this.strWrkOrdr_Cst_Ssf_Cd = strWrkOrdr_Cst_Ssf_Cd;
        }

        public String getStrSsf_Cst_Ass_CntDsc() {
            return strSsf_Cst_Ass_CntDsc;
        }

        public void setStrSsf_Cst_Ass_CntDsc(String strSsf_Cst_Ass_CntDsc) {
            this.strSsf_Cst_Ass_CntDsc = strSsf_Cst_Ass_CntDsc;
        }

        public String getReplyFileList() {
            return replyFileList;
        }

        public void setReplyFileList(String replyFileList) {
            this.replyFileList = replyFileList;
        }

        /**
         * Hands back the stored list reference, so edits made through it change this record.
         */
        public List<ReplyContentListItem> getReplyContentList() {
            return replyContentList;
        }

        /**
         * Stores the reference unchanged. Passing null clears the list, and reads then return null
         * rather than an empty list.
         */
        public void setReplyContentList(List<ReplyContentListItem> replyContentList) {
            this.replyContentList = replyContentList;
        }

        /**
         * Declared without static, so each item is tied to an enclosing CResponseBodyBean, and
         * building one directly needs outer.new ReplyContentListItem(). Java serialization of an
         * item also writes that enclosing record, because the hidden outer reference is an
         * ordinary field of the item.
         */
        public class ReplyContentListItem implements Serializable {

            /**
             * These fields are public and also have accessors, so code can read or write them
             * directly and skip the setters. Both routes change the same storage.
             */
            public String strCrt_Dt_Tm;
            public String strRsrv_Fld_1;
            public String strRsrv_Fld_2;
            public String strWrkOrdr_Uqlf_RDsc;
            public String strUqlf_WrkOrdr_SbmTm;

            /**
             * Like every accessor in this file, these are plain pass-throughs with no trimming,
             * validation or defaulting.
             */
            public String getStrWrkOrdr_Uqlf_RDsc() {
                return strWrkOrdr_Uqlf_RDsc;
            }

            public void setStrWrkOrdr_Uqlf_RDsc(String strWrkOrdr_Uqlf_RDsc) {
                this.strWrkOrdr_Uqlf_RDsc = strWrkOrdr_Uqlf_RDsc;
            }

            public String getStrCrt_Dt_Tm() {
                return strCrt_Dt_Tm;
            }

            public void setStrCrt_Dt_Tm(String strCrt_Dt_Tm) {
                this.strCrt_Dt_Tm = strCrt_Dt_Tm;
            }

            public String getStrRsrv_Fld_1() {
                return strRsrv_Fld_1;
            }

            public void setStrRsrv_Fld_1(String strRsrv_Fld_1) {
                this.strRsrv_Fld_1 = strRsrv_Fld_1;
            }

            public String getStrRsrv_Fld_2() {
                return strRsrv_Fld_2;
            }

            public void setStrRsrv_Fld_2(String strRsrv_Fld_2) {
                this.strRsrv_Fld_2 = strRsrv_Fld_2;
            }

            public String getStrUqlf_WrkOrdr_SbmTm() {
                return strUqlf_WrkOrdr_SbmTm;
            }

            /**
             * Stores the given value as is, so null or blank input comes back unchanged from the
             * getter.
             */
            public void setStrUqlf_WrkOrdr_SbmTm(String strUqlf_WrkOrdr_SbmTm) {
                this.strUqlf_WrkOrdr_SbmTm = strUqlf_WrkOrdr_SbmTm;
            }
        }
    }
}
