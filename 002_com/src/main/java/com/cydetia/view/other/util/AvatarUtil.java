package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.File;

/**
 * Cached community pictures (avatar, QR code) in the avatar download folder.
 */
public class AvatarUtil {

    public static boolean deleteCommunityAvatar(Context context, String communityID) {
        return delete("community_" + communityID);
    }

    public static boolean deleteCommunityQrCode(Context context, String communityID) {
        return delete("community_qrcode_" + communityID);
    }

    private static boolean delete(String prefix) {
        File dir = FilePathUtil.getDownloadAvatarFolder();
        boolean ok = true;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.startsWith(prefix) && (name.length() == prefix.length()
                        || !Character.isLetterOrDigit(name.charAt(prefix.length())))) ok &= f.delete();
            }
        }
        return ok;
    }
}
