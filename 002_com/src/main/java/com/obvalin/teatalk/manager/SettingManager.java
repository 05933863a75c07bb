package com.obvalin.teatalk.manager;

import android.content.Context;
import android.net.Uri;

import com.obvalin.teatalk.database.dao.SettingDAO;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBProvider;

/**
 * Holds the settings objects: the common settings (common database, any user) and, after
 * initUser, the settings of the logged-in user (user database). The avatar index records which
 * size was fetched for each avatar file id.
 */
public class SettingManager {

    public static final Uri COMMON_SETTINGS_URI = DBProvider.getDataBaseUri("settings");
    public static final Uri USER_SETTINGS_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/settings?notify=true");
    public static final Uri AVATAR_INDEX_URI = DBProvider.getDataBaseUri("avatar_index");

    /** Avatar file id to the size (version) of the copy that was downloaded. */
    public static class AvatarIndex {
        private final Context mContext;

        AvatarIndex(Context context) {
            mContext = context;
        }

        public void put(String avatarId, int size) {
            SettingDAO.put(mContext.getContentResolver(), AVATAR_INDEX_URI, avatarId, String.valueOf(size));
        }

        /** The stored size, or 0 when the avatar was never fetched. */
        public int get(String avatarId) {
            String v = SettingDAO.get(mContext.getContentResolver(), AVATAR_INDEX_URI, avatarId);
            try {
                return v == null ? 0 : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final CommonSetting mCommonSetting;
    private final AvatarIndex mAvatarIndex;
    private UserSetting mUserSetting;

    public SettingManager(Context context) {
        mCommonSetting = new CommonSetting(context, COMMON_SETTINGS_URI);
        mAvatarIndex = new AvatarIndex(context);
        mUserSetting = new UserSetting(context, USER_SETTINGS_URI);
    }

    /** Called when a user logs in (the user database changes). */
    public void initUser(Context context) {
        mUserSetting = new UserSetting(context, USER_SETTINGS_URI);
    }

    public CommonSetting getCommonSetting() {
        return mCommonSetting;
    }

    public UserSetting getUserSetting() {
        return mUserSetting;
    }

    public AvatarIndex getAvatarIndex() {
        return mAvatarIndex;
    }
}
