package com.obvalin.teatalk.model;

import java.io.Serializable;

/** A bill notice; its JSON (message content of type 57) is mapped onto these fields by Gson. */
public class BillNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String amount;
    private String date;
    private String url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
