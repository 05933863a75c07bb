/*
 * Keeps in-memory lists of public accounts (followed, all, search results and recommended) and
 * refreshes them when broadcasts for public-account operations arrive. onReceive handles each
 * action and then re-sends a matching "_UI" broadcast with the same success or failure code, so
 * screens are notified after the cached list is replaced. The constructor loads the followed list
 * through the AIDL manager and registers the receiver, so the list is ready before any broadcast.
 * The lookups either scan a cached list or query PublicDAO, and the convert methods turn entities
 * into ContactItemViewModel rows with pinyin names for contact-style lists.
 */
package com.obvalin.teatalk.manager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.broadcast.DataBroadcast;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.PublicDAO;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众账号管理类
 */
public class PublicManager extends TBaseManager implements DataBroadcast.DataBroadcasterListener {

    public static final String TAG = PublicManager.class.getSimpleName();
    /**
     * The start and end values bound the ids accepted by getPublicAccountById, and both ends are
     * inclusive. For example, 599999999999 returns null without a query, while 600000000000 is
     * passed on to PublicDAO.
     */
    public static final long PUBLIC_ACCOUNT_ID_START = 600000000000L;
    public static final long PUBLIC_ACCOUNT_ID_END = 700000000000L;
    private ContentResolver mCr;
    /**
     * Each refresh assigns a new list from getFocusPublicList instead of changing this one. A
     * reference a caller got earlier from getFocusPublicList may therefore no longer be the
     * current list.
     */
    private List<PublicEntity> mFocusList = new ArrayList<PublicEntity>();
    /**
     * This list is set only from the GET_ALL success bundle. Bundle.getParcelableArrayList returns
     * null when the key is missing, so this field can become null.
     */
    private List<PublicEntity> mGetAllList = new ArrayList<PublicEntity>();
    private List<PublicEntity> mSearchList = new ArrayList<PublicEntity>();
    private List<ContactItemViewModel> mShowItemList = new ArrayList<ContactItemViewModel>();
    private List<PublicEntity> mRecommandList = new ArrayList<PublicEntity>();
    private BroadcastReceiver mReceiver;

    /**
     * The followed list is read before registering, so it is filled even before the first
     * GET_FOCUS broadcast arrives.
     */
    public PublicManager(ContentResolver cr) {
        mCr = cr;
        mFocusList = RCSAppContext.getInstance().getAidlManager().getFocusPublicList(cr);
        registerReceiver();
    }

    /**
     * These getters return the live fields, not copies. clearAllPublicList clears the same lists
     * in place, so a list a caller still holds is emptied as well.
     */
    public List<PublicEntity> getFocusPublicList() {
        return mFocusList;
    }

    public List<PublicEntity> getGetAllList() {
        return mGetAllList;
    }

    public List<PublicEntity> getNewSearchList() {
        return mSearchList;
    }

    /**
     * Unlike the other Find methods, this one ignores mFocusList and asks PublicDAO.getFocusEntity
     * directly.
     */
    public PublicEntity FindPublicFromFocusList(long publicId) {
        PublicEntity entity;
        entity = PublicDAO.getFocusEntity(publicId);
        return entity;
    }

    public PublicEntity getCurreEntity() {

        PublicEntity entity = RCSAppContext.getInstance().getAidlManager().getcurrentEntity();
        return entity;
    }

