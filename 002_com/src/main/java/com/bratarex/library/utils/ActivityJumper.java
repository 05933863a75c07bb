/*
 * Static helpers that build explicit Intents and start screens: web view, image preview, message
 * preview and detail, notifications, and the multiple list and member screens, plus a map shown
 * through MapProxy. Each method passes its arguments as string-keyed extras, so these key names
 * must match what each target screen reads. The web view helpers return without starting anything
 * when the forward message is null or the URL is empty.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.bratarex.library.proxy.MapProxy;
import com.bratarex.library.ui.activitys.chat.MessageDetailActivity;
import com.bratarex.library.ui.activitys.chat.MultipleListActivity;
import com.bratarex.library.ui.activitys.chat.MultipleMemberActivity;
import com.bratarex.library.ui.activitys.favorite.MessagePreviewActivity;
import com.bratarex.library.ui.activitys.image.ImageMessagePreviewActivity;
import com.bratarex.library.ui.activitys.notify.EutNotificationsActivity;
import com.bratarex.library.ui.activitys.webview.CommonWebViewActivity;

import java.util.ArrayList;

public class ActivityJumper {

    private static final String Publicname = null;

    /**
     * Opens the web view with only the forwarded message; a null messageForward starts nothing.
     */
    public static void intoPublicWebViewActivity(Context context, MessageForward messageForward) {
        if (messageForward != null) {
            Intent intent = new Intent();
            intent.setClass(context, CommonWebViewActivity.class);
            intent.putExtra("PUBLIC_FORWARD_MESSAGE", messageForward);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the two-argument form, but also adds the message id under "PUBLIC_MESSAGE_ID".
     */
    public static void intoPublicWebViewActivity(Context context, MessageForward messageForward, String messageid) {
        if (messageForward != null) {
            Intent intent = new Intent();
            intent.setClass(context, CommonWebViewActivity.class);
            intent.putExtra("PUBLIC_FORWARD_MESSAGE", messageForward);
            intent.putExtra("PUBLIC_MESSAGE_ID", messageid);
            context.startActivity(intent);
        }
    }

    /**
     * This variant adds the platform name from messageForward, the modifyMenu flag under the key
     * "isFromeMore" and a flag "pulicone" that is always true.
     */
    public static void intoPublicWebViewActivity(Context context, MessageForward messageForward, boolean modifyMenu) {
        if (messageForward != null) {
            Intent intent = new Intent();
            intent.setClass(context, CommonWebViewActivity.class);
            intent.putExtra("PUBLIC_FORWARD_MESSAGE", messageForward);
            String isFromeMore = messageForward.getPlatformName();
            intent.putExtra(Publicname, isFromeMore);
            intent.putExtra("isFromeMore", modifyMenu);
            intent.putExtra("pulicone", true);
            context.startActivity(intent);
        }
    }

    public static void intoWebViewActivity(Context context, String url) {
        // TextUtils.isEmpty is true for both null and "", so either one starts no screen.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, CommonWebViewActivity.class);
            intent.putExtra("URL", url);
            context.startActivity(intent);
        }
    }

    public static void intoBrowseImageActivity(Context context, String sessionId, String image_msg_id, int imageIndex) {
        Intent intent = new Intent();
        intent.setClass(context, ImageMessagePreviewActivity.class);
        intent.putExtra("message_id", image_msg_id);
        intent.putExtra("session_id", sessionId);
        // The index is passed on unchecked; its range is not verified here.
        intent.putExtra("index", imageIndex);
        context.startActivity(intent);
    }


    /**
     * The tag_id argument is sent under the "message_id" key, with "KEY" set to false.
     */
    public static void intoMessagePreview(Context context, String session_id, String tag_id) {
        Intent intent = new Intent(context, MessagePreviewActivity.class);
        intent.putExtra("KEY", false);
        intent.putExtra("message_id", tag_id);
        intent.putExtra("session_id", session_id);
        context.startActivity(intent);
    }

    /**
     * The extras are the same as in intoMessagePreview; only the target activity differs.
     */
    public static void intoMessageDetail(Context context, String session_id, String tag_id) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("KEY", false);
        intent.putExtra("message_id", tag_id);
        intent.putExtra("session_id", session_id);
        context.startActivity(intent);
    }

    /**
     * message must be non-null. Its coordinates are divided by 1E6 to get degrees, for example
     * 39904200 becomes 39.9042.
     */
    public static void intoMapActivity(Context context, MessageMultiple message) {
        RCSLocation location = new RCSLocation();
        location.latitude = message.getLatitude() / 1E6;
        location.longitude = message.getLongitude() / 1E6;
        // The message content becomes the location's address, passed to MapProxy with the
        // converted coordinates.
        location.address = message.getContent();
        MapProxy.showLocation(context, location);
    }

    /**
     * Only the user id, sent as a long extra, and the session id are put into the intent.
     */
    public static void intoEUTNotificationsActivity(Context context, long user_id, String session_id,
                                                    int select_item_position) {
        Intent intent = new Intent();
        intent.setClass(context, EutNotificationsActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("session_id", session_id);
        context.startActivity(intent);
    }

    public static void intoMultipleList(Context context, ArrayList<String> list) {
        Intent intent = new Intent();
        // For a null or empty list the "list" extra is left out, so the receiver finds no such key
        // rather than an empty list.
        if (list != null && list.size() > 0) {
            intent.putStringArrayListExtra("list", list);
        }
        intent.setClass(context, MultipleListActivity.class);
        context.startActivity(intent);
    }

    public static void intoMultipleMember(Context context, ArrayList<Long> user_ids,
                                          ArrayList<String> phone_numbers) {
        Intent intent = new Intent();
        // There is no ArrayList overload of putExtra, so both lists go in through putExtra(String,
        // Serializable); null lists are stored as null extras.
        intent.putExtra("user_id", user_ids);
        intent.putExtra("phone_number", phone_numbers);
        intent.setClass(context, MultipleMemberActivity.class);
        context.startActivity(intent);
    }
}
