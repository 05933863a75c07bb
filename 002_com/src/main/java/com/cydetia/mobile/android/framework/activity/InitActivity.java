/*
 * Runs the startup checks of a splash screen and then hands control to subclass hooks.
 * processLogic calls beforeProcess, builds the UpdateManager and starts the server check. A
 * successful server check fetches a public key and then a dynamic password and ends in
 * doStartActivity. The database check leads to environment setup and an update check whose finish
 * calls afterProcess. These two chains run independently, so doStartActivity and afterProcess can
 * fire in either order. A failure shows a dialog that offers exit or a retry of its own step, and
 * every host fallback rewrites the shared mobile.host property and its cached copy before
 * retrying.
 */
package com.cydetia.mobile.android.framework.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.HostUtils;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.security.model.MDynamicPassword;
import com.cydetia.mobile.android.framework.security.model.MPublicKey;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.framework.R;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Splash过度页面
 */
public abstract class InitActivity extends BaseActivity {
    private static String      TAG           = InitActivity.class.getName();

    /**
     * Created in processLogic before any check starts; checkUpgrade reads it, so it has to be set
     * before the database check can finish.
     */
    private UpdateManager      updateManager;

    /**
     * On a message with what equal to 1, re-reads whether local basic config exists and repeats
     * the server check; other message codes are ignored.
     */
    private Handler            handler       = new Handler() {
                                                 @Override
                                                 public void handleMessage(Message msg) {
                                                     if (msg.what == 1) {
                                                         boolean isExist = SynchBasicKeeper.exist(mContext);
                                                         checkServerHost(isExist, true);
                                                     }
                                                 }
                                             };

    @Override
    protected void loadLayout() {

    }

    @Override
    protected void processLogic() {

        // 前置处理
        beforeProcess();

        // 处理自动更新
        updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {

            // Installing an update ends the app instead of continuing startup.
            @Override
            public void onInstall() {
                mBaseApplication.exitApp();
            }

            // Reached when the update check is over, which closes the database and upgrade chain.
            @Override
            public void onFinish() {
                afterProcess();
            }
        }, true);

