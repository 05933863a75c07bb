package com.obvalin.teatalk.model.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.teatalk.model.sync.TContact;

import java.io.Serializable;

/**
 * A social-circle friend (table social_contact): the user, the remark name and the cover id. It
 * is a TContact so screens can treat a friend row as a contact (getUserId() is the friend's id);
 * across processes only the three stored fields travel.
 */
public class SocialContact extends TContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String remarkName;
    public String coverId;

    public SocialContact() {
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
        super.setUserId(userId);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(userId);
        out.writeString(remarkName);
        out.writeString(coverId);
    }

    public static final Parcelable.Creator<SocialContact> CREATOR = new Parcelable.Creator<SocialContact>() {
        @Override
        public SocialContact createFromParcel(Parcel in) {
            SocialContact c = new SocialContact();
            c.setUserId(in.readLong());
            c.remarkName = in.readString();
            c.coverId = in.readString();
            return c;
        }

        @Override
        public SocialContact[] newArray(int size) {
            return new SocialContact[size];
        }
    };
}