    /**
     * 根据公众账号id从全部列表中查找
     *
     * @param publicId
     * @return
     */
    public PublicEntity FindPublicFromAllList(long publicId) {
        if (mGetAllList == null) {
            return null;
        }
        for (PublicEntity entity : mGetAllList) {
            if (publicId == entity.getPublicId()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 重新读取搜索结果并从中查找
     *
     * @param publicId
     * @return
     */
    public PublicEntity FindPublicFromSearchList(long publicId) {
        // This re-reads the search results from the AIDL manager on every call and replaces
        // mSearchList. It therefore also changes what getNewSearchList and getSearchList return
        // afterwards.
        mSearchList = RCSAppContext.getInstance().getAidlManager().getSearchPublicList(mCr);
        if (mSearchList == null) {
            return null;
        }
        for (PublicEntity entity : mSearchList) {
            if (publicId == entity.getPublicId()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 从推荐列表中查找
     *
     * @param publicId
     * @return
     */
    public PublicEntity FindPublicFromRecommondList(long publicId) {
        // This is a linear scan of the list last set by the recommend broadcast, and the first
        // entity with a matching id is returned.
        for (PublicEntity entity : mRecommandList) {
            if (publicId == entity.getPublicId()) {
                return entity;
            }
        }
        return null;
    }

    // 1048579 为成功，1048580 为失败
    @Override
    public void onReceive(String intentAction, int returnCode, Bundle bundle) {

        // The broadcaster is fetched once here, and every branch below replies through it with the
        // paired "_UI" action.
        DataBroadcast DBrocast = RCSAppContext.getInstance().getBroadcast();

        // Here the list is taken directly from the bundle under "KEY". Any return code other than
        // the two listed sends no UI broadcast.
        if ("NOTIFY_PUBLIC_GET_ALL".equals(intentAction)) {
            if (returnCode == 1048579) {
                mGetAllList = bundle.getParcelableArrayList("KEY");
                DBrocast.sendBroadcast(
                        "NOTIFY_PUBLIC_GET_ALL_UI", 1048579);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_ALL_UI",
                        1048580);
            }

        } else if ("NOTIFY_PUBLIC_GET_FOCUS".equals(intentAction)) {
            if (returnCode == 1048579) {
                // The followed list is reloaded from the AIDL manager, not from the bundle. If
                // that returns null, the method logs and returns early: no UI broadcast is sent
                // and no session in UPDATE_SESSIONS is deleted.
                mFocusList = RCSAppContext.getInstance().getAidlManager().getFocusPublicList(mCr);
                if (null == mFocusList) {
                    Trace.T("error NOTIFY_PUBLIC_GET_FOCUS");
                    return;
                }
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_FOCUS_UI",
                        1048579, bundle);
                // The UI is notified first. Then each session id in UPDATE_SESSIONS is deleted,
                // and one session-list refresh is sent only when at least one id was present.
                ArrayList<String> deleteSess = bundle.getStringArrayList("UPDATE_SESSIONS");
                if (deleteSess != null && deleteSess.size() > 0) {
                    for (String session : deleteSess) {
                        RCSAppContext.getInstance().getSessionManager().deleteSession(session);
                    }
                    DBrocast.sendBroadcast("NOTIFY_SESSION_LIST_REFRESH", 1048578, bundle);
                }
                FinLog.e("login", "login requestPublicGetFocus toUI:"
                        + System.currentTimeMillis());
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_FOCUS_UI",
                        1048580, bundle);
            }
        } else if ("NOTIFY_PUBLIC_SEARCH".equals(intentAction)) {
            if (returnCode == 1048579) {
                // The results are re-read from the AIDL manager rather than from the bundle.
                mSearchList = RCSAppContext.getInstance().getAidlManager().getSearchPublicList(mCr);
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_SEARCH_UI",
                        1048579);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_SEARCH_UI",
                        1048580);
            }
        } else if (intentAction.equals("NOTIFY_PUBLIC_GET_RECOMMEND_LIST")) {
            // Unlike the other branches, any code other than success is reported to the UI as
            // failure. The list comes from getSerializable and is cast to ArrayList.
            if (returnCode == 1048579) {
                mRecommandList = (ArrayList<PublicEntity>) bundle
                        .getSerializable("KEY");
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_RECOMMEND_LIST_UI",
                        1048579);
            } else {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_RECOMMEND_LIST_UI",
                        1048580);
            }
        } else if ("NOTIFY_PUBLIC_GET_MENU".equals(intentAction)) {
            // The followed list is reloaded before the code is checked, so it is refreshed even on
            // failure or on an unlisted code.
            mFocusList = RCSAppContext.getInstance().getAidlManager().getFocusPublicList(mCr);
            if (returnCode == 1048579) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_MENU_UI",
                        1048579, bundle);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_GET_MENU_UI",
                        1048580, bundle);
            }
        } else if ("NOTIFY_PUBLIC_SET_FOCUS".equals(intentAction)) {
            if (returnCode == 1048579) {

                final long selfUserId = RCSAppContext.getInstance().mAccount.userId;
                // A missing "PUBLIC_ID" gives 0, and a missing "KEY" gives false, which counts as
                // unfollowing. When unfollowing, the session found for that public id is deleted
                // before the followed list is reloaded. Then both the UI and the session list are
                // notified with the success code.
                long publicId = bundle.getLong("PUBLIC_ID", 0);
                boolean isFocus = bundle.getBoolean("KEY", false);
                if (!isFocus) {// 取消关注时删除对应会话
                    RCSAppContext.getInstance().getSessionManager().
                            deleteSession(RCSAppContext.getInstance().getSessionManager().getSessionByPublicId(publicId));
                }
                mFocusList = RCSAppContext.getInstance().getAidlManager().getFocusPublicList(mCr);
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_SET_FOCUS_UI",
                        1048579, bundle);
                DBrocast.sendBroadcast("NOTIFY_SESSION_LIST_REFRESH",
                        1048579, bundle);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_SET_FOCUS_UI",
                        1048580, bundle);
            }
        } else if ("NOTIFY_PUBLIC_SET_RECEIVE".equals(intentAction)) {
            if (returnCode == 1048579) {
                // A change to the receive setting alters the followed entities, so the list is
                // reloaded before the UI is told.
                mFocusList = RCSAppContext.getInstance().getAidlManager().getFocusPublicList(mCr);
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_SET_RECEIVE_UI",
                        1048579, bundle);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_SET_RECEIVE_UI",
                        1048580, bundle);
            }
        } else if ("NOTIFY_PUBLIC_MENU_MSG".equals(intentAction)) {
            if (returnCode == 1048579) {
                // Menu-message results are only forwarded; no cached list changes here.
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_MENU_MSG_UI",
                        1048579, bundle);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_MENU_MSG_UI",
                        1048580, bundle);
            }

        } else if ("NOTIFY_PUBLIC_CARD_INFO".equals(intentAction)) {
            if (returnCode == 1048579) {
                // The card entity from the bundle goes to the session manager only when both are
                // non-null, so session entries follow the changed card info. The UI broadcast is
                // sent either way.
                PublicEntity publicEntity = bundle.getParcelable("KEY");
                if (publicEntity != null && RCSAppContext.getInstance().getSessionManager() != null) {
                    RCSAppContext.getInstance().getSessionManager().onPublicInfoChange(publicEntity);
                }
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_CARD_INFO_UI",
                        1048579, bundle);
            } else if (returnCode == 1048580) {
                DBrocast.sendBroadcast("NOTIFY_PUBLIC_CARD_INFO_UI",
                        1048580, bundle);
            }

        }
    }

    @Override
    public void onRegisterReceiver() {
        // The base-class flag makes repeated calls register only once.
        if (!isRegisterReceiver()) {
            registerReceiver();
            setRegisterReceiver(true);
        }
    }

    @Override
    public void onUnRegisterReceiver() {
    }

    private void registerReceiver() {
        // The receiver wraps this listener, so every action added below arrives at onReceive. A
        // new action must be added both here and as a branch in onReceive.
        mReceiver = RCSAppContext.getInstance().getBroadcast().getReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFY_PUBLIC_GET_ALL");
        filter.addAction("NOTIFY_PUBLIC_GET_FOCUS");
        filter.addAction("NOTIFY_PUBLIC_GET_MENU");
        filter.addAction("NOTIFY_PUBLIC_SEARCH");
        filter.addAction("NOTIFY_PUBLIC_SET_FOCUS");
        filter.addAction("NOTIFY_PUBLIC_SET_RECEIVE");
        filter.addAction("NOTIFY_PUBLIC_MENU_MSG");
        filter.addAction("NOTIFY_PUBLIC_CARD_INFO");
        filter.addAction("NOTIFY_PUBLIC_GET_RECOMMEND_LIST");
        RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, filter);
    }

    /**
     * 将关注的公众号转换为ContactItemViewModel
     *
     * @return list
     */
    public List<ContactItemViewModel> getShowList() {
        // A new list is returned on each call, so callers can change it without touching
        // mFocusList. It is empty when the followed list is null or empty.
        List<ContactItemViewModel> list = new ArrayList<ContactItemViewModel>();
        list.addAll(convertByPublicAccountList(mFocusList));
        return list;
    }

    /**
     * 将搜索到的公众号转换为ContactItemViewModel
     *
     * @return list
     */
    public List<ContactItemViewModel> getSearchList() {
        List<ContactItemViewModel> list = new ArrayList<ContactItemViewModel>();
        list.addAll(convertByPublicAccountList(mSearchList));
        return list;
    }

    /**
     * 将推荐的公众号转换为ContactItemViewModel
     *
     * @return list
     */
    public List<ContactItemViewModel> getRecommondList() {
        List<ContactItemViewModel> list = new ArrayList<ContactItemViewModel>();
        list = convertByPublicAccountList(mRecommandList);
        return list;
    }

    /**
     * 将公众号列表转换为ContactItemViewModel列表
     *
     * @param listPublicAccount
     * @return
     */
    public List<ContactItemViewModel> convertByPublicAccountList(
            List<PublicEntity> listPublicAccount) {
        // The result is never null. An entity whose conversion throws is logged and skipped, so
        // the result can be shorter than the input. A null element does not throw: convert returns
        // null, and that null is added.
        List<ContactItemViewModel> list = new ArrayList<ContactItemViewModel>();
        if (listPublicAccount != null && listPublicAccount.size() > 0) {
            for (int i = 0; i < listPublicAccount.size(); i++) {
                PublicEntity publicAccount = listPublicAccount.get(i);
                try {
                    list.add(convert(publicAccount));
                } catch (Exception e) {
                    FinLog.e("ContactConvertSearchResultModel",
                            "ContactConvertSearchResultModel >> convert > NullPointer");
                }
            }
        }
        return list;
    }

    /**
     * 将公众号转换为ContactItemViewModel
     *
     * @param publicAccount
     * @return
     */
    public ContactItemViewModel convert(PublicEntity publicAccount) {
        if (publicAccount == null) {
            return null;
        }
        // When the name is null, both pinyin fields stay null. nameInitial comes from the name as
        // given and nameFull from its upper-cased form, while nameII and nameQuanPin are always
        // passed as null.
        String name = publicAccount.getName();
        String nameII = null;
        String nameInitial = null;
        String nameFull = null;
        String nameQuanPin = null;
        if (name != null) {
            nameInitial = PinyinUtils.getPingYin(name);
            nameFull = PinyinUtils.getPingYin(name.toUpperCase());
        }

        // The public id becomes the row's id. Portrait id, description and intro are copied from
        // the entity, and the other arguments are fixed values.
        return new ContactItemViewModel(name, nameII, nameInitial, nameFull,
                publicAccount.getPublicId(), -1L, 4L,
                publicAccount.getPortraitId(),
                publicAccount.getDescription(), 4,
                nameQuanPin, false, publicAccount.getIntro());
    }

    public void clearShowList() {
        mShowItemList.clear();
    }

    /**
     * The lists are cleared in place, so references held elsewhere are emptied too. The
     * recommended list is not touched here; clearRecommondList clears it separately.
     */
    public void clearAllPublicList() {
        if (mFocusList != null) {
            mFocusList.clear();
        }
        if (mGetAllList != null) {
            mGetAllList.clear();
        }
        if (mSearchList != null) {
            mSearchList.clear();
        }
        clearShowList();
    }


    public PublicEntity getPublicAccountById(long publicId) {

        // An id outside the public-account range returns null before any query is made.
        if (publicId > PUBLIC_ACCOUNT_ID_END || publicId < PUBLIC_ACCOUNT_ID_START)
            return null;

        return PublicDAO.getOne(mCr, publicId);
    }

    public void clearSearchList() {
        mSearchList.clear();
    }

    public void clearRecommondList() {
        mRecommandList.clear();
    }

    /**
     * Like FindPublicFromAllList, this tolerates mGetAllList being null, which can happen after
     * it is replaced from a bundle.
     */
    public PublicEntity findPublicFromAll(long publicId) {

        // findPublicFromAll returns the same result as FindPublicFromAllList; both return the
        // first entity with a matching id or null.
        if (mGetAllList == null) {
            return null;
        }

        if (mGetAllList.size() > 0) {
            for (PublicEntity temp : mGetAllList) {
                if (temp.getPublicId() == publicId) {
                    return temp;
                }
            }
        }

        return null;
    }
}
