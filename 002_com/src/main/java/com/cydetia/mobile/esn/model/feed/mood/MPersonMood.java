package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * A person's mood sign-in of a day.
 */
public class MPersonMood implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String mood;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

}
