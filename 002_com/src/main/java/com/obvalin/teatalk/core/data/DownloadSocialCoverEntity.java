/*
 * Downloads a social profile cover for one user and records which cover that user now has. For the
 * active user the cover id and size go into user settings; for anyone else they go into the
 * contact table, creating the row if absent. After the base completion step the main process is
 * told through CoreService, with the user id, file id and path.
 */
package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.io.File;
import java.io.IOException;

public class DownloadSocialCoverEntity extends DownloadBaseEntity
{
	/**
	 * User whose cover is downloaded; compared with the active user to choose where the cover id
	 * is stored.
	 */
	private long mUserId;

	public DownloadSocialCoverEntity(long userId, String coverUrl, int coverSize) {
		mUserId = userId;
		mFileId = coverUrl;
		mFileSize = coverSize;
		mFilePath = buildCoverPath(coverUrl);
	}

	private static String buildCoverPath(String coverUrl) {
		// The url is appended directly to the cover directory; a null url gives a path ending in
		// "null", returned without checks.
		String path = DirectoryBuilder.DIR_SOCIAL_COVER + coverUrl;
		if (coverUrl == null) {
			return path;
		}
		try {
			String base = new File(DirectoryBuilder.DIR_SOCIAL_COVER).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The canonical target must lie under the canonical cover directory plus a separator,
			// so a sibling such as "cover2" next to "cover" is not accepted.
			if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
				return path;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// When the check fails or canonicalisation throws, only the last name component of the url
		// is kept, e.g. "../../b.jpg" becomes "b.jpg" under the cover directory.
		return DirectoryBuilder.DIR_SOCIAL_COVER + new File(coverUrl).getName();
	}

	@Override
	public void onFileDownloadOk() {
		if (mUserId != CoreContext.getInstance().mActiveUser.userId) {
			SocialContact info = SocialContactDAO.get(null, mUserId);
			if (info == null) {
				info = new SocialContact();
				info.userId = mUserId;
				info.coverId = mFileId;
			}
			else {
				info.coverId = mFileId;
			}
			SocialContactDAO.insertOrUpdate(CoreContext.getInstance().getContext().getContentResolver(), info);
		}
		else {
			CoreContext.getInstance().getSettingManager().getUserSetting().setSocialSelfCoverID(mFileId);
			CoreContext.getInstance().getSettingManager().getUserSetting().setSocialSelfCoverSize(mFileSize);
		}
		// The cover record is stored before the base completion step and before the main process
		// is notified.
		super.onFileDownloadOk();
		//通知主进程下载完成
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", mUserId);
		bundle.putString("file_Id", mFileId);
		bundle.putString("path", mFilePath);
		CoreService.sendToMain("NOTIFY_SOCIAL_GET_COVER",
				1048579,
				bundle);
	}

	@Override
	public void onServerNotExist(String fileId) {
		// A missing cover is only removed from the download queue; no record is changed.
		CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeDownload(fileId);
	}
}
