package com.obvalin.teatalk.config;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the SDK on external storage: {external}/{ROOT_NAME}/ with one sub-folder per kind of
 * file. {@link #updateRootName(String)} must run first (SDKApp does it at start-up).
 */
public class DirectoryBuilder {

    public static String ROOT_NAME;
    public static String RCS_ROOT;
    public static String DIR_IMAGE;
    public static String DIR_VOICE;
    public static String DIR_FILE;
    public static String DIR_AVATAR;
    public static String DIR_AVATAR_TEMP;
    public static String DIR_EMOTICON;
    public static String DIR_EMOTICON_SINGLE;
    public static String DIR_THEME;
    public static String DIR_LOG;
    public static String DIR_SOCIAL_IMG;
    public static String DIR_SOCIAL_COVER;
    public static String FUNNY_VIDEO_DIR;

    public static synchronized void updateRootName(String name) {
        ROOT_NAME = name;
        File base = Environment.getExternalStorageDirectory();
        RCS_ROOT = new File(base, name).getAbsolutePath() + File.separator;
        DIR_IMAGE = RCS_ROOT + "image" + File.separator;
        DIR_VOICE = RCS_ROOT + "voice" + File.separator;
        DIR_FILE = RCS_ROOT + "file" + File.separator;
        DIR_AVATAR = RCS_ROOT + "avatar" + File.separator;
        DIR_AVATAR_TEMP = DIR_AVATAR + "temp" + File.separator;
        DIR_EMOTICON = RCS_ROOT + "emoticon" + File.separator;
        DIR_EMOTICON_SINGLE = DIR_EMOTICON + "single" + File.separator;
        DIR_THEME = RCS_ROOT + "theme" + File.separator;
        DIR_LOG = RCS_ROOT + "log" + File.separator;
        DIR_SOCIAL_IMG = RCS_ROOT + "social" + File.separator;
        DIR_SOCIAL_COVER = DIR_SOCIAL_IMG + "cover" + File.separator;
        FUNNY_VIDEO_DIR = RCS_ROOT + "video" + File.separator;
    }

    /** Creates every folder (and the .nomedia marker that keeps the gallery out). */
    public static void createDir() {
        if (RCS_ROOT == null) {
            return;
        }
        String[] dirs = {RCS_ROOT, DIR_IMAGE, DIR_VOICE, DIR_FILE, DIR_AVATAR, DIR_AVATAR_TEMP, DIR_EMOTICON,
                DIR_EMOTICON_SINGLE, DIR_THEME, DIR_LOG, DIR_SOCIAL_IMG, DIR_SOCIAL_COVER, FUNNY_VIDEO_DIR};
        for (String d : dirs) {
            new File(d).mkdirs();
        }
        try {
            new File(RCS_ROOT, ".nomedia").createNewFile();
        } catch (Exception ignored) {
        }
    }

    /**
     * Path of a user's avatar: {DIR_AVATAR}{userId}[_thumb][_fileName].jpg. A null fileName gives
     * the user's default avatar file.
     */
    public static String getAvatarFullFileName(long userId, String fileName, boolean thumb) {
        StringBuilder sb = new StringBuilder(DIR_AVATAR == null ? "" : DIR_AVATAR);
        sb.append(userId);
        if (thumb) {
            sb.append("_thumb");
        }
        if (fileName != null && fileName.length() > 0) {
            sb.append('_').append(fileName);
        }
        sb.append(".jpg");
        return sb.toString();
    }
}
