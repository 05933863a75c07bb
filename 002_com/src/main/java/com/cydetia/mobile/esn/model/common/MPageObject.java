package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer: the items, the totals, the query time and the page's config.
 */
public class MPageObject<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> content;
    private Integer totalPage;
    private Long totalNumber;
    private String queryTime;
    private Object config;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }
}
