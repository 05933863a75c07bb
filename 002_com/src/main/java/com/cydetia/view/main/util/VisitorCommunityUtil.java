package com.cydetia.view.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.util.LoginUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Visitors (not logged in, or not yet members of the community, status "CStatus_" = 1) may look
 * but not act: these checks prompt them to log in or to join first.
 */
public class VisitorCommunityUtil {

    /** The user is a visitor of the current community. */
    private static boolean isVisitor(Context context) {
        return DJCacheUtil.readInt(context, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 0) == 1;
    }

    /** true (and a prompt to log in) when nobody is logged in. */
    public static boolean isVisitorNeedLogin(final Context context) {
        if (LoginUtil.isLogin()) return false;
        DialogUtil.showAlert(context, context.getString(R.string.alert_title_propmpt), context.getString(R.string.prompt_nologin),
                context.getString(R.string.btn_cancel), null, context.getString(R.string.visitor_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }, false);
        return true;
    }

    /** true (with a prompt to log in or join) when the user may not act in the community. */
    public static boolean isVisitorNeedAccess(Context context) {
        if (isVisitorNeedLogin(context)) return true;
        if (!isVisitor(context)) return false;
        showAddDialog(context, (GlobalApplication) context.getApplicationContext());
        return true;
    }

    /** A menu open only to members (access control "1") is refused to visitors with the join prompt. */
    public static boolean checkPresetMenuAccessControl(Context context, PresetMenu presetMenu) {
        if (presetMenu == null || !"1".equals(presetMenu.getAccessControlType())) return true;
        return !isVisitorNeedAccess(context);
    }

    /** Asks the server whether the user may enter the sub home page; the map holds "pcStatus". */
    public static void checkPresetMenuAccessControlBySubID(final Activity activity, final String subID,
                                                           DataCallbackHandler<Void, Void, Map> handler) {
        new MAsyncTask<Void, Void, Map>(handler) {
            @Override
            protected Map doBackground(Void... params) {
                String status = ProviderFactory.getCommunityProvider(activity)
                        .judgePersonStatusInCommunity(DJCacheUtil.readPersonID(), subID);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pcStatus", status);
                return map;
            }
        }.execute();
    }

    /** Offers to join the current community. */
    public static void showAddDialog(Context context, GlobalApplication app) {
        showAddDialogBySubID(context, app, DJCacheUtil.readCommunityID());
    }

    /** Offers to join the community; joining enters it again. */
    public static void showAddDialogBySubID(final Context context, final GlobalApplication app, final String communityID) {
        if (StringUtil.isEmpty(communityID)) return;
        DialogUtil.showAlert(context, context.getString(R.string.alert_title_propmpt), context.getString(R.string.visitor_in_prompt),
                context.getString(R.string.btn_cancel), null, context.getString(R.string.btn_apply_open),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ServiceFactory.getCommunityService(context).joinCommunity(DJCacheUtil.readPersonID(), communityID,
                                new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>() {
                                    @Override
                                    public void onSuccess(MCommunityInfo result) {
                                        super.onSuccess(result);
                                        if (result != null && result.getCommunity() != null) {
                                            DJCacheUtil.keepInt(context, "CStatus_" + communityID + DJCacheUtil.readPersonID(), 0);
                                            app.exitToMainActivity(context);
                                        } else {
                                            DJToastUtil.showMessage(context, context.getString(R.string.qrcode_by_audit));
                                        }
                                    }
                                });
                    }
                }, false);
    }
}
