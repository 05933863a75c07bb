/*
 * Person record that Android can flatten into a Parcel and rebuild from one. writeToParcel writes
 * eight strings and then one long, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order, so the two must change together.
 */
package com.obvalin.eablib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonBasic implements Parcelable{
    public String personID;
    public String name;
    public String phone;
    public String email;
    public String comID;
    public String deptID;
    public String deptNav;
    public String position;
    public long userId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.personID);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.comID);
        dest.writeString(this.deptID);
        dest.writeString(this.deptNav);
        dest.writeString(this.position);
        dest.writeLong(this.userId);

    }

    public PersonBasic() {
    }

    /**
     * Must mirror writeToParcel exactly; readString gives back null for a string that was written
     * as null.
     */
    protected PersonBasic(Parcel in) {
        this.personID = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.comID = in.readString();
        this.deptID = in.readString();
        this.deptNav = in.readString();
        this.position = in.readString();
        this.userId = in.readLong();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild single instances and typed
     * arrays.
     */
    public static final Parcelable.Creator<PersonBasic> CREATOR = new Parcelable.Creator<PersonBasic>() {
        @Override
        public PersonBasic createFromParcel(Parcel source) {
            return new PersonBasic(source);
        }

        @Override
        public PersonBasic[] newArray(int size) {
            return new PersonBasic[size];
        }
    };
}
