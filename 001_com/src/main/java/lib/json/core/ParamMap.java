package lib.json.core;

import java.util.LinkedHashMap;

/**
 * Parameters of a request or response, in insertion order.
 */
public class ParamMap extends LinkedHashMap<String, Object> {
}
