package b.a.a;

import lib.json.core.JsonUtils;

/**
 * Parses a JSON request body into a cobp_nseilw field map.
 */
public final class cobp_d32of {

    private cobp_d32of() {
    }

    /**
     * An empty or non-JSON body gives an empty map.
     */
    public static cobp_nseilw cobp_ftvfxor(String json) {
        cobp_nseilw map = new cobp_nseilw();
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        try {
            map.putAll(JsonUtils.parse(json));
        } catch (Exception ignored) {
        }
        return map;
    }
}
