// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.register;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistParam implements Parcelable {
    public static final Parcelable.Creator<RegistParam> CREATOR = new RegistParamCreator();
    public String country;
    public String countryName;
    public String registAccount;

    public RegistParam() {
    }

    public RegistParam(Parcel parcel) {
        country = parcel.readString();
        countryName = parcel.readString();
        registAccount = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(countryName);
        dest.writeString(registAccount);
    }
}
