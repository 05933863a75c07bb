package com.cydetia.view.me.service;

import java.io.Serializable;

/**
 * Answer of the personal-information request: the person's registered facts.
 */
public class PersonalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private Content content;

    public boolean isSuccess() {
        return success;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /** The facts: name, gender, id card, mobile, organisation type and the person's type. */
    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String gender;
        private String idCard;
        private String mobile;
        private String companyType;
        private String politicalFace;
        private String personType;
        private String customOrgID;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCompanyType() {
            return companyType;
        }

        public String getPoliticalFace() {
            return politicalFace;
        }

        public String getPersonType() {
            return personType;
        }

        public String getCustomOrgID() {
            return customOrgID;
        }
    }
}
