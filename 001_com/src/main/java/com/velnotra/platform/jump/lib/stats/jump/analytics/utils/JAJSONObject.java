/*
 * A JSONObject whose equality and hash depend only on the ts, sid and et fields. Objects can
 * therefore be deduplicated by these keys in hash-based collections. Missing keys read as 0 or an
 * empty string, so objects lacking them compare as if those values were set.
 */
package com.velnotra.platform.jump.lib.stats.jump.analytics.utils;

import org.json.JSONObject;

/**
 * 按ts、et、sid判断相等的JSONObject
 */
public class JAJSONObject extends JSONObject {
    @Override
    public int hashCode() {
        // Integer.valueOf never returns null, so the fallback 1 is never used. The hash XORs the
        // hashes of ts, sid and et, which are the same fields getCode joins.
        int val  = (Integer.valueOf(this.optInt("ts")) != null ? Integer.valueOf(this.optInt("ts")).hashCode() : 1);
        val ^= (Integer.valueOf(this.optInt("sid")) != null ? Integer.valueOf(this.optInt("sid")).hashCode() : 1);
        val ^= (this.optString("et") != null ? this.optString("et").hashCode() : 1);

      return val;
    }

    @Override
    public boolean equals(Object obj) {
        JAJSONObject obj1 = (JAJSONObject) obj;
        return getCode(this).equals(getCode(obj1));

    }

    public String getCode(JAJSONObject obj) {
        // For example, ts=5, et="click", sid=2 gives "5click2". An absent ts or sid appears as 0
        // and an absent et as "".
        String retStr = obj.optInt("ts")  + obj.optString("et") + obj.optInt("sid");
        return retStr;
    }
}