        // Must come after updateManager is assigned, because the checks started here end in
        // checkUpgrade, which uses it.
        afterInitApiSecurity();
    }

    /**
     * With local config present, the database check starts at once, alongside the server check;
     * without it, checkServerHost starts the database check only after the server answers.
     */
    protected void afterInitApiSecurity() {
        // 判断本地是否有配置信息，有则提前检测数据库
        boolean isExist = SynchBasicKeeper.exist(mContext);
        checkServerHost(isExist, false);
        if (isExist) {
            checkDBVersion();
        }
    }

    /**
     * First step of the security chain. A reply counts only when its status is "00" in any case
     * and it carries a non-blank key. The key is then saved and the dynamic password is requested
     * next. Every other outcome, a network error included, goes to onInitApiSecurityError.
     */
    protected void initApiSecurity() {
        BaseServiceFactory.getNetSecurityConfigService(mContext).getPublicKey(
                new DataCallbackHandler<Void, Void, MReturnObject<MPublicKey>>() {
                    @Override
                    public void onSuccess(MReturnObject<MPublicKey> data) {
                        if (data != null && "00".equalsIgnoreCase(data.getcApiStatus())) {
                            MPublicKey publicKey = data.getcResponseBody();
                            if (publicKey != null && publicKey.getPublicKey() != null) {
                                String key = publicKey.getPublicKey();
                                if (StringUtil.isNotBlank(key)) {
                                    ApiSecurityUtil.savePublicKey(mContext, key);
                                    getDynamicPassword();
                                } else {
                                    onInitApiSecurityError();
                                }
                            } else {
                                onInitApiSecurityError();
                            }
                        } else {
                            onInitApiSecurityError();
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        onInitApiSecurityError();
                    }
                });
    }

    /**
     * Second step: with status "00" and a non-null body, saves the dynamic password and calls
     * doStartActivity; any other reply or an error goes to the shared error dialog.
     */
    private void getDynamicPassword() {
        BaseServiceFactory.getNetSecurityConfigService(mContext).getDynamicPassword(
                new DataCallbackHandler<Void, Void, MReturnObject<MDynamicPassword>>() {
                    @Override
                    public void onSuccess(MReturnObject<MDynamicPassword> data) {
                        if (data != null && "00".equalsIgnoreCase(data.getcApiStatus())) {
                            MDynamicPassword dynPwd = data.getcResponseBody();
                            if (dynPwd != null) {
                                ApiSecurityUtil.saveDynamicPassword(mContext, dynPwd.getDynamicPassword());
                                doStartActivity();
                            } else {
                                onInitApiSecurityError();
                            }
                        } else {
                            onInitApiSecurityError();
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        onInitApiSecurityError();
                    }
                });
    }

    /**
     * Retry restarts from the public key request rather than the failed step, and cancel exits the
     * app.
     */
    protected void onInitApiSecurityError() {
        DialogUtil.showAlert(
                mContext,
                getResources().getString(R.string.fr_api_sec_network_fail),
                getResources().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mBaseApplication.exitApp();
                    }
                }, getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initApiSecurity();
                    }
                }, false);
    }

    /**
     * Probes the basic sync service. A reply with data starts the security chain, and it also
     * starts the database check when no local config existed. A null reply switches domain,
     * starting from the configured sync URL, and an error falls back to the cached host.
     */
    private void checkServerHost(final boolean isExist, final boolean firstTime) {
        BaseServiceFactory.getSynchService(this).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

            @Override
            public void onSuccess(MBasicTransInfo data) {
                // A null body is treated as failure of the current host.
                if (data == null) {
                    String url = BaseConfiguration.getSynchBasic(mContext);
                    exchangeDomain(url, isExist);
                } else {
                    initApiSecurity();
                    Logger.E(TAG, "======================================================================网络服务检测成功");
                    // When local config existed, afterInitApiSecurity already started the database
                    // check, so it is not started a second time here.
                    if (!isExist) {
                        checkDBVersion();
                    }
                }
                super.onSuccess(data);
            }

            @Override
            public void onError(AppException e) {

                // A host cached by an earlier switch takes priority over the default
                // configuration.
                String backupDomain = CacheAppData.read(InitActivity.this, "mobile.host", "");

                if (TextUtils.isEmpty(backupDomain)) {
                    // No host is cached yet. One is derived from the default property by replacing
                    // every "cn" with "com" (String.replace changes all occurrences), passing it
                    // through HostUtils.getHosts, and storing it in memory and in the cache before
                    // retrying. For example, a host ending in ".cn" becomes ".com".
                    String host = BaseConfiguration.defaultProperty.getProperty("mobile.host", "");
                    host = host.replace("cn", "com");
                    host = HostUtils.getHosts(host);

                    BaseConfiguration.defaultProperty.setProperty("mobile.host", host);

                    CacheAppData.keep(InitActivity.this, "mobile.host", host);

                    // If this retry fails too, the now-cached host is not empty and goes through
                    // exchangeDomain.
                    checkServerHost(isExist, false);
                } else {
                    exchangeDomain(backupDomain, isExist);
                }

                super.onError(e);
            }
        });
    }

    /**
     * Flips the host between its "cn" and "com" forms. A url containing "cn" is switched to "com"
     * and retried at once. Otherwise the user picks quit or try again, and try again turns every
     * "com" back into "cn". For example, "x.com" → try again → "x.cn" → error → cached "x.cn" →
     * "x.com" retried automatically → error → dialog again.
     */
    private void exchangeDomain(final String url, final boolean isExist) {

        if (url.contains("cn")) {
            String newHost = url.replace("cn", "com");
            newHost = HostUtils.getHosts(newHost);

            BaseConfiguration.defaultProperty.setProperty("mobile.host", newHost);
            CacheAppData.keep(InitActivity.this, "mobile.host", newHost);

            checkServerHost(isExist, false);
        } else {
            DialogUtil.showAlert(mContext, mContext.getString(R.string.fr_api_sec_network_fail),
                    mContext.getString(R.string.quit), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mBaseApplication.exitApp();
                        }
                    }, mContext.getString(R.string.try_again), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String newHost = url.replace("com", "cn");
                            newHost = HostUtils.getHosts(newHost);

                            BaseConfiguration.defaultProperty.setProperty("mobile.host", newHost);
                            CacheAppData.keep(InitActivity.this, "mobile.host", newHost);

                            checkServerHost(isExist, false);
                        }
                    }, false);
        }
    }

    /**
     * 检测数据库表数目与预设值是否不相等（处理时需要将之前的数据和新的一起删除）
     */
    private void checkDBVersion() {

        // Off the main thread, opens the writable connection and compares Database.size() with the
        // app_db_table_count string resource, looked up by name. A mismatch is reported to the
        // crash reporter. A mismatch and any exception, such as a missing resource or a
        // non-numeric value, both yield false.
        new MAsyncTask<Void, Void, Boolean>(null) {

            @Override
            protected Boolean doBackground(Void... params) {

                try {
                    DBHelper.getWriteConn(mContext);
                    String count = mContext.getString(mContext.getResources().getIdentifier("app_db_table_count", "string",
                            mContext.getPackageName()));
                    Integer dbTableCount = Integer.parseInt(count);
                    if (dbTableCount.compareTo(Database.size()) != 0) {
                        CrashReport.postCatchedException(new Throwable("数据库表数目不匹配" + Database.size() + "<>" + dbTableCount));
                        return false;
                    }
                } catch (Exception e) {
                    Logger.E(TAG, "======================================================================检测数据库", e);
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    Logger.E(TAG, "======================================================================数据库检测成功");
                    checkUpgrade();
                } else {
                    // Confirm deletes the database and reruns this whole check, which opens the
                    // connection again and recounts the tables; exit ends the app.
                    showConfirmPrompt("启动异常", "是否清除本地数据再继续使用", "退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mBaseApplication.exitApp();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.E(TAG, "======================================================================重置数据库");
                            DBHelper.deleteDatabase(mContext);

                            checkDBVersion();
                        }
                    });
                }
            }

        }.execute();
    }

    /**
     * 检测进行版本初始化操作和检查是否需要版本升级
     */
    private void checkUpgrade() {

        // Creates the app folders and starts file logging off the main thread; any exception is
        // reported to the user as a storage problem, and the only button exits.
        new MAsyncTask<Void, Void, Boolean>(null) {

            @Override
            protected Boolean doBackground(Void... params) {

                try {
                    FileUtil.initAppFolder();
                    MLogger.begin(mContext);
                } catch (Exception e) {
                    Logger.E(this.getClass().getSimpleName(), e);
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    Logger.E(TAG, "======================================================================环境初始化检测成功");
                    // The listener built in processLogic takes over from here: onFinish leads to
                    // afterProcess and onInstall exits.
                    updateManager.checkAppUpdate(mContext, false);
                } else {
                    showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mBaseApplication.exitApp();
                                }
                            });
                }
            }

        }.execute();
    }

    /**
     * Called first in processLogic, before the update manager or any check exists.
     */
    protected abstract void beforeProcess();

    /**
     * Called only after both the public key and the dynamic password have been saved.
     */
    protected abstract void doStartActivity();

    /**
     * Called from the update manager's onFinish, after the database and environment checks have
     * passed.
     */
    protected abstract void afterProcess();

}
