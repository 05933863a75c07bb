/*
 * Downloads a social cover image into the cover directory under its file id, then records which
 * cover belongs to the user. For the active user, the cover id and size go into the user settings.
 * For any other user, the id is stored on their SocialContact row, which is created if absent.
 * After the base completion step, the main process receives a bundle with the user id, file id and
 * path.
 */
package com.obvalin.teatalk.core.transfer.download;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadSocialCoverEntity extends BaseDownloadEntity
{
    private long mUserId;

    public DownloadSocialCoverEntity(long userId, String fileId, int fileSize)
    {
        super();
        mUserId = userId;
        mFileId = fileId;
        mFileSize = fileSize;
        // The saved path is the cover directory followed by the file id, so the same id always
        // maps to the same file.
        mFilePath = DirectoryBuilder.DIR_SOCIAL_COVER + mFileId;
    }

    @Override
    public void onFileDownloadOk()
    {
        if (mUserId != CoreContext.getInstance().mActiveUser.userId)
        {
            SocialContact contact = SocialContactDAO.get(null, mUserId);
            if (contact == null)
            {
                // A contact missing from the database is created with just the user id and cover
                // id before the upsert.
                contact = new SocialContact();
                contact.userId = mUserId;
                contact.coverId = mFileId;
            }
            else
            {
                contact.coverId = mFileId;
            }
            SocialContactDAO.insertOrUpdate(CoreContext.getInstance().getContext()
                    .getContentResolver(), contact);
        }
        else
        {
            CoreContext.getInstance().getSettingManager().getUserSetting()
                    .setSocialSelfCoverID(mFileId);
            CoreContext.getInstance().getSettingManager().getUserSetting()
                    .setSocialSelfCoverSize(mFileSize);
        }
        super.onFileDownloadOk();

        Bundle data = new Bundle();
        data.putLong("user_id", mUserId);
        data.putString("file_Id", mFileId);
        data.putString("path", mFilePath);
        CoreService.sendToMain("NOTIFY_SOCIAL_GET_COVER", 1048579, data);
    }

}
