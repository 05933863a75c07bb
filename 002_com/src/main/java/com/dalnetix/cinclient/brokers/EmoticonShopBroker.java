package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.model.EmoticonPackageBean;

/**
 * Emoticon shop requests, CIN method 27. Header 2 is a package id. Events: 1 shop list (header 1
 * the known list version as text; answer header 1 the new version, one body per package, see
 * {@link #parsePackage}), 2 order a package, 3 check whether a package is ordered (answer header
 * 3 = 1 when ordered).
 * A package body is a message with header 1 id, 2 name, 3 token, 4 description, 5 developers,
 * 6 price, 7 pay type, 8 size, 9 version, 10 sequence, 11 thumb id, 12 thumb size, 13 description
 * image id, 14 its size, 15 new flag (1).
 */
public class EmoticonShopBroker {

    public static final byte METHOD = 27;
    public static final int EVENT_LIST = 1;
    public static final int EVENT_ORDER = 2;
    public static final int EVENT_CHECK_ORDER = 3;

    public static CinRequest getList(String version) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_LIST);
        BaseBroker.addHeader(req, (byte) 1, version == null ? "0" : version);
        return req;
    }

    public static CinRequest order(long packageId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_ORDER);
        BaseBroker.addHeader(req, (byte) 2, packageId);
        return req;
    }

    public static CinRequest checkOrderEmoticon(long packageId) {
        CinRequest req = BaseBroker.getRequest(METHOD, EVENT_CHECK_ORDER);
        BaseBroker.addHeader(req, (byte) 2, packageId);
        return req;
    }

    public static EmoticonPackageBean parsePackage(CinMessage m) {
        EmoticonPackageBean p = new EmoticonPackageBean();
        p.setPackageId(BaseBroker.getLong(m, (byte) 1));
        p.setPackageName(BaseBroker.getString(m, (byte) 2));
        p.setToken(BaseBroker.getString(m, (byte) 3));
        p.setDescription(BaseBroker.getString(m, (byte) 4));
        p.setDevelopers(BaseBroker.getString(m, (byte) 5));
        p.setPrice(BaseBroker.getString(m, (byte) 6));
        p.setPayType(BaseBroker.getString(m, (byte) 7));
        p.setFileSize(BaseBroker.getLong(m, (byte) 8));
        p.setVersion(BaseBroker.getLong(m, (byte) 9));
        p.setSequence(BaseBroker.getLong(m, (byte) 10));
        p.setThumbId(BaseBroker.getString(m, (byte) 11));
        p.setThumbSize((int) BaseBroker.getLong(m, (byte) 12));
        p.setDescImageId(BaseBroker.getString(m, (byte) 13));
        p.setDescImageSize((int) BaseBroker.getLong(m, (byte) 14));
        p.setNew(BaseBroker.getLong(m, (byte) 15) == 1);
        return p;
    }
}
