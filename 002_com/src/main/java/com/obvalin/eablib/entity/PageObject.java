/*
 * Generic page holder: one page of items plus page and item totals and a query-time string.
 */
package com.obvalin.eablib.entity;

import java.util.List;

public class PageObject<T> {
    
    public List<T> content;
    public Integer totalPage;
    public String queryTime;
    public Long totalNumber;
    
    public PageObject() {
        super();
    }
}
