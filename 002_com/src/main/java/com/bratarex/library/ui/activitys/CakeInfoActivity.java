/*
 * Builds a scrollable diagnostic text about the running app and offers three buttons. The text
 * covers the version, the signed-in user, the server addresses and the audio/video engine, plus
 * enterprise, file-transfer, push and public-account settings. The first button opens a compound
 * single-selector over friends, groups, organizations and an EAB provider. The second picks
 * another audio/video engine in a dialog, and the third picks a UI theme through a selector fed by
 * the inner ThemeProvider. A successful engine switch calls showInfo again so the text shows the
 * new engine. The three small provider subclasses show each item's numeric id as its info line.
 */
package com.bratarex.library.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.api.utils.android.PackageUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.PushManager;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.R;
import com.bratarex.library.proxy.AVProxy;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.theme.BaseCakeTheme;
import com.bratarex.library.ui.theme.CakeThemeManager;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ClipboardUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CakeInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvalin_activity_cake_info);
        // Returning here leaves the layout with no text and no button listeners. The guard must
        // stay before showInfo, which reads the self contact and the setting manager without null
        // checks.
        if (RCSAppContext.getInstance() == null || RCSAppContext.getInstance().getSelfContact() == null) {
            return;
        }

        showInfo();
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three result callbacks are empty, so this button only opens the selector for
                // browsing. FriendInfoProvider is the main source, and the other three are added
                // as extra providers.
                new CompoundSingleSelectorWrapper()
                        .setDataProvider(new FriendInfoProvider())
                        .addOtherDataProvider(new GroupInfoProvider())
                        .addOtherDataProvider(new OrganizeInfoProvider())
                        .addOtherDataProvider(EABProxy.getProvider(CakeInfoActivity.this))
                        .startActivity(CakeInfoActivity.this, new BaseSelector.ICompoundSelectResult<Long>() {

                            @Override
                            public void onSingleSelected(String providerModelName, Long result) {
                            }

                            @Override
                            public void onMultiSelected(Map<String, List<Long>> selectedResult, Map<String, List<Long>> haveSelectedResult) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCallEngine();
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTheme();
            }
        });
    }

    /**
     * Collects every section into one buffer and puts it into the info TextView. It can run more
     * than once: each call replaces the text and registers a fresh long-click listener that
     * captures the new buffer.
     */
    private void showInfo() {
        TContact contact = RCSAppContext.getInstance().getSelfContact();
        StringBuffer info = new StringBuffer();

        info.append("【版本信息】：\n");
        info.append(String.format("[VersionName] : %s\n", PackageUtils.getVersionName(this)));
        info.append(String.format("[VersionCode] : %s\n", PackageUtils.getVersionCode(this)));

        info.append("\n【个人信息】：\n");
        info.append(String.format("[显示名称] : %s\n", contact.getDisplayName()));
        // Locale.US keeps the %d output in ASCII digits whatever the device locale is.
        info.append(String.format(Locale.US, "[id] : %d\n", contact.getUserId()));

        CommonSetting commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
        UserSetting userSetting = RCSAppContext.getInstance().getSettingManager().getUserSetting();

        info.append("\n【服务器信息】：\n");
        // The same env_key indexes both address arrays, so it must be a valid index into each one,
        // or an ArrayIndexOutOfBoundsException is thrown here.
        info.append(String.format("[NAV] : %s\n", SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key]));
        info.append(String.format("[ACP] : %s\n", SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key]));

        info.append("\n【音视频】：\n");
        info.append(String.format("[SDK] : %s\n", getCallEngineName()));
        info.append(String.format("[Server] : %s\n", AVProxy.getServer(this)));

        // The enterprise section appears only when the SDK profile enables the new enterprise
        // feature; otherwise its ids and URLs are not listed.
        if (SDKProfile.inst().isNewEnterpriseEnabled()) {
            info.append("\n【企业联系人】：\n");
            info.append(String.format("[企业id] : %s\n", userSetting.getNewEnterpriseId()));
            info.append(String.format("[企业用户id] : %s\n", userSetting.getNewEnterpriseUserId()));
            info.append(String.format("[服务Url] : %s\n", commonSetting.getNewEnterpriseUrl()));

            info.append(String.format("[头像服务Url] : %s\n", commonSetting.getNewEnterprisePortraitUrl()));
        }

        info.append("\n【文件传输】：\n");
        String fileServiceUrl = commonSetting.getFileServiceUrl();
        // A null or empty file service URL is reported as CinMessage transfer. Any other value is
        // reported as Http and the URL is printed too.
        if (TextUtils.isEmpty(fileServiceUrl)) {
            info.append("[传输方式] : CinMessage\n");
        } else {
            info.append("[传输方式] : Http\n");
            info.append(String.format("[文件服务器地址] : %s\n", fileServiceUrl));
        }

        info.append("\n【其他】：\n");
        // The push name and token are printed only when the Huawei push flag is on.
        if (SDKProfile.inst().isHuaweiPushEnable()) {
            info.append(String.format("[推送类型] : %s\n", PushManager.getPushName()));
            info.append(String.format("[推送Token] : %s\n", PushManager.getPushToken(this)));
        }
        if (SDKProfile.inst().isPublicEnabled()) {
            info.append(String.format("[公众号历史消息Url] : %s\n", commonSetting.getPublicMessageHistoryUrl()));
            info.append(String.format("[授权验证Url] : %s\n", commonSetting.getWebPageAuthorizedUrl()));
        }

        TextView v = (TextView) findViewById(R.id.info);
        v.setText(info);
        // With ScrollingMovementMethod the TextView scrolls its own text when the text is taller
        // than the view.
        v.setMovementMethod(ScrollingMovementMethod.getInstance());

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press copies the whole text with an empty label. Returning true consumes
                // the event, so no other long-click handling follows.
                ClipboardUtils.copyText(CakeInfoActivity.this, "", info, true);
                return true;
            }
        });
    }

    private String getCallEngineName() {
        return AVProxy.getCurrentEngineName(this);
    }

    /**
     * Shows the engine names from AVProxy in a single-choice dialog with the current engine
     * preselected; a null set means no dialog. If the current name is not in the set, index stays
     * 0 and the first entry is preselected. Example: items {A, B, C} with current B gives index 1;
     * tapping C (which = 2) calls switchCallEngine("C").
     */
    private void switchCallEngine() {
        Set<String> values = AVProxy.getAllEngineName(this);

        String engine = AVProxy.getCurrentEngineName(this);

        if (values != null) {
            final String[] items = values.toArray(new String[values.size()]);
            int index = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(engine)) {
                    index = i;
                    break;
                }
            }

            // The loop reassigns index, so the anonymous listener below needs this final copy to
            // capture it.
            final int finalIndex = index;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("切换音视频引擎");
            builder.setSingleChoiceItems(items, finalIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Tapping the entry that is already active only closes the dialog; it makes no
                    // switch call.
                    if (which != finalIndex) {
                        switchCallEngine(items[which]);
                    }
                }
            });
            builder.create().show();
        }
    }

    private void switchCallEngine(String engine) {
        // -1 means the engine does not exist and -2 means an audio/video session is running. Every
        // other value, including any other negative number, falls to default and is treated as
        // success.
        int ret = AVProxy.switchEngine(this, engine);

        switch (ret) {
            case -1:
                ToastUtils.showShortToast(this, "引擎不存在");
                break;
            case -2:
                ToastUtils.showShortToast(this, "当前有音视频会话，不能切换");
                break;
            default:
                // 切换成功需要刷新UI
                showInfo();
                ToastUtils.showShortToast(this, "切换成功");
                break;
        }
    }

    /**
     * The callback reuses this same provider instance, so getData(result) maps the selected id
     * back to a theme built by its getList. The chosen theme's name is toasted and the theme is
     * handed to CakeThemeManager.
     */
    private void switchTheme() {
        final ThemeProvider provider = new ThemeProvider();
        new CompoundSingleSelectorWrapper()
                .setDataProvider(provider)
                .startActivity(this, new BaseSelector.ICompoundSelectResult<Long>() {
                    @Override
                    public void onSingleSelected(String providerModelName, Long result) {
                        BaseCakeTheme theme = provider.getData(result);
                        ToastUtils.showShortToast(CakeInfoActivity.this, theme.name);
                        CakeThemeManager.getInstance().setCurrentTheme(theme);
                    }

                    @Override
                    public void onMultiSelected(Map<String, List<Long>> selectedResult, Map<String, List<Long>> haveSelectedResult) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Supplies exactly two fixed themes with ids 0 and 1, built fresh on each getList call. The
     * selection key is the theme id as a Long, which is why convertToSelectData, getItemId and
     * equals all go through id.
     */
    class ThemeProvider extends BaseDataProvider<Long, BaseCakeTheme> {
        @Override
        public String getProviderLabel() {
            return "主题";
        }

        @Override
        public String getModelName() {
            return "theme";
        }

        @Override
        public Drawable getProviderIcon() {
            return null;
        }

        @Override
        public void getList(ISelectorGetListResult<List<BaseCakeTheme>> listResult) {
            List<BaseCakeTheme> cakeThemeList = new ArrayList<>();

            BaseCakeTheme base1 = new BaseCakeTheme();
            base1.id = 0L;
            base1.name = "默认主题";
            // As a non-static inner class, this resolves getResources to the enclosing activity,
            // so the colors come from its resources.
            base1.titleBackgroundColor = getResources().getColor(R.color.title_bg_v5);
            base1.titleTextColor = getResources().getColor(R.color.black);
            base1.titleSubTextColor = getResources().getColor(R.color.black);
            base1.titleIconColor = getResources().getColor(R.color.black);
            base1.titleIconTextColor = getResources().getColor(R.color.black);
            // The default theme uses black title text and icons with lightStatusBar true. The blue
            // theme below uses white text and icons with lightStatusBar false.
            base1.lightStatusBar = true;
            cakeThemeList.add(base1);

            BaseCakeTheme base2 = new BaseCakeTheme();
            base2.id = 1L;
            base2.name = "蓝色主题";
            base2.titleBackgroundColor = getResources().getColor(R.color.theme_title_withe_color);
            base2.titleTextColor = getResources().getColor(R.color.white);
            base2.titleSubTextColor = getResources().getColor(R.color.white);
            base2.titleIconColor = getResources().getColor(R.color.white);
            base2.titleIconTextColor = getResources().getColor(R.color.white);
            base2.lightStatusBar = false;
            cakeThemeList.add(base2);

            // Hands the two-item list to the caller through the base class helper instead of
            // calling listResult directly.
            onReturnGetListResult(listResult, cakeThemeList, false);
        }

        @Override
        public Long convertToSelectData(BaseCakeTheme baseTheme) {
            return baseTheme.id;
        }

        @Override
        public String getItemLabel(BaseCakeTheme baseCakeTheme) {
            return baseCakeTheme.name;
        }

        @Override
        public long getItemId(BaseCakeTheme baseCakeTheme) {
            return baseCakeTheme.id;
        }

        @Override
        public String getItemInfo(BaseCakeTheme baseCakeTheme) {
            return null;
        }

        @Override
        public String getItemTag(BaseCakeTheme baseCakeTheme) {
            return null;
        }

        @Override
        public boolean equals(BaseCakeTheme theme1, Long theme2) {
            // Unboxes theme2, so a null Long would throw a NullPointerException here.
            return theme1.id == theme2.longValue();
        }

        @Override
        public CakePortraitView.Type getPortraitType(BaseCakeTheme baseCakeTheme) {
            return CakePortraitView.Type.None;
        }

        @Override
        public long[] getDataType() {
            // Reports a single data type, 0.
            long[] dataTypes = new long[1];
            dataTypes[0] = 0L;
            return dataTypes;
        }

        @Override
        public boolean isEnable() {
            return true;
        }
    }

    /**
     * Uses the friend's user id as the info line, or an empty string when the contact is null.
     */
    private class FriendInfoProvider extends FriendDataProvider {
        @Override
        public String getItemInfo(TContact lct) {
            return lct != null ? String.valueOf(lct.getUserId()) : "";
        }
    }

    /**
     * Uses the group id as the info line, or an empty string for a null group.
     */
    private class GroupInfoProvider extends GroupDataProvider {
        @Override
        public String getItemInfo(RCSGroup item) {
            return item != null ? String.valueOf(item.groupId) : "";
        }
    }

    /**
     * Uses the organization's groupId field as its info line, or an empty string for null.
     */
    private class OrganizeInfoProvider extends OrganizeDataProvider {
        @Override
        public String getItemInfo(Organize item) {
            return item != null ? String.valueOf(item.groupId) : "";
        }
    }
}
