package sdk.base.callback;

/**
 * Turns an SDK error into the text shown to the user. SDK messages have the form
 * "user text@code@developer hint"; the user sees the first part followed by the error code.
 */
public class ErrorHandler {

    public String format(String code, String message) {
        String text = message == null ? "" : message;
        int at = text.indexOf('@');
        String userText = at >= 0 ? text.substring(0, at) : text;
        if (code == null || code.length() == 0) {
            return userText;
        }
        return userText + "(" + code + ")";
    }
}
