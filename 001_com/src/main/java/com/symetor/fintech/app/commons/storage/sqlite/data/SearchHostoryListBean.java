package com.symetor.fintech.app.commons.storage.sqlite.data;

import java.util.List;

/**
 * The saved search history: fields with a use counter.
 */
public class SearchHostoryListBean {
    private List<SearchBean> list;

    public List<SearchBean> getList() {
        return list;
    }

    public void setList(List<SearchBean> list) {
        this.list = list;
    }

    public static class SearchBean {
        private String field;
        private int times;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}
