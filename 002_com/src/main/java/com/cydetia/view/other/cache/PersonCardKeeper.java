package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

/**
 * Keeps the logged-in person's card: its ids go to {@link DJCacheUtil} (person, community, phone),
 * the card itself as JSON.
 */
public class PersonCardKeeper {

    private static final String KEY = "person_card";

    public static void keep(Context context, MPersonCard card) {
        if (card == null) return;
        DJCacheUtil.keepPersonID(context, card.getpID());
        if (card.getcID() != null) DJCacheUtil.keepCommunityID(card.getcID());
        if (card.getpName() != null) DJCacheUtil.keep("personName", card.getpName());
        if (card.getMobile() != null) DJCacheUtil.keep("mobile_phone", card.getMobile());
        DJCacheUtil.keep(KEY, JSONUtil.toJSON(card));
    }
}
