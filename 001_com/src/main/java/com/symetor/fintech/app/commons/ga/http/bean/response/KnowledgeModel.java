package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (KnowledgeModel).
 */
public class KnowledgeModel implements Serializable {
    private String knwldgId;

    public String getKnwldgId() {
        return knwldgId;
    }

    public void setKnwldgId(String knwldgId) {
        this.knwldgId = knwldgId;
    }

}
