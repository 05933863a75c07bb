package com.cydetia.view.other.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.io.File;

/**
 * Starts screens and system apps (dial, SMS, mail, file viewers).
 */
public class IntentUtil {

    private static final String TAG = "IntentUtil";

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.E(TAG, "no activity for " + intent);
            return false;
        }
    }

    /** Opens a web page in the app's web screen. */
    public static void openWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", url);
        start(context, intent);
    }

    public static void openDialIntent(Context context, String tel) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel == null ? "" : tel))));
    }

    public static void telToSomeOne(Context context, String tel) {
        openDialIntent(context, tel);
    }

    public static void smsToSomeOne(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        if (body != null) intent.putExtra("sms_body", body);
        start(context, intent);
    }

    public static void mailToSomeOne(Context context, String to, String[] addresses, String cc, String bcc, String subject,
                                     String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        if (addresses != null) intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        if (cc != null) intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        if (bcc != null) intent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    /** Opens a local file with an app that can show its type; false when none can. */
    public static boolean openFileByOtherApp(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) return false;
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return false;
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileUtil.getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent);
    }

    /** Starts the intent of a menu (the code is logged). */
    public static void openIntent(Context context, Intent intent, String code) {
        Logger.D(TAG, "open menu " + code);
        start(context, intent);
    }

    public static void openIntent(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /** Opens the screen of a menu code. */
    public static void openIntent(Context context, String code) {
        PresetMenu menu = new PresetMenu();
        menu.setCode(code);
        menu.setOpenType("native");
        NormalUtils.doEnterActivity(context, menu);
    }

    /** Opens the new-feed screen for a topic preset. */
    public static void openNewIntent(Context context, TopicPreset topicPreset) {
        Intent intent = new Intent(context, NewActivity.class);
        intent.putExtra("topicPreset", topicPreset);
        start(context, intent);
    }

    /** Opens the sign-in page of a menu. */
    public static void openSignIN(Context context, PresetMenu presetMenu) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", presetMenu.getContent());
        intent.putExtra("title", presetMenu.getmName());
        start(context, intent);
    }

    /** Opens the list of community templates (category tells the web page which list). */
    public static void openTemplateList(Context context, int category) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("web_url", Configuration.getProductTemplateList(context));
        start(context, intent);
    }
}
