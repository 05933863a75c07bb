package b.a.a;

import lib.json.core.JsonUtils;

import java.util.LinkedHashMap;

/**
 * A request body parsed into its fields: read one as text, remove fields and write it back as
 * JSON.
 */
public class cobp_nseilw extends LinkedHashMap<String, Object> {

    /** The field as text, or null when it is absent or null. */
    public String cobp_whifwale(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The fields as JSON text. */
    public String cobp_d32of() {
        return JsonUtils.toJson(this);
    }
}
