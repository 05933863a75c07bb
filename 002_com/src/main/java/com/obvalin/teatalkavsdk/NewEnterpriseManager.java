/*
 * Static facade over an optional enterprise module stored under the key Enterprise in the app
 * context's module map. Every call looks the module up again. When the module or the app context
 * is absent, queries return null or false, show calls do nothing, and searches report
 * onFailed(false) to a non-null listener. CakeEnterpriseModule is the interface a registered
 * module must implement, and OnSearchResult carries search results back.
 */
package com.obvalin.teatalkavsdk;

import android.app.Activity;
import android.content.Context;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.module.UIModule;

import java.util.List;

public class NewEnterpriseManager {

    /**
     * A null entry yields null, but an entry of any other type makes the cast throw
     * ClassCastException instead of turning the feature off.
     */
    private static CakeEnterpriseModule getModule() {
        if (RCSAppContext.getInstance() == null)
            return null;
        return (CakeEnterpriseModule) RCSAppContext.getInstance().getModuleMap()
                .get("Enterprise");
    }

    /**
     * The second getModule() call runs only after the first one returned non-null, because &&
     * short-circuits.
     */
    public static boolean isEnterpriseUser() {
        return getModule() != null && getModule().isEnterpriseUser();
    }

    public static void initServer() {
        if (getModule() != null) {
            // Passes the app context's own Context, not one from the caller. getInstance() is
            // non-null here because getModule() returned a module only after checking it.
            getModule().initServer(RCSAppContext.getInstance().getContext());
        }
    }

    public static TContact getContact(long id) {
        return getModule() == null ? null : getModule().getContact(id);
    }

    public static EnterpriseInfo getEnterpriseInfo(long id) {
        return getModule() == null ? null : getModule().getEnterpriseInfo(id);
    }

    public static void searchFirstPage(Context context, String searchContent, OnSearchResult onSearchResult) {
        if (getModule() != null) {
            getModule().searchFirstPage(context, searchContent, onSearchResult);
        } else {
            // Without the module, failure is reported with isEnd false; a null listener is
            // skipped.
            if (onSearchResult != null) {
                onSearchResult.onFailed(false);
            }
        }
    }

    public static void searchNextPage(Context context, String searchContent, OnSearchResult onSearchResult) {
        if (getModule() != null) {
            getModule().searchNextPage(context, searchContent, onSearchResult);
        } else {
            if (onSearchResult != null) {
                onSearchResult.onFailed(false);
            }
        }
    }

    /**
     * Null means either that there is no module or that the module returned no path.
     */
    public static String getPortraitPath(Context context, long id) {
        return getModule() != null ? getModule().getPortraitPath(context, id) : null;
    }

    public static void showUserInfo(Context context, long id) {
        if (getModule() != null) {
            getModule().showUserInfo(context, id);
        }
    }
    
    public static void showEnterprise(Context context) {
    	if (getModule() != null) {
            getModule().showEnterprise(context);
        }
    }

    /**
     * 
     * @param activity
     * @param maxSelectCount 最大选择数量
     * @param selectedIds 已选择联系人列表
     * @param establishedIds 忽略联系人列表
     * @param isSelectMode 是否多选
     */
    public static void showEnterprise(Activity activity, int requestCode, int maxSelectCount,
            List<Long> selectedIds, List<Long> establishedIds, int isSelectMode) {
        // Arguments are forwarded unchanged and nothing is checked here. isSelectMode is an int,
        // not a boolean.
        if (getModule() != null) {
            getModule().showEnterprise(activity, requestCode, maxSelectCount, selectedIds,
                    establishedIds, isSelectMode);
        }
    }

    /**
     * Key strings whose names match the showEnterprise parameters, plus lists of changeable and
     * removed ids and texts for the action and the search. This class declares them but never
     * reads them.
     */
    public static final String EXTRA_IS_SELECT_MODE = "isSelectMode";
    public static final String EXTRA_MAX_SELECT_COUNT = "maxSelectCount";
    public static final String EXTRA_SELECTED_IDS = "selectedIds";
    public static final String EXTRA_ESTABLISHED_IDS = "establishedIds";
    public static final String EXTRA_CHANGEABLE_IDS = "changeableIds";
    public static final String EXTRA_REMOVED_IDS = "removedIds";

    public static final String EXTRA_ACTION_TEXT = "actionText";
    public static final String EXTRA_SEARCH_CONTENT = "searchContent";

    public interface OnSearchResult {
        void onSuccess(List<TContact> contacts, String searchContent);

        /**
         * isEnd is false whenever this facade reports a missing module.
         */
        void onFailed(boolean isEnd);
    }

    public interface CakeEnterpriseModule extends UIModule {

        boolean isEnterpriseUser();

        void initServer(Context context);

        TContact getContact(long id);

        EnterpriseInfo getEnterpriseInfo(long id);

        boolean isEnabled(Context context);

        void searchFirstPage(Context context, String searchContent, OnSearchResult onSearchResult);

        void searchNextPage(Context context, String searchContent, OnSearchResult onSearchResult);

        String getPortraitPath(Context context, long id);

        void showUserInfo(Context context, long id);
        
        void showEnterprise(Context context);

        void showEnterprise(Activity activity, int requestCode, int maxSelectCount,
                List<Long> selectedIds, List<Long> establishedIds, int isSelectMode);

    }
}
