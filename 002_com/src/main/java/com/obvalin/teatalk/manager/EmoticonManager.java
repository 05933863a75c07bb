package com.obvalin.teatalk.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.table.EmoticonTable;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageMultiple;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UI-side access to GIF emoticons (package and collected ones), read through the core process.
 * Looked-up emoticons are cached by file id.
 */
public class EmoticonManager {

    private final Map<String, EmoticonBean> mCache = new ConcurrentHashMap<String, EmoticonBean>();

    /** The package emoticon with the file id, else the collected one, else null. */
    public EmoticonBean getEmoticonBean(String fileId) {
        if (fileId == null) {
            return null;
        }
        EmoticonBean bean = mCache.get(fileId);
        if (bean != null && bean.isFileReady()) {
            return bean;
        }
        bean = RCSAppContext.getInstance().getAidlManager().getEmoticon(fileId);
        if (bean == null) {
            bean = RCSAppContext.getInstance().getAidlManager().getCollectEmoticon(fileId);
        }
        if (bean != null) {
            mCache.put(fileId, bean);
        }
        return bean;
    }

    /**
     * The emoticon of a received/sent emoticon message (type 6): the stored one, or a new single
     * emoticon (package -1, file under DIR_EMOTICON_SINGLE) that still has to be downloaded.
     */
    public EmoticonBean createEmoticon(MessageMultiple msg) {
        EmoticonBean bean = getEmoticonBean(msg.getFileId());
        if (bean != null) {
            return bean;
        }
        bean = new EmoticonBean();
        bean.setFileId(msg.getFileId());
        bean.setPackageId(-1L);
        bean.setFileSize(msg.getFileSize());
        bean.setPath(DirectoryBuilder.DIR_EMOTICON_SINGLE + msg.getFileId());
        bean.setStatus(1);
        bean.setPackageToken(msg.getContent());
        bean.setWidth((int) msg.getLatitude());
        bean.setHeight((int) msg.getLongitude());
        return bean;
    }

    /** The installed emoticons of a package, in install order. */
    public List<EmoticonBean> getEmoticonByPackageId(long packageId) {
        Map<String, EmoticonBean> map = RCSAppContext.getInstance().getAidlManager().getEmoticonByPackageId(packageId);
        return map == null ? new ArrayList<EmoticonBean>() : new ArrayList<EmoticonBean>(map.values());
    }

    public List<EmoticonBean> getCollectEmoticons() {
        List<EmoticonBean> list = RCSAppContext.getInstance().getAidlManager().getEmoticons(EmoticonTable.COLLECT_URI);
        return list == null ? new ArrayList<EmoticonBean>() : list;
    }

    /** Adds the emoticon to the collection (once) and tells the panels. */
    public void addToCollect(EmoticonBean bean) {
        if (RCSAppContext.getInstance().getAidlManager().getCollectEmoticon(bean.getFileId()) == null) {
            RCSAppContext.getInstance().getAidlManager().insertEmoticon(bean, EmoticonTable.COLLECT_URI);
        }
        notifyCollection();
    }

    public void deleteCollectEmotions(List<EmoticonBean> list) {
        RCSAppContext.getInstance().getAidlManager().deleteEmoticons(list, EmoticonTable.COLLECT_URI);
        for (EmoticonBean bean : list) {
            mCache.remove(bean.getFileId());
        }
        notifyCollection();
    }

    private static void notifyCollection() {
        RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_EMOTICON_COLLECTTION_UPDATE", 1048579, new Bundle());
    }

    /** The collected emoticon's thumbnail (or file) as a drawable, else the default resource. */
    public Drawable getCollectEmoticonDrawable(Context context, String fileId, int defaultRes) {
        EmoticonBean bean = RCSAppContext.getInstance().getAidlManager().getCollectEmoticon(fileId);
        String path = null;
        if (bean != null) {
            if (bean.isThumbReady()) {
                path = bean.getIconPath();
            } else if (bean.isFileReady()) {
                path = bean.getPath();
            }
        }
        Drawable d = path != null && new File(path).exists() ? Drawable.createFromPath(path) : null;
        return d != null ? d : context.getResources().getDrawable(defaultRes);
    }
}
