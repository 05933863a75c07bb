package lib.json.core;

/**
 * Handler of an SDK event (action name and its JSON parameter) that the host app registers.
 */
public interface SdkHandler {
    void handle(String action, String param);
}
