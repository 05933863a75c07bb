/*
 * Holds list results together with paging totals: govInfModuleList carries the rows as
 * GspYypthl16022ItemBean objects and txnCommCom carries record and page counts beside them. Both
 * nested classes are inner classes rather than static ones, so each instance is bound to an
 * enclosing GspYypthl16022ResponseBean and needs one to be created, for example outer.new
 * TxnCommCom(). All fields, counts included, are Strings or lists left null until set.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.List;

public class GspYypthl16022ResponseBean implements Serializable {

    /**
     * The list object is stored and returned as given, so an empty list and an unset (null) one
     * remain different states for callers.
     */
    private List<GspYypthl16022ItemBean> govInfModuleList;
    private TxnCommCom txnCommCom;

    public List<GspYypthl16022ItemBean> getGovInfModuleList() {
        return govInfModuleList;
    }

    public void setGovInfModuleList(List<GspYypthl16022ItemBean> govInfModuleList) {
        this.govInfModuleList = govInfModuleList;
    }

    public TxnCommCom getTxnCommCom() {
        return txnCommCom;
    }

    public void setTxnCommCom(TxnCommCom txnCommCom) {
        this.txnCommCom = txnCommCom;
    }

    /**
     * Not static: serializing an instance also writes its enclosing GspYypthl16022ResponseBean,
     * which works because that outer class is Serializable too.
     */
    public class TxnCommCom implements Serializable {

        /**
         * Totals and page counts are strings; callers must parse them, and Integer.parseInt fails
         * on null or non-digit text.
         */
        private String tCurrTotalRec;
        private String tCurrTotalPage;
        private String totalPage;
        private String totalRec;

        /**
         * Accessor names keep the field's leading lowercase t after get and set, giving
         * gettCurrTotalRec rather than getTCurrTotalRec.
         */
        public String gettCurrTotalRec() {
            return tCurrTotalRec;
        }

        public void settCurrTotalRec(String tCurrTotalRec) {
            this.tCurrTotalRec = tCurrTotalRec;
        }

        public String gettCurrTotalPage() {
            return tCurrTotalPage;
        }

        public void settCurrTotalPage(String tCurrTotalPage) {
            this.tCurrTotalPage = tCurrTotalPage;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }

        public String getTotalRec() {
            return totalRec;
        }

        public void setTotalRec(String totalRec) {
            this.totalRec = totalRec;
        }
    }

    /**
     * Row type held in govInfModuleList; also non-static, so creating a row needs an existing
     * outer bean, as in outer.new GspYypthl16022ItemBean().
     */
    public class GspYypthl16022ItemBean implements Serializable {

        private String moduleId;
        /**
         * parentcode and columnCode are separate strings; nothing in this class links one row to
         * another, so any grouping of rows is done by callers.
         */
        private String parentcode;
        private String columnName;
        private String columnCode;
        private String columnTypeCode;
        private String userId;
        private String userName;
        /**
         * isEnable, isDel, isRevoke and isConfirm are raw strings, not booleans, so their accepted
         * values are not checked here.
         */
        private String isEnable;
        private String isDel;
        private String isRevoke;
        private String columnCatalog;
        private String isConfirm;

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getParentcode() {
            return parentcode;
        }

        public void setParentcode(String parentcode) {
            this.parentcode = parentcode;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnCode() {
            return columnCode;
        }

        public void setColumnCode(String columnCode) {
            this.columnCode = columnCode;
        }

        public String getColumnTypeCode() {
            return columnTypeCode;
        }

        public void setColumnTypeCode(String columnTypeCode) {
            this.columnTypeCode = columnTypeCode;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public String getIsRevoke() {
            return isRevoke;
        }

        public void setIsRevoke(String isRevoke) {
            this.isRevoke = isRevoke;
        }

        public String getColumnCatalog() {
            return columnCatalog;
        }

        public void setColumnCatalog(String columnCatalog) {
            this.columnCatalog = columnCatalog;
        }

        public String getIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(String isConfirm) {
            this.isConfirm = isConfirm;
        }
    }



}
