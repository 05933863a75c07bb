package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.EmoticonPkgInstallThread;
import com.obvalin.teatalk.database.dao.EmoticonDAO;
import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.database.table.EmoticonTable;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadEmticonEntity extends DownloadBaseEntity
{
    
    private Bundle mBundle;
    private long   mPackageId;
    private int mDataType;
    
    /**
     * The type selects the default target path when path is null: 1 is the package thumbnail, 2 is
     * DIR_EMOTICON + id + ".zip", 4 is the description image, 5 is DIR_EMOTICON_SINGLE + id. For
     * any other type, including 6, path must be passed in or mFilePath stays null.
     */
    public DownloadEmticonEntity(int type, long key, String id, int size, String path)
    {
        super();
        mFileId = id;
        mFileSize = size;
        mDataType = type;
        if (path != null)
        {
        	mFilePath = path;
        }else if (type == 1)
        {
            mFilePath = EmoticonPackageBean.getThumbPath(key);
        }
        else if (type == 2)
        {
            mFilePath = DirectoryBuilder.DIR_EMOTICON + id + ".zip";
        }
        else if (type == 4)
        {
            mFilePath = EmoticonPackageBean.getDescImgPath(key);
        }
        else if (type == 5)
        {
            mFilePath = DirectoryBuilder.DIR_EMOTICON_SINGLE + id;
        }
        mPackageId = key;
        // This is the template for every notification. It carries the file id as "token" and the
        // package id as "KEY".
        mBundle = new Bundle();
        mBundle.putString("token", mFileId);
        mBundle.putLong("KEY", mPackageId);
    }
    
    @Override
    public void onConfirmResult(boolean isOk, String data)
    {
        super.onConfirmResult(isOk, data);
        if (isOk)
        {
            // Progress is reported only after bytes have arrived, and only for whole packages
            // (type 2) and single emoticons (type 5). Thumbnails and description images get no
            // progress messages.
            if (mReceiveSize > 0)
            {
                if (mDataType == 2)
                {
                    Bundle bundle = (Bundle) mBundle.clone();
                    bundle.putInt("index",
                            mReceiveSize);
                    CoreService.sendToMain("NOTIFY_EMOTICON_DOWNLOAD_STATUS",
                            1048577, bundle);
                }
                // 单个表情下载
                else if (mDataType == 5)
                {
                    Bundle bundle = (Bundle) mBundle.clone();
                    bundle.putInt("index",
                            mReceiveSize);
                    CoreService.sendToMain("NOTIFY_SINGLE_EMOTICON_DOWNLOAD",
                            1048577, bundle);
                }
            }
        }
        else
        {
            // On failure, a package download also marks the package row with status 5. A single
            // emoticon marks both its normal and collected rows with status 3 before notifying.
            if (mDataType == 2)
            {
                CoreService.sendToMain("NOTIFY_EMOTICON_DOWNLOAD_STATUS",
                        1048580, mBundle);
                EmoticonPackageDAO.updateStatusMy(CoreContext.getInstance()
                        .getContext().getContentResolver(), mPackageId,
                        5);
            }
            else if (mDataType == 4)
            {
                CoreService.sendToMain("NOTIFY_EMOTICON_GET_IMAGE",
                        1048580, mBundle);
            }
            else if (mDataType == 5)
            {
                EmoticonDAO.updateStatus(CoreContext.getInstance().getContext()
                        .getContentResolver(), mFileId,
                        3);
                EmoticonDAO.updateCollectStatus(CoreContext.getInstance()
                        .getContext().getContentResolver(), mFileId,
                        3);
                CoreService.sendToMain("NOTIFY_SINGLE_EMOTICON_DOWNLOAD",
                        1048580, (Bundle) mBundle.clone());
            }
        }
    }
    
    @Override
    public void onFileDownloadOk()
    {
        // Completion handling per type. Type 2 starts EmoticonPkgInstallThread on the zip at
        // mFilePath after notifying. Type 5 writes status 2 to both emoticon tables. Type 6 stores
        // the downloaded path and size on any matching normal and collected emoticon rows.
        super.onFileDownloadOk();
        if (mDataType == 4)
        {
            CoreService.sendToMain("NOTIFY_EMOTICON_GET_IMAGE",
                    1048579, mBundle);
        }
        else if (mDataType == 2)
        {
            CoreService.sendToMain("NOTIFY_EMOTICON_DOWNLOAD_STATUS",
                    1048579, mBundle);
                new EmoticonPkgInstallThread(mPackageId, mFilePath).start();
        }
        else if (mDataType == 1)
        {
            CoreService.sendToMain("NOTIFY_EMOTICON_GET_THUMB",
                    1048579, mBundle);
        }
        // 单个表情下载完成
        else if (mDataType == 5)
        {
            EmoticonDAO.updateStatus(CoreContext.getInstance().getContext()
                    .getContentResolver(), mFileId,
                    2);
            EmoticonDAO.updateCollectStatus(CoreContext.getInstance()
                    .getContext().getContentResolver(), mFileId,
                    2);
            CoreService.sendToMain("NOTIFY_SINGLE_EMOTICON_DOWNLOAD",
                    1048579, (Bundle) mBundle.clone());
        }
        else if (mDataType == 6)
        {
            EmoticonBean bean = EmoticonDAO.getEmoticon(null, mFileId);
            if (bean != null)
            {
                bean.setIconPath(mFilePath);
                bean.setIconSize(mFileSize);
                EmoticonDAO.update(null, bean, EmoticonTable.CONTENT_URI);
            }
            EmoticonBean bean1 = EmoticonDAO.getCollectEmoticon(null, mFileId);
            if (bean1 != null)
            {
                bean1.setIconPath(mFilePath);
                bean1.setIconSize(mFileSize);
                EmoticonDAO.update(null, bean1, EmoticonTable.COLLECT_URI);
            }
            CoreService.sendToMain("NOTIFY_EMOTICON_PANEL_THUMB",
                    1048579, mBundle);
        }
    }
    
    @Override
    public void onServerNotExist(String fileId)
    {
        // A file missing on the server goes through the full failure path, so the same database
        // status updates and notifications happen.
        onConfirmResult(false, fileId);
    }
    
}
