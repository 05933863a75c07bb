// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
package com.alipay.android.phone.inside.offlinecode.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One stored bus card: type, number and its detail JSON. */
public class CardData {
    public String cardType;
    public String cardNo;
    public String cardDetail;

    public String getCardType() {
        return cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** The detail as JSON; empty when absent or unreadable. */
    public JSONObject getJSONCardDetail() {
        if (cardDetail != null) {
            try {
                return new JSONObject(cardDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
