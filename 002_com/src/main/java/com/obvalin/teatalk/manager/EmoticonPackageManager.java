package com.obvalin.teatalk.manager;

import android.content.ContentResolver;
import android.content.Context;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalk.model.chat.EmoticonBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UI-side access to emoticon packages: the shop list and my installed packages (kept in the
 * user's order, localSequence), read and written through the core process.
 */
public class EmoticonPackageManager {

    private final ContentResolver mResolver;

    public EmoticonPackageManager(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * The stored shop list; a package I own is returned as my copy (with its download state).
     * refresh only re-reads the list (the caller asks the server separately).
     */
    public List<EmoticonPackageBean> getShopList(Context context, boolean refresh) {
        List<EmoticonPackageBean> shop = RCSAppContext.getInstance().getAidlManager().getEmoticonPackages(EmoticonPackageDAO.SHOP_URI);
        List<EmoticonPackageBean> result = new ArrayList<EmoticonPackageBean>();
        if (shop == null) {
            return result;
        }
        for (EmoticonPackageBean p : shop) {
            EmoticonPackageBean mine = findMyEmoticonPackageBean(p.getPackageId());
            result.add(mine != null ? mine : p);
        }
        return result;
    }

    /** My packages in my order; onlyInstalled keeps only those installed. */
    public List<EmoticonPackageBean> getMyEmoticonPsckages(boolean onlyInstalled) {
        List<EmoticonPackageBean> list = RCSAppContext.getInstance().getAidlManager().getEmoticonPackages(EmoticonPackageDAO.MY_URI);
        List<EmoticonPackageBean> result = new ArrayList<EmoticonPackageBean>();
        if (list != null) {
            for (EmoticonPackageBean p : list) {
                if (!onlyInstalled || p.getCurrentStatus() == EmoticonPackageDAO.STATUS_INSTALLED) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    public EmoticonPackageBean findMyEmoticonPackageBean(long packageId) {
        return RCSAppContext.getInstance().getAidlManager().getEmoticonPackage(packageId, EmoticonPackageDAO.MY_URI);
    }

    /** Adds the package to mine, at the end of my order; false when it is already mine. */
    public boolean insertMyEmoticonPackage(EmoticonPackageBean bean) {
        bean.setMy(true);
        bean.setLocalSequence(getMyEmoticonPsckages(false).size());
        return RCSAppContext.getInstance().getAidlManager().insertEmoticonPackage(bean, EmoticonPackageDAO.MY_URI);
    }

    /** Removes the package's installed emoticons (the package row is removed by the caller). */
    public void deleteMyEmoticon(long packageId) {
        Map<String, EmoticonBean> map = RCSAppContext.getInstance().getAidlManager().getEmoticonByPackageId(packageId);
        if (map != null && !map.isEmpty()) {
            RCSAppContext.getInstance().getAidlManager().deleteEmoticons(new ArrayList<EmoticonBean>(map.values()),
                    com.obvalin.teatalk.database.table.EmoticonTable.CONTENT_URI);
        }
    }

    /** Stores the list's order as my order. */
    public void reorderLocalEmoticonPackage(Context context, List<EmoticonPackageBean> ordered) {
        for (int i = 0; i < ordered.size(); i++) {
            EmoticonPackageBean p = ordered.get(i);
            p.setLocalSequence(i);
            RCSAppContext.getInstance().getAidlManager().updateEmoticonPackage(p, EmoticonPackageDAO.MY_URI);
        }
    }
}
