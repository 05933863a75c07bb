/*
 * Serves the "showModal" and "showActionSheet" calls; `invoke` routes on the event name. The
 * action sheet turns `itemList` into bottom-sheet rows plus a trailing cancel row. A real pick is
 * reported as `onSuccess` with "tapIndex", and a dismissal with no real pick as `onCancel`. The
 * modal is a dialog that only its buttons can close. It has an optional text input and reports
 * "confirm" and "cancel" flags through `onSuccess` for both buttons.
 */
package com.syvonix.lib.applet.api.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet;
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener;
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.ThemeUtils;
import com.syvonix.lib.applet.widget.ModalDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogApi extends BaseApi {

    /**
     * Read only to fetch the UI config that decides the action sheet's dark theme.
     */
    private FinAppContext appContext;

    public DialogApi(Context context, FinAppContext appContext) {
        super(context);
        this.appContext = appContext;
    }

    private void showActionSheet(JSONObject param, final ICallback callback) {
        final Context context = getContext();
        final List<BottomSheetMenuItem> menuItems = new ArrayList<>();
        JSONArray itemList = param.optJSONArray("itemList");
        // A missing key gives "", which skips colouring; a colour that fails to parse falls back
        // to black.
        String itemColor = param.optString("itemColor");

        if (itemList != null) {
            int listSize = itemList.length();
            for (int i = 0; i < listSize; i++) {
                String item = itemList.optString(i);
                // Empty entries are skipped, but each kept row uses its original index `i` as its
                // id, so "tapIndex" matches the caller's array. For example, ["A","","B"] yields
                // ids 0 and 2, and cancel gets 3.
                if (!TextUtils.isEmpty(item)) {
                    SpannableString itemTitle = new SpannableString(item);
                    if (!itemColor.isEmpty()) {
                        itemTitle.setSpan(new ForegroundColorSpan(ColorUtil.parseRGBA(itemColor, Color.BLACK)), 0, item.length(), 0);
                    }
                    menuItems.add(new BottomSheetMenuItem(context, i, itemTitle, null));
                }
            }
            // The cancel id equals the array length, so it can never clash with an item index.
            // Because it is added even for an empty array, that case shows a sheet with only
            // cancel. An absent `itemList` leaves `menuItems` empty, and then no sheet is shown.
            menuItems.add(new BottomSheetMenuItem(context, listSize, context.getString(R.string.fin_applet_cancel), null));
        }

        if (!menuItems.isEmpty()) {
            final FinAppConfig.UIConfig uiConfig = appContext.getFinAppConfig().getUiConfig();
            boolean isDark = TextUtils.equals(ThemeUtils.getThemeStyle(context), "dark");
            // The dark style needs all three: a non-null UI config, auto-adapt turned on, and the
            // current theme style "dark".
            int themeResId = uiConfig != null && uiConfig.isAutoAdaptDarkMode() && isDark ?
                    R.style.FinAppletTheme_BottomSheet_Dark : R.style.FinAppletTheme_BottomSheet;
            new BottomSheet.Builder(context, themeResId)
                    .setMenuItems(menuItems)
                    .setListener(new BottomSheetListener() {
                        // Set when a real row is picked, so the dismissal that follows does not
                        // also fire `onCancel`.
                        private boolean selected;

                        @Override
                        public void onSheetShown(@NonNull BottomSheet bottomSheet, @Nullable Object object) {

                        }

                        @Override
                        public void onSheetItemSelected(@NonNull BottomSheet bottomSheet,
                                                        MenuItem menuItem, @Nullable Object object) {
                            JSONObject result = new JSONObject();
                            // The last row is always the cancel row; tapping it leaves `selected`
                            // false, so only the dismissal reports, as a cancel.
                            if (menuItem.getItemId() != menuItems.get(menuItems.size() - 1).getItemId()) {
                                try {
                                    result.put("tapIndex", menuItem.getItemId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                selected = true;
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onSheetDismissed(@NonNull BottomSheet bottomSheet,
                                                     @Nullable Object object, int dismissEvent) {
                            if (!selected) {
                                callback.onCancel();
                            }
                        }
                    })
                    .show();
        }
    }


    private void showModal(JSONObject param, final ICallback callback) {
        String title = param.optString("title");
        String content = param.optString("content");
        String placeholder = param.optString("placeholderText");
        // `editable` switches the content area to a text input that shows `placeholderText`.
        boolean showPlaceholder = param.optBoolean("editable");
        // Cancel is shown unless `showCancel` is false; both button labels default to localised
        // strings when their keys are missing.
        boolean showCancel = param.optBoolean("showCancel", true);
        String cancelText = param.optString("cancelText", getContext().getString(R.string.fin_applet_cancel));
        String cancelTextColor = param.optString("cancelColor", "");
        String confirmText = param.optString("confirmText", getContext().getString(R.string.fin_applet_confirm));
        String confirmTextColor = param.optString("confirmColor", "");

        final ModalDialog modal = new ModalDialog(getContext());
        // With back-press and outside-touch cancelling both off, a result can only come from one
        // of the buttons.
        modal.setCancelable(false);
        modal.setCanceledOnTouchOutside(false);
        modal.setTitleText(title);
        modal.setContent(content, showPlaceholder, placeholder);
        if (showCancel) {
            if (!TextUtils.isEmpty(cancelTextColor)) {
                modal.setCancelTextColor(cancelTextColor);
            }
            // Cancel is still reported through `onSuccess`, with confirm false and cancel true,
            // not through `onCancel`.
            modal.setCancelButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("confirm", false);
                        result.put("cancel", true);
                    } catch (JSONException e) {
                    }
                    callback.onSuccess(result);
                }
            });
        } else {
            modal.hideCancelButton();
        }

        if (!TextUtils.isEmpty(confirmTextColor)) {
            modal.setConfirmTextColor(confirmTextColor);
        }
        modal.setConfirmButton(confirmText, new ModalDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String enteredStr, boolean hasEntered) {
                JSONObject result = new JSONObject();
                try {
                    result.put("confirm", true);
                    // "content" is added only when the input was used, so a plain modal's result
                    // carries just the two flags.
                    if (hasEntered) {
                        result.put("content", enteredStr);
                    }
                    result.put("cancel", false);
                } catch (JSONException e) {
                }
                callback.onSuccess(result);

            }
        });

        modal.show();
    }

    @Override
    public String[] apis() {
        return new String[]{"showModal", "showActionSheet"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        // Logs the full `param`, including any text the caller passed in.
        FinAppTrace.d("DialogModule", "invoke(" + event + ") param=" + param);
        if ("showModal".equals(event)) {
            showModal(param, callback);
        } else if ("showActionSheet".equals(event)) {
            showActionSheet(param, callback);
        }
    }
}
