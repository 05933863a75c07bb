/*
 * Caches each user's chat theme in memory over SessionThemeDAO and falls back to the global theme
 * when a user has none. Updates write to the database first and then put the theme into the cache,
 * so later lookups for that user skip the query.
 */
package com.obvalin.teatalk.manager;

import android.content.ContentResolver;

import com.obvalin.teatalk.database.dao.SessionThemeDAO;
import com.obvalin.teatalk.model.chat.SessionTheme;

import java.util.HashMap;

public class SessionThemeManager {

    private static final String TAG = SessionThemeManager.class.getSimpleName();

    /**
     * Only user-specific themes are cached. The global fallback is not cached, so a user without a
     * theme causes two queries on every lookup.
     */
    private HashMap<Long, SessionTheme> mThemeMap = null;
    private ContentResolver mCr;
    private HashMap<Long, SessionTheme> mShopThemeMap = null;

    public SessionThemeManager(ContentResolver cr) {
        mCr = cr;
        mThemeMap = new HashMap<Long, SessionTheme>();
        mShopThemeMap = new HashMap<Long, SessionTheme>();
    }

    public SessionTheme getThemeByUserId(long userid) {
        if (mThemeMap.containsKey(userid)) {
            return mThemeMap.get(userid);
        }
        SessionTheme theme = SessionThemeDAO.getSessionThemeByUserId(mCr, userid);
        if (theme != null) {
            mThemeMap.put(userid, theme);
            return theme;
        }
        return SessionThemeDAO.getGlobalSessionTheme(mCr);
    }

    public SessionTheme getGlobalSessionTheme() {
        return SessionThemeDAO.getGlobalSessionTheme(mCr);
    }

    public void updateSessionTheme(SessionTheme theme) {
        SessionThemeDAO.insert(mCr, theme);
        // Whether or not the cached token differs, the put below stores the passed theme. After an
        // update, the cache always holds that theme for the user.
        if (mThemeMap.containsKey(theme.userId)) {
            // 判断是否有更新，如果有则更新本地缓存
            if (!mThemeMap.get(theme.userId).token.equals(theme.token)) {
                mThemeMap.remove(theme.userId);
            }
        }
        mThemeMap.put(theme.userId, theme);
    }
}
