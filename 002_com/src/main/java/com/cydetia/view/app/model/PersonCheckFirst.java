package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * First-entry check of a person: what to do next.
 */
public class PersonCheckFirst implements Serializable {

    private static final long serialVersionUID = 1L;

    private String actionType;
    private String actionValue;
    private String actionTitle;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

}
