// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
package com.alipay.android.phone.inside.offlinecode.rpc.model;

import org.json.JSONObject;

public class SeatType {
    public String seatClassCode;
    public String seatClassName;
    public String seatClassDesc;

    public static SeatType parse(JSONObject json) {
        SeatType type = new SeatType();
        type.seatClassCode = json.optString("seatClassCode");
        type.seatClassName = json.optString("seatClassName");
        type.seatClassDesc = json.optString("seatClassDesc");
        return type;
    }
}
