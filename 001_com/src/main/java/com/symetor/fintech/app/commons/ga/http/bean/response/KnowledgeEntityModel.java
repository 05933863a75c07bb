package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (KnowledgeEntityModel).
 */
public class KnowledgeEntityModel implements Serializable {
    private List<KnowledgeModel> data;

    public List<KnowledgeModel> getData() {
        return data;
    }

    public void setData(List<KnowledgeModel> data) {
        this.data = data;
    }

}
