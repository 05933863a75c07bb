/*
 * Holds eight String values as a mutable bean, plus one extra accessor pair, getBusiness_name and
 * setBusiness_name, that has no field of its own and works on collect_name. Because two setter
 * names write the same field, the later call wins. GspFsx04007RequestBean extends this class and
 * overrides the business_id and collection_type accessors.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspFsx04006RequestBean {

    /**
     *  tenant : 租户
     *  business_id : 业务id
     *  business_name : 业务名称，存于 collect_name
     *  collection_type : 收藏类型
     *  dataSource : IOS/ANDROID
     *  collect_name : 名称
     *  content_desc : 备注信息
     *  link_address : 链接地址
     *  keyword : 关键字
     */

    private String tenant;
    /**
     * business_id and collection_type are private here; a subclass that overrides their accessors
     * reads its own fields instead, and these stay null.
     */
    private String business_id;
    private String collect_name;
    private String link_address;
    private String keyword;
    private String collection_type;
    private String dataSource;
    private String content_desc;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    /**
     * Returns collect_name, so it reports whatever setCollect_name or setBusiness_name stored
     * last.
     */
    public String getBusiness_name() {
        return collect_name;
    }

    /**
     * Example: setBusiness_name("A") followed by setCollect_name("B") leaves collect_name as "B",
     * so both getBusiness_name and getCollect_name return "B".
     */
    public void setBusiness_name(String business_name) {
        this.collect_name = business_name;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getCollect_name() {
        return collect_name;
    }

    public void setCollect_name(String collect_name) {
        this.collect_name = collect_name;
    }

    public String getContent_desc() {
        return content_desc;
    }

    public void setContent_desc(String content_desc) {
        this.content_desc = content_desc;
    }

    public String getLink_address() {
        return link_address;
    }

    public void setLink_address(String link_address) {
        this.link_address = link_address;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
