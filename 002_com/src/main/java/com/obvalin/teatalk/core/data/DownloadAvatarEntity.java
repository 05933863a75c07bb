package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * description:下载用户大头像实体类
 */
public class DownloadAvatarEntity extends DownloadBaseEntity
{
    
    private Bundle         mBundle;
    
    /**
     * The avatarId must already be present in the avatar index, because its size is read from
     * there.
     */
    public DownloadAvatarEntity(long uid, String avatarId)
    {
        mFileId = avatarId;
        mFileSize = CoreContext.getInstance().getSettingManager().getAvatarIndex()
                .get(avatarId);
        mFilePath = DirectoryBuilder.getAvatarFullFileName(uid, avatarId, false);
        mBundle = new Bundle();
        mBundle.putLong("user_id", uid);
        mBundle.putString("index", avatarId);
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        super.onConfirmResult(isOk, data);
        if (!isOk)
        {
            // Each message gets its own clone of mBundle, so the shared user_id/index template is
            // never handed out.
            CoreService.sendToMain("TYPE_DOWNLOAD_AVATAR_HD",
                    1048580, (Bundle) mBundle.clone());
        }
    }
    
    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
        CoreService.sendToMain("TYPE_DOWNLOAD_AVATAR_HD",
                1048579, (Bundle) mBundle.clone());
    }
    
    /**
     * Removes the worker entry but sends no notification to main, unlike the failure path.
     */
    @Override
    public void onServerNotExist(String fileId)
    {
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                .removeDownload(fileId);
    }
}
