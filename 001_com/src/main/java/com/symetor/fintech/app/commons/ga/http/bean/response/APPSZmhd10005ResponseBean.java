/*
 * Holds a paged list response: a Pagination block with page and record counters, and a list of
 * work-order records. Both nested classes are plain holders with no logic, and the outer class
 * only stores references to them. They are non-static inner classes, so building one directly
 * needs an enclosing instance, as in outer.new ReturnItem().
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.util.List;

public class APPSZmhd10005ResponseBean {
    /**
     * Null until set; nothing here fills in a default Pagination.
     */
    private Pagination pagination;

    /**
     * Null until setReturnList is called, so callers should check before iterating.
     */
    private List<ReturnItem> returnList;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<ReturnItem> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<ReturnItem> returnList) {
        this.returnList = returnList;
    }


    /**
     * One work-order record. Every value is kept as a String, including the creation and
     * processing time fields, so no date parsing happens here.
     */
    public class ReturnItem {
        private String strCnvrstn_No;
        private String strCrt_Dt_Tm;
        private String strInpt_Inst_Nm;
        private String strRltv_InsID;
        private String strStm_Src_Dsc;
        private String strWrkOrdr_Dtl_StnDsc;
        private String strWrkOrdr_ID;
        private String strWrkOrdr_Lv1_Bsn_TpCd;
        /**
         * Names mix the Lv1 and Lvl2 spellings, so any code that maps data by field or accessor
         * name must match each spelling exactly.
         */
        private String strWrkOrdr_Lv1_Bsn_TpCd_DESC;
        private String strWrkOrdr_Lvl2_Bsn_TpCd;
        private String strWrkOrdr_Lvl2_Bsn_TpCd_DESC;
        private String strWrkOrdr_Pcsg_InsID;
        private String strWrkOrdr_Pcsg_Inst_Nm;
        private String strWrkOrdr_Pcsg_Tm;
        private String strWrkOrdr_TpCd_DESC;
        private String strWrkOrdr_Ttl;


        /**
         * Accessor names keep the underscores and mixed case of the fields, so each property name
         * after the get or set prefix matches its field name.
         */
        public String getStrWrkOrdr_TpCd_DESC() {
            return strWrkOrdr_TpCd_DESC;
        }

        public void setStrWrkOrdr_TpCd_DESC(String strWrkOrdr_TpCd_DESC) {
            this.strWrkOrdr_TpCd_DESC = strWrkOrdr_TpCd_DESC;
        }

        public String getStrWrkOrdr_ID() {
            return strWrkOrdr_ID;
        }

        public void setStrWrkOrdr_ID(String strWrkOrdr_ID) {
            this.strWrkOrdr_ID = strWrkOrdr_ID;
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

        public String getStrWrkOrdr_Lvl2_Bsn_TpCd() {
            return strWrkOrdr_Lvl2_Bsn_TpCd;
        }

        public void setStrWrkOrdr_Lvl2_Bsn_TpCd(String strWrkOrdr_Lvl2_Bsn_TpCd) {
            this.strWrkOrdr_Lvl2_Bsn_TpCd = strWrkOrdr_Lvl2_Bsn_TpCd;
        }

        public String getStrWrkOrdr_Pcsg_InsID() {
            return strWrkOrdr_Pcsg_InsID;
        }

        public void setStrWrkOrdr_Pcsg_InsID(String strWrkOrdr_Pcsg_InsID) {
            this.strWrkOrdr_Pcsg_InsID = strWrkOrdr_Pcsg_InsID;
        }

        public String getStrWrkOrdr_Pcsg_Inst_Nm() {
            return strWrkOrdr_Pcsg_Inst_Nm;
        }

        public void setStrWrkOrdr_Pcsg_Inst_Nm(String strWrkOrdr_Pcsg_Inst_Nm) {
            this.strWrkOrdr_Pcsg_Inst_Nm = strWrkOrdr_Pcsg_Inst_Nm;
        }

        public String getStrWrkOrdr_Pcsg_Tm() {
            return strWrkOrdr_Pcsg_Tm;
        }

        public void setStrWrkOrdr_Pcsg_Tm(String strWrkOrdr_Pcsg_Tm) {
            this.strWrkOrdr_Pcsg_Tm = strWrkOrdr_Pcsg_Tm;
        }

        public String getStrStm_Src_Dsc() {
            return strStm_Src_Dsc;
        }

        public void setStrStm_Src_Dsc(String strStm_Src_Dsc) {
            this.strStm_Src_Dsc = strStm_Src_Dsc;
        }

        public String getStrCrt_Dt_Tm() {
            return strCrt_Dt_Tm;
        }

        public void setStrCrt_Dt_Tm(String strCrt_Dt_Tm) {
            this.strCrt_Dt_Tm = strCrt_Dt_Tm;
        }
    }

    /**
     * Page and record counters for the returned list.
     */
    public class Pagination {
        /**
         * Plain ints default to 0, so a counter missing from the data cannot be told apart from a
         * real zero.
         */
        private int curr_page;
        private int total_page;
        private int total_rec;
        private int curr_rec;

        public int getCurr_page() {
            return curr_page;
        }

        public void setCurr_page(int curr_page) {
            this.curr_page = curr_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public int getTotal_rec() {
            return total_rec;
        }

        public void setTotal_rec(int total_rec) {
            this.total_rec = total_rec;
        }

        public int getCurr_rec() {
            return curr_rec;
        }

        public void setCurr_rec(int curr_rec) {
            this.curr_rec = curr_rec;
        }
    }
}
