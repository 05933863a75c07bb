// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
package com.alipay.android.phone.inside.offlinecode.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.inside.offlinecode.model.CardData;

/** Keeps each card's detail JSON in private SharedPreferences, keyed by card type and number. */
public final class CardDataStorage {
    private static final CardDataStorage INSTANCE = new CardDataStorage();
    private static final String PREFS = "inside_offlinecode_cards";

    private CardDataStorage() {
    }

    public static CardDataStorage getInstance() {
        return INSTANCE;
    }

    public void saveCardData(Context context, CardData cardData) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(cardData.getCardType() + "_" + cardData.getCardNo(), cardData.cardDetail).apply();
    }
}
