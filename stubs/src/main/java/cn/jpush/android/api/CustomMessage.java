// Stand-in for the JPush custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
