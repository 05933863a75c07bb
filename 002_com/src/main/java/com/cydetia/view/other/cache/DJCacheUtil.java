package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

import java.util.List;

/**
 * The logged-in user's cache: person id, community id, token, status and other keyed values, kept
 * in the user store ({@link CacheUserData}) so that logout can clear them.
 */
public class DJCacheUtil {

    /** What {@link #clear(ClearType)} removes. */
    public enum ClearType {
        /** everything of the user, token included */
        ClearTypeAll,
        /** the current user's session (token, person, community), before another login */
        ClearTypeCurrent,
        /** the data of the experience (visitor) mode */
        ClearTypeExperienced
    }

    private static final String KEY_PERSON_ID = "personID";
    private static final String KEY_COMMUNITY_ID = "communityID";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PERSON_ROLES = "personRoles_";

    private static CacheUserData store() {
        return CacheUserData.getInstance();
    }

    /** Makes sure the store is created with the application. */
    public static void init() {
        store();
    }

    public static void keep(String key, String value) {
        store().keep(key, value);
    }

    public static String read(String key) {
        return store().read(key);
    }

    public static String read(String key, String defValue) {
        return store().read(key, defValue);
    }

    public static void remove(String key) {
        store().remove(key);
    }

    public static void keepBoolean(Context context, String key, boolean value) {
        store().keepBoolean(key, value);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return store().readBoolean(key, defValue);
    }

    public static void keepInt(Context context, String key, int value) {
        store().keepInt(key, value);
    }

    public static int readInt(Context context, String key, int defValue) {
        return store().readInt(key, defValue);
    }

    public static void keepLong(Context context, String key, long value) {
        store().keepLong(key, value);
    }

    public static long readLong(Context context, String key, long defValue) {
        return store().readLong(key, defValue);
    }

    public static void keepPersonID(Context context, String personID) {
        store().keep(KEY_PERSON_ID, personID);
    }

    public static String readPersonID() {
        return store().read(KEY_PERSON_ID);
    }

    public static void keepCommunityID(String communityID) {
        store().keep(KEY_COMMUNITY_ID, communityID);
    }

    public static String readCommunityID() {
        return store().read(KEY_COMMUNITY_ID);
    }

    /** The user's status in the current community (-1 when unknown). */
    public static void keepStatusInt(Context context, int status) {
        store().keepInt(KEY_STATUS, status);
    }

    public static int readStatusInt(Context context) {
        return store().readInt(KEY_STATUS, -1);
    }

    public static void keepToken(Context context, AccessToken token) {
        AccessTokenKeeper.keep(token);
    }

    /** The access token text, null when nobody is logged in. */
    public static String readToken() {
        return AccessTokenKeeper.read().getAccess_token();
    }

    /** The person's role types in a community. */
    public static void keepPersonRoles(String personID, String communityID, List<Integer> roles) {
        store().keep(KEY_PERSON_ROLES + personID + "_" + communityID, JSONUtil.toJSON(roles));
    }

    public static void clear(ClearType type) {
        switch (type) {
            case ClearTypeAll:
                store().clear();
                AccessTokenKeeper.clear();
                break;
            case ClearTypeCurrent:
                AccessTokenKeeper.clear();
                store().remove(KEY_PERSON_ID);
                store().remove(KEY_COMMUNITY_ID);
                store().remove(KEY_STATUS);
                break;
            case ClearTypeExperienced:
                AccessTokenKeeper.clear();
                store().remove(KEY_PERSON_ID);
                store().remove(KEY_COMMUNITY_ID);
                break;
            default:
                break;
        }
    }
}
