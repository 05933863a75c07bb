package com.obvalin.teatalk.model.sync;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The card (profile) of an IM user, as the server sends it: a CinMessage whose headers use the
 * CardBroker header numbers (64 id, 65 phone, 66 name, 67 mood, 68 expression, 69 gender,
 * 70 portrait, 80.. account fields, 104 labels (one header each), -128 online status). The same
 * encoding is what is stored locally (seveToFile/parseFromFile).
 */
public class TUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mUserId;
    private long mVersion;
    private long mUserLevel;
    private byte mExpression;
    private byte mGender;
    private byte mOnLineStatus;
    private boolean mBlack;
    private ArrayList<String> mLabel = new ArrayList<String>();
    private String mName;
    private String mPhoneNumber;
    private String mMood;
    private String mPortraitCrc;
    private String mEMail;
    private String mMailAddr;
    private String mMailCode;
    private String mExtSystemId;
    private String mRealname;
    private String mExtSystemEmail;
    private String mAcount;
    private String mUserType;
    private String mUsernum;
    private String mRemark;
    private String mCardType;
    private String mCardnum;
    private String mAddress;
    private String mExt_01;
    private String mExt_02;
    private String mExt_03;
    private String mExt_04;
    private String mExt_05;
    private String mCompany;
    private String mDepartmentInfo;
    private String mPosition;
    private String mGeogPosInfo;

    public void parseRcsCardFromServer(byte[] data) {
        CinMessage msg = data == null ? null : CinMessageReader.parse(data);
        if (msg != null) {
            parseFromFile(msg);
        }
    }

    public void parseFromFile(CinMessage msg) {
        ArrayList<String> labels = new ArrayList<String>();
        for (CinHeader h : msg.getHeaders()) {
            switch (h.getType()) {
                case CardBroker.HEADER_RCS_ID:
                    mUserId = h.getInt64();
                    break;
                case CardBroker.HEADER_RCS_EXPRESSION:
                    mExpression = (byte) h.getInt64();
                    break;
                case CardBroker.HEADER_RCS_GENDER:
                    mGender = (byte) h.getInt64();
                    break;
                case CardBroker.HEADER_USER_LEVEL:
                    mUserLevel = h.getInt64();
                    break;
                case CardBroker.HEADER_ONLINE_STATUS:
                    mOnLineStatus = (byte) h.getInt64();
                    break;
                case CardBroker.HEADER_LABEL:
                    labels.add(h.getString());
                    break;
                case CardBroker.HEADER_RCS_NAME:
                    mName = h.getString();
                    break;
                case CardBroker.HEADER_PHONE_NUMBER:
                    mPhoneNumber = h.getString();
                    break;
                case CardBroker.HEADER_RCS_MOOD:
                    mMood = h.getString();
                    break;
                case CardBroker.HEADER_RCS_PORTRAIT_ID:
                    mPortraitCrc = h.getString();
                    break;
                case CardBroker.HEADER_RCS_EMAIL:
                    mEMail = h.getString();
                    break;
                case CardBroker.HEADER_RCS_MAIL_ADDR:
                    mMailAddr = h.getString();
                    break;
                case CardBroker.HEADER_RCS_MAIL_CODE:
                    mMailCode = h.getString();
                    break;
                case CardBroker.HEADER_EXT_SYSID:
                    mExtSystemId = h.getString();
                    break;
                case CardBroker.HEADER_REALNAME:
                    mRealname = h.getString();
                    break;
                case CardBroker.HEADER_EXT_SYS_EMAIL:
                    mExtSystemEmail = h.getString();
                    break;
                case CardBroker.HEADER_ACOUNT:
                    mAcount = h.getString();
                    break;
                case CardBroker.HEADER_USER_TYPE:
                    mUserType = h.getString();
                    break;
                case CardBroker.HEADER_USERNUM:
                    mUsernum = h.getString();
                    break;
                case CardBroker.HEADER_REMARK:
                    mRemark = h.getString();
                    break;
                case CardBroker.HEADER_CARD_TYPE:
                    mCardType = h.getString();
                    break;
                case CardBroker.HEADER_CARD_NUM:
                    mCardnum = h.getString();
                    break;
                case CardBroker.HEADER_ADDRESS:
                    mAddress = h.getString();
                    break;
                case CardBroker.HEADER_EXT_01:
                    mExt_01 = h.getString();
                    break;
                case CardBroker.HEADER_EXT_02:
                    mExt_02 = h.getString();
                    break;
                case CardBroker.HEADER_EXT_03:
                    mExt_03 = h.getString();
                    break;
                case CardBroker.HEADER_EXT_04:
                    mExt_04 = h.getString();
                    break;
                case CardBroker.HEADER_EXT_05:
                    mExt_05 = h.getString();
                    break;
                case CardBroker.HEADER_COMPANY:
                    mCompany = h.getString();
                    break;
                case CardBroker.HEADER_DEPARTMENT_INFO:
                    mDepartmentInfo = h.getString();
                    break;
                case CardBroker.HEADER_POSITION:
                    mPosition = h.getString();
                    break;
                case CardBroker.HEADER_GEOG_POSINFO:
                    mGeogPosInfo = h.getString();
                    break;
                default:
                    break;
            }
        }
        if (!labels.isEmpty()) {
            mLabel = labels;
        }
    }

    /** The card in its stored form (method 1 message); parseFromFile reads it back. */
    public CinMessage seveToFile() {
        CinMessage msg = new CinMessage((byte) 1);
        msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_ID, mUserId));
        msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_EXPRESSION, mExpression));
        msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_GENDER, mGender));
        msg.addHeader(new CinHeader(CardBroker.HEADER_USER_LEVEL, mUserLevel));
        msg.addHeader(new CinHeader(CardBroker.HEADER_ONLINE_STATUS, mOnLineStatus));
        if (mLabel != null) {
            for (String l : mLabel) {
                msg.addHeader(new CinHeader(CardBroker.HEADER_LABEL, l));
            }
        }
        if (mName != null) msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_NAME, mName));
        if (mPhoneNumber != null) msg.addHeader(new CinHeader(CardBroker.HEADER_PHONE_NUMBER, mPhoneNumber));
        if (mMood != null) msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_MOOD, mMood));
        if (mPortraitCrc != null) msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_PORTRAIT_ID, mPortraitCrc));
        if (mEMail != null) msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_EMAIL, mEMail));
        if (mMailAddr != null) msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_MAIL_ADDR, mMailAddr));
        if (mMailCode != null) msg.addHeader(new CinHeader(CardBroker.HEADER_RCS_MAIL_CODE, mMailCode));
        if (mExtSystemId != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_SYSID, mExtSystemId));
        if (mRealname != null) msg.addHeader(new CinHeader(CardBroker.HEADER_REALNAME, mRealname));
        if (mExtSystemEmail != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_SYS_EMAIL, mExtSystemEmail));
        if (mAcount != null) msg.addHeader(new CinHeader(CardBroker.HEADER_ACOUNT, mAcount));
        if (mUserType != null) msg.addHeader(new CinHeader(CardBroker.HEADER_USER_TYPE, mUserType));
        if (mUsernum != null) msg.addHeader(new CinHeader(CardBroker.HEADER_USERNUM, mUsernum));
        if (mRemark != null) msg.addHeader(new CinHeader(CardBroker.HEADER_REMARK, mRemark));
        if (mCardType != null) msg.addHeader(new CinHeader(CardBroker.HEADER_CARD_TYPE, mCardType));
        if (mCardnum != null) msg.addHeader(new CinHeader(CardBroker.HEADER_CARD_NUM, mCardnum));
        if (mAddress != null) msg.addHeader(new CinHeader(CardBroker.HEADER_ADDRESS, mAddress));
        if (mExt_01 != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_01, mExt_01));
        if (mExt_02 != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_02, mExt_02));
        if (mExt_03 != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_03, mExt_03));
        if (mExt_04 != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_04, mExt_04));
        if (mExt_05 != null) msg.addHeader(new CinHeader(CardBroker.HEADER_EXT_05, mExt_05));
        if (mCompany != null) msg.addHeader(new CinHeader(CardBroker.HEADER_COMPANY, mCompany));
        if (mDepartmentInfo != null) msg.addHeader(new CinHeader(CardBroker.HEADER_DEPARTMENT_INFO, mDepartmentInfo));
        if (mPosition != null) msg.addHeader(new CinHeader(CardBroker.HEADER_POSITION, mPosition));
        if (mGeogPosInfo != null) msg.addHeader(new CinHeader(CardBroker.HEADER_GEOG_POSINFO, mGeogPosInfo));
        return msg;
    }

    /** The card name, or the phone number when the name is empty. */
    public String getDisplayName() {
        if (mName != null && mName.length() > 0) {
            return mName;
        }
        return mPhoneNumber;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    public void setUserLevel(long v) {
        mUserLevel = v;
    }

    /** The settings keep the card's expression and gender as int; the card holds one byte. */
    public void setExpression(int expression) {
        setExpression((byte) expression);
    }

    public void setGender(int gender) {
        setGender((byte) gender);
    }

    public long getUserLevel() {
        return mUserLevel;
    }

    public byte getExpression() {
        return mExpression;
    }

    public void setExpression(byte expression) {
        mExpression = expression;
    }

    public byte getGender() {
        return mGender;
    }

    public void setGender(byte gender) {
        mGender = gender;
    }

    public byte getOnLineStatus() {
        return mOnLineStatus;
    }

    public void setOnLineStatus(byte status) {
        mOnLineStatus = status;
    }

    public boolean isBlack() {
        return mBlack;
    }

    public void setBlack(boolean black) {
        mBlack = black;
    }

    public ArrayList<String> getLabel() {
        return mLabel;
    }

    public void setLabel(ArrayList<String> label) {
        mLabel = label;
    }

    public String getName() {
        return mName;
    }

    public void setName(String v) {
        mName = v;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String v) {
        mPhoneNumber = v;
    }

    public String getMood() {
        return mMood;
    }

    public void setMood(String v) {
        mMood = v;
    }

    public String getPortraitCrc() {
        return mPortraitCrc;
    }

    public void setPortraitCrc(String v) {
        mPortraitCrc = v;
    }

    public String getEMail() {
        return mEMail;
    }

    public void setEMail(String v) {
        mEMail = v;
    }

    public String getMailAddr() {
        return mMailAddr;
    }

    public void setMailAddr(String v) {
        mMailAddr = v;
    }

    public String getMailCode() {
        return mMailCode;
    }

    public void setMailCode(String v) {
        mMailCode = v;
    }

    public String getExtSystemId() {
        return mExtSystemId;
    }

    public void setExtSystemId(String v) {
        mExtSystemId = v;
    }

    public String getRealname() {
        return mRealname;
    }

    public void setRealname(String v) {
        mRealname = v;
    }

    public String getExtSystemEmail() {
        return mExtSystemEmail;
    }

    public void setExtSystemEmail(String v) {
        mExtSystemEmail = v;
    }

    public String getAcount() {
        return mAcount;
    }

    public void setAcount(String v) {
        mAcount = v;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String v) {
        mUserType = v;
    }

    public String getUsernum() {
        return mUsernum;
    }

    public void setUsernum(String v) {
        mUsernum = v;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String v) {
        mRemark = v;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String v) {
        mCardType = v;
    }

    public String getCardnum() {
        return mCardnum;
    }

    public void setCardnum(String v) {
        mCardnum = v;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String v) {
        mAddress = v;
    }

    public String getExt_01() {
        return mExt_01;
    }

    public void setExt_01(String v) {
        mExt_01 = v;
    }

    public String getExt_02() {
        return mExt_02;
    }

    public void setExt_02(String v) {
        mExt_02 = v;
    }

    public String getExt_03() {
        return mExt_03;
    }

    public void setExt_03(String v) {
        mExt_03 = v;
    }

    public String getExt_04() {
        return mExt_04;
    }

    public void setExt_04(String v) {
        mExt_04 = v;
    }

    public String getExt_05() {
        return mExt_05;
    }

    public void setExt_05(String v) {
        mExt_05 = v;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String v) {
        mCompany = v;
    }

    public String getDepartmentInfo() {
        return mDepartmentInfo;
    }

    public void setDepartmentInfo(String v) {
        mDepartmentInfo = v;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String v) {
        mPosition = v;
    }

    public String getGeogPosInfo() {
        return mGeogPosInfo;
    }

    public void setGeogPosInfo(String v) {
        mGeogPosInfo = v;
    }

}
