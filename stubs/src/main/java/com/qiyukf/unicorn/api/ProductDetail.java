// Stand-in for the QiYu product card sent into a chat, built with its Builder.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private String title;
    private String url;
    private int show;
    private String desc;
    private String note;
    private boolean alwaysSend;
    private String picture;

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
