package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

import java.util.ArrayList;

/**
 * "Call accepted" signal (body header 1 = 2), read back by CakeCallUtils: the fields and body of the media change
 * signal under its own type.
 */
public class CallAcceptMessage extends CallModifyMediaMessage {

    public CallAcceptMessage() {
    }

    public CallAcceptMessage(Parcel in) {
        super(in);
    }

    @Override
    public CinMessage getBody() {
        CinMessage cinMessage = super.getBody();
        ArrayList<CinHeader> headers = new ArrayList<CinHeader>(cinMessage.getHeaders());
        headers.set(0, new CinHeader(HEADER_TYPE, 2L));
        cinMessage.setHeaders(headers);
        return cinMessage;
    }

    public static final Parcelable.Creator<CallAcceptMessage> CREATOR = new Parcelable.Creator<CallAcceptMessage>() {
        public CallAcceptMessage createFromParcel(Parcel in) {
            return new CallAcceptMessage(in);
        }

        public CallAcceptMessage[] newArray(int size) {
            return new CallAcceptMessage[size];
        }
    };
}
