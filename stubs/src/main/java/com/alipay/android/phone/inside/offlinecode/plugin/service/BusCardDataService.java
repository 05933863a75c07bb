// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
package com.alipay.android.phone.inside.offlinecode.plugin.service;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.inside.offlinecode.model.CardData;
import com.alipay.android.phone.inside.offlinecode.rpc.CardRpcProvider;

import org.json.JSONObject;

public abstract class BusCardDataService {
    protected final CardRpcProvider mRpcProvider = new CardRpcProvider();
    private Context context;

    protected abstract Bundle processCardData(Context context, CardData cardData, JSONObject clientInfo, boolean fromCache) throws Exception;

    protected abstract boolean needUpdateCardDetail(CardData cardData);

    public Context getContext() {
        return context;
    }

    /** Removes the card from local storage. */
    protected void clearCard(Context context, CardData cardData) {
        context.getSharedPreferences("inside_offlinecode_cards", Context.MODE_PRIVATE).edit()
                .remove(cardData.getCardType() + "_" + cardData.getCardNo()).apply();
    }
}
