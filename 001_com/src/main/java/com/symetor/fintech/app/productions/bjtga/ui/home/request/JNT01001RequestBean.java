/*
 * Pairs a userId with a list whose elements are JNT01000ResponseBean.Item, so response objects are
 * reused as request data. The list is stored and returned as the same reference, so a change made
 * through either side shows up in both. The nested Tag class has no link to the outer fields.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;

import java.util.List;

public class JNT01001RequestBean {

    private String userId;
    private List<JNT01000ResponseBean.Item> list;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<JNT01000ResponseBean.Item> getList() {
        return list;
    }

    public void setList(List<JNT01000ResponseBean.Item> list) {
        this.list = list;
    }

    /**
     * Standalone static nested bean with five string fields: userId, lblId, lblNm, cszDsplSeq and
     * delInd. No field of the outer class has this type. cszDsplSeq is held as text, not as a
     * number.
     */
    public static class Tag {

        private String userId;
        private String lblId;
        private String lblNm;
        private String cszDsplSeq;
        private String delInd;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getLblId() {
            return lblId;
        }

        public void setLblId(String lblId) {
            this.lblId = lblId;
        }

        public String getLblNm() {
            return lblNm;
        }

        public void setLblNm(String lblNm) {
            this.lblNm = lblNm;
        }

        public String getCszDsplSeq() {
            return cszDsplSeq;
        }

        public void setCszDsplSeq(String cszDsplSeq) {
            this.cszDsplSeq = cszDsplSeq;
        }

        public String getDelInd() {
            return delInd;
        }

        public void setDelInd(String delInd) {
            this.delInd = delInd;
        }
    }
}
