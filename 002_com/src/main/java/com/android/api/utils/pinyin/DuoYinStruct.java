package com.android.api.utils.pinyin;

/** One row of the surname table: the surname character(s) and how it is read as a family name. */
public class DuoYinStruct {

    public final String xing;
    public final String familyName;

    public DuoYinStruct(String xing, String familyName) {
        this.xing = xing;
        this.familyName = familyName;
    }
}
