/*
 * Installs one downloaded emoticon package on its own thread. run unzips the archive into a folder
 * named by the package id and parses the profile file there into emoticon beans. It then clears
 * and re-inserts the database rows for those beans. installResult records the outcome in the
 * package's status and sends NOTIFY_EMOTICON_INSTALL to the main side, with the package id under
 * "KEY". A failed unzip, a null parse result or an exception all end in a failed install.
 */
package com.obvalin.teatalk.core;

import android.os.Bundle;

import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.common.CrashReporter;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.EmoticonDAO;
import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.utils.GifUnZipAndParser;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.io.File;
import java.util.List;

public class EmoticonPkgInstallThread extends Thread {
    /** The log tag of this module. */
    private static final String TAG = EmoticonPkgInstallThread.class.getSimpleName();

    /** The filename of each emoticon package profile. */
    private static final String EMOTICON_PKG_PROFILE_NAME = "profile";

    private String mPackagePath;
    private long mPackageId;

    public EmoticonPkgInstallThread(long packageId, String packagePath) {
        mPackageId = packageId;
        mPackagePath = packagePath;
    }

    @Override
    public void run() {
        // Registers the crash reporter's handler for this thread before any work starts.
        CrashReporter.attachCurrentThreadUncatchExceptionHandler();
        GifUnZipAndParser parse = new GifUnZipAndParser(mPackagePath);
        // For package id 42 the folder is DIR_EMOTICON + "42" + the separator, and the profile is
        // read from that folder + "profile".
        String packageFolder = DirectoryBuilder.DIR_EMOTICON + mPackageId + File.separator;
        try {
            if (parse.unZip(packageFolder)) {

                List<EmoticonBean> emoticons = parse.parse(packageFolder + EMOTICON_PKG_PROFILE_NAME,
                                                           packageFolder);

                if (emoticons == null) {
                    installResult(false);
                    FinLog.e(TAG, "unzip emoji failed because of parse result is null");
                } else {
                    // The same bean list is passed to delete and then to bulkInsert, so rows
                    // matching these emoticons are cleared before the new ones go in.
                    EmoticonDAO.delete(CoreContext.getInstance().getContext().getContentResolver(), emoticons);
                    EmoticonDAO.bulkInsert(CoreContext.getInstance().getContext().getContentResolver(), emoticons);
                    installResult(true);
                }
            } else {
                installResult(false);
                FinLog.e(TAG, "unzip emoji failed because of parse failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            installResult(false);
            FinLog.e(TAG, "unzip emoji failed because of No space left on device");
        }
    }

    private void installResult(boolean bSuccess) {
        if (bSuccess) {
            // 8代表已安装
            EmoticonPackageDAO.updateStatusMy(CoreContext.getInstance().getContext().getContentResolver(),
                                              mPackageId,
                                              8);
        } else {
            // Failure stores status 9 instead of 8, and listeners get the same success flag
            // through NOTIFY_TYPE.getResultType.
            EmoticonPackageDAO.updateStatusMy(CoreContext.getInstance().getContext().getContentResolver(),
                                              mPackageId,
                                              9);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("KEY", mPackageId);
        CoreService.sendToMain("NOTIFY_EMOTICON_INSTALL",
                               Const.NOTIFY_TYPE.getResultType(bSuccess),
                               bundle);
    }
}
