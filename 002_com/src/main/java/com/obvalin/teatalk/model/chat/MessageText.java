/*
 * Carries user id, mobile number, name, part id, department, head id and uri, and serializes them
 * to a method-2 CinMessage, each under the header number given by its constant. getMultimedia
 * builds the bytes only for message types other than 0 and 16, and setMultimedia reads headers
 * back by the same numbers, so the two must stay in step.
 */
package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

public class MessageText extends MessageBase {
    private static final byte USER_ID = 1;
    private static final byte MOBILE_NUM = 2;
    private static final byte NAME = 3;
    private static final byte PART_ID = 6;
    private static final byte ID = 7;
    private static final byte DEPARTMENT = 8;
    private static final byte HEADID = 9;
    private static final byte URI = 16;

    /**
     * Protected, so instances come only from subclasses or from code in this package.
     */
    protected MessageText() {
    }

    protected String department;
    protected String headId;
    protected String uri;

    protected long mUserId;
    protected String mMobileNum;
    protected String mName;
    protected long mPartId;


    @Override
    public String getFromID() {
        return null;
    }

    @Override
    public byte[] getMultimedia() {
        // mType is inherited from MessageBase; for type 0 or 16 no payload is produced and null is
        // returned.
        if (mType != 0 && mType != 16) {
            CinMessage root = new CinMessage((byte) 2);
            // Numeric ids are written only when positive, so 0 or a negative id is left out and on
            // parsing the field keeps its current value, 0 for a new object.
            if (mUserId > 0) {
                root.addHeader(new CinHeader(USER_ID, mUserId));
            }
            if (mMobileNum != null) {
                root.addHeader(new CinHeader(MOBILE_NUM, mMobileNum));
            }
            if (mName != null) {
                root.addHeader(new CinHeader(NAME, mName));
            }
            if (mPartId > 0) {
                root.addHeader(new CinHeader(PART_ID, mPartId));
            }
            // Department and uri headers are always present; a null value is sent as an empty
            // string, so a null department reads back as "" rather than null.
            if (department != null) {
                root.addHeader(new CinHeader(DEPARTMENT, department));
            } else {
                root.addHeader(new CinHeader(DEPARTMENT, ""));
            }
            root.addHeader(new CinHeader(HEADID, headId));
            if (uri != null) {
                root.addHeader(new CinHeader(URI, uri));
            } else {
                root.addHeader(new CinHeader(URI, ""));
            }
            return root.toBytes();
        } else
            return null;
    }

    @Override
    public void setMultimedia(byte[] data) {
        if (data == null) {
            return;
        }
        CinMessage cm = CinMessageReader.parse(data);
        // Headers are matched against the same constants used for writing; unknown types fall to
        // default and are skipped, and fields whose header is absent keep their current values.
        for (CinHeader ch : cm.getHeaders()) {
            switch (ch.getType()) {
                case USER_ID:
                    mUserId = ch.getInt64();
                    break;

                case MOBILE_NUM:
                    mMobileNum = ch.getString();
                    break;

                case NAME:
                    mName = ch.getString();
                    break;

                case PART_ID:
                    mPartId = ch.getInt64();
                    break;

                case DEPARTMENT:
                    department = ch.getString();
                    break;

                case HEADID:
                    headId = ch.getString();
                    break;

                case URI:
                    uri = ch.getString();
                    break;

                default:
                    break;
            }
        }
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    public String getMobileNum() {
        return mMobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mMobileNum = mobileNum;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getPartId() {
        return mPartId;
    }

    public void setPartId(long partId) {
        this.mPartId = partId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * True when the user id lies in the inclusive range 600000000000 to 700000000000; for example,
     * 600000000000 gives true and 599999999999 gives false.
     */
    public boolean isPublicCard(){
        return mUserId >= 600000000000L && mUserId <= 700000000000L;
    }

	@Override
	public String toString() {
		return "MessageText [mUserId=" + mUserId + ", mName=" + mName
				+ ", department=" + department + "]";
	}
    
}
