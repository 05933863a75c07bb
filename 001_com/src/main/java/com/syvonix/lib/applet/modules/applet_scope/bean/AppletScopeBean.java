package com.syvonix.lib.applet.modules.applet_scope.bean;

import android.content.Context;

import com.syvonix.lib.applet.R;

import java.util.List;

/** One applet permission scope (e.g. scope.camera) and what the user decided for it. */
public class AppletScopeBean {

    public static final String SCOPE_USER_LOCATION = "scope.userLocation";
    public static final String SCOPE_USER_LOCATION_BACKGROUND = "scope.userLocationBackground";

    /** The user's decision; UNDEFINED until asked. */
    public enum Status {
        UNDEFINED, ALLOW, ALLOW_WHEN_USING, DISALLOW;

        public boolean isAllow() {
            return this == ALLOW;
        }

        public boolean isAtLeastAllowWhenUsing() {
            return this == ALLOW || this == ALLOW_WHEN_USING;
        }
    }

    private final String scope;
    private Status status;

    public AppletScopeBean(String scope, Status status) {
        this.scope = scope;
        this.status = status == null ? Status.UNDEFINED : status;
    }

    public String getScope() {
        return scope;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status == null ? Status.UNDEFINED : status;
    }

    public boolean isAllow() {
        return status == Status.ALLOW;
    }

    public boolean isAllowWhenUsing() {
        return status == Status.ALLOW_WHEN_USING;
    }

    public boolean isDisallow() {
        return status == Status.DISALLOW;
    }

    public boolean isUndefined() {
        return status == Status.UNDEFINED;
    }

    public boolean isLocationScope() {
        return SCOPE_USER_LOCATION.equals(scope);
    }

    public boolean isLocationBackgroundScope() {
        return SCOPE_USER_LOCATION_BACKGROUND.equals(scope);
    }

    /** The scope's short name for the settings list. */
    public String getScopeName(Context context) {
        return context.getString(nameRes(scope));
    }

    /** The request text of the authorization dialog. */
    public String getDesc(Context context) {
        return context.getString(R.string.fin_applet_scope_request_desc, getScopeName(context));
    }

    /** The scope if it is one applets may request (e.g. "scope.camera"), else null. */
    public static String getBean(String scope) {
        return nameRes(scope) == R.string.fin_applet_scope_name_unknown ? null : scope;
    }

    private static int nameRes(String scope) {
        if (scope == null) return R.string.fin_applet_scope_name_unknown;
        switch (scope) {
            case SCOPE_USER_LOCATION: return R.string.fin_applet_scope_name_location;
            case SCOPE_USER_LOCATION_BACKGROUND: return R.string.fin_applet_scope_name_location_background;
            case "scope.record": return R.string.fin_applet_scope_name_record;
            case "scope.camera": return R.string.fin_applet_scope_name_camera;
            case "scope.bluetooth": return R.string.fin_applet_scope_name_bluetooth;
            case "scope.writePhotosAlbum": return R.string.fin_applet_scope_name_album;
            case "scope.addPhoneContact": return R.string.fin_applet_scope_name_contact;
            case "scope.userInfo": return R.string.fin_applet_scope_name_user_info;
            case "scope.getPhoneNumber": return R.string.fin_applet_scope_name_phone_number;
            default: return R.string.fin_applet_scope_name_unknown;
        }
    }

    /**
     * The location access the two location scopes give together: ALLOW when background location
     * is allowed, ALLOW_WHEN_USING when only foreground location is, else the foreground status.
     */
    public static Status getCombineLocationScopeStatus(List<AppletScopeBean> beans) {
        Status foreground = Status.UNDEFINED;
        Status background = Status.UNDEFINED;
        if (beans != null) {
            for (AppletScopeBean bean : beans) {
                if (bean.isLocationScope()) foreground = bean.status;
                if (bean.isLocationBackgroundScope()) background = bean.status;
            }
        }
        if (background == Status.ALLOW) return Status.ALLOW;
        if (foreground == Status.ALLOW || foreground == Status.ALLOW_WHEN_USING || background == Status.ALLOW_WHEN_USING) {
            return Status.ALLOW_WHEN_USING;
        }
        return foreground;
    }
}
