package com.bratarex.library.utils;

import android.content.Context;
import android.provider.ContactsContract;

/** Labels of phone-book data types. */
public class ContactDataLabelUtil {

    /** The localized label of a phone number type (ContactsContract Phone.TYPE_*), e.g. "Mobile". */
    public static String getLabelTypeString(Context context, int phoneType) {
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, "").toString();
    }
}
