/*
 * Carries a list of label items whose selection is tracked by a click timestamp, and whose natural
 * order sorts by that timestamp. Once selectedTm is set on the items, the list can be sorted, for
 * example with Collections.sort, to put them in click order.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.List;

public class JNT01000ResponseBean implements Serializable {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * Inner, non-static class: each Item holds a reference to its enclosing bean. It must be
     * created as outer.new Item(), and serializing an Item also writes that enclosing bean.
     */
    public class Item implements Serializable, Comparable<Item>{
        private String userID;
        /**
         * An int, so it reads as 0 until set; it is independent of selectedTm and
         * userLabelIsSelected.
         */
        private int selected;
        private String lblId;
        private String lblNm;
        private String dsplSeq;
        private String delInd;

        public long getSelectedTm() {
            return selectedTm;
        }

        public void setSelectedTm(long selectedTm) {
            this.selectedTm = selectedTm;
        }

        //空和0为没被选中。再次点击时间戳就是值
        private long selectedTm;

        //首页标签保存到本地时使用，1表示选中（不用selected）
        public String getUserLabelIsSelected() {
            return userLabelIsSelected;
        }

        public void setUserLabelIsSelected(String userLabelIsSelected) {
            this.userLabelIsSelected = userLabelIsSelected;
        }

        private String userLabelIsSelected;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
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

        public String getDsplSeq() {
            return dsplSeq;
        }

        public void setDsplSeq(String dsplSeq) {
            this.dsplSeq = dsplSeq;
        }

        public String getDelInd() {
            return delInd;
        }

        public void setDelInd(String delInd) {
            this.delInd = delInd;
        }

        @Override
        public int compareTo(Item item) {
            // Sorts ascending by selectedTm; Long.compare avoids the overflow that a subtraction
            // cast to int could give. Example: timestamps 0, 500 and 200 sort as 0, 200, 500, so
            // unselected items (0) come first, then the earliest clicked.
            return Long.compare(selectedTm, item.selectedTm);
        }
    }
}
