// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
package com.alipay.android.phone.inside.offlinecode.rpc.model;

import org.json.JSONObject;

public class TicketType {
    public String ticketTypeCode;
    public String ticketTypeName;
    public String ticketTypeDesc;

    public static TicketType parse(JSONObject json) {
        TicketType type = new TicketType();
        type.ticketTypeCode = json.optString("ticketTypeCode");
        type.ticketTypeName = json.optString("ticketTypeName");
        type.ticketTypeDesc = json.optString("ticketTypeDesc");
        return type;
    }
}
