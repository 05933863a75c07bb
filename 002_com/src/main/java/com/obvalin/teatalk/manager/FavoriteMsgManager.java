package com.obvalin.teatalk.manager;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.model.FavoriteMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * UI-side access to the favourites list: the newest entries, read through the core process and
 * cached until a longer list is asked for or {@link #clear()} is called.
 */
public class FavoriteMsgManager {

    private final List<FavoriteMsgInfo> mCache = new ArrayList<FavoriteMsgInfo>();
    private boolean mAll;

    /** The newest num entries (fewer when there are not as many). */
    public synchronized List<FavoriteMsgInfo> getInfos(int num) {
        if (!mAll && mCache.size() < num) {
            mCache.clear();
            if (RCSAppContext.getInstance().mAccount != null) {
                mCache.addAll(FavoriteMsgDAO.getListPaged(null, RCSAppContext.getInstance().mAccount.userId, 0, num));
            }
            mAll = mCache.size() < num;
        }
        return new ArrayList<FavoriteMsgInfo>(mCache.subList(0, Math.min(num, mCache.size())));
    }

    public synchronized void clear() {
        mCache.clear();
        mAll = false;
    }
}
