package com.obvalin.teatalk.model;

import java.io.Serializable;

/**
 * One row of a contact-style list (contacts, public accounts): display name, phone, pinyin for
 * sorting and search, ids, kind (modelType, 4 = public account), portrait and info text.
 */
public class ContactItemViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String telnum;
    public String pyname;
    public String fullPinyin;
    public long id;
    public long rawId;
    public long modelType;
    public String portraitId;
    public String info;
    public int phoneType;
    public String quanPin;
    public boolean checked;
    public String customTypeName;

    public ContactItemViewModel(String name, String telnum, String pyname, String fullPinyin, long id, long rawId,
            long modelType, String portraitId, String info, int phoneType, String quanPin, boolean checked,
            String customTypeName) {
        this.name = name;
        this.telnum = telnum;
        this.pyname = pyname;
        this.fullPinyin = fullPinyin;
        this.id = id;
        this.rawId = rawId;
        this.modelType = modelType;
        this.portraitId = portraitId;
        this.info = info;
        this.phoneType = phoneType;
        this.quanPin = quanPin;
        this.checked = checked;
        this.customTypeName = customTypeName;
    }
}
