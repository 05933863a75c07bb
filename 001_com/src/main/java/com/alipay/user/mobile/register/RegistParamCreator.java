/*
 * Builds RegistParam instances for Android parceling by calling its Parcel constructor, and
 * creates sized RegistParam arrays.
 */
package com.alipay.user.mobile.register;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistParamCreator implements Parcelable.Creator<RegistParam> {
    @Override
    public RegistParam[] newArray(int size) {
        return new RegistParam[size];
    }

    @Override
    public RegistParam createFromParcel(Parcel parcel) {
        return new RegistParam(parcel);
    }

}
