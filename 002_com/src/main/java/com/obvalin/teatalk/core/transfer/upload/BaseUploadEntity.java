/*
 * Uploads one file for a caller-defined purpose. Subclasses fill in mFileId, mFileSize, mFilePath
 * and isTemp in their constructors, then call start(). start() builds an UploadFileTask and routes
 * its progress, completion and failure callbacks to this entity's hooks. The default completion
 * and failure hooks remove the upload from the data transfer worker by mFileId. Every override in
 * this package calls super, though some do so only when not paused. The list form of start lets
 * one transfer drive several entities that share the same file.
 */
package com.obvalin.teatalk.core.transfer.upload;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataUploadListener;
import com.obvalin.teatalk.core.transfer.UploadFileTask;

import java.util.List;

public abstract class BaseUploadEntity implements IDataUploadListener {

    protected String mFileId;
    protected int mFileSize;
    protected String mFilePath;
    /**
     * Defaults to true and is passed to UploadFileTask. The avatar, plain file and social cover
     * entities set it to false.
     */
    protected boolean isTemp = true;
    private UploadFileTask uploadFileTask;
    /**
     * Package-private so start(list) can write it on each sibling entity. It holds the latest sent
     * byte count for onUploadProcess to read.
     */
    int mSentSize = 0;

    public String getFileId() {
        return mFileId;
    }

    /**
     * The task captures the field values at this moment, so the constructor must have set them
     * before this is called.
     */
    public void start() {
        uploadFileTask = new UploadFileTask(mFileId, mFileSize, mFilePath, isTemp, new UploadFileTask.UploadListener() {
            @Override
            public void onProgress(String fileId, long sentSize, int rate) {
                // sentSize is narrowed to int. Above 2^31-1 bytes the stored value wraps to a
                // negative number.
                mSentSize = (int) sentSize;
                onUploadProcess(mFileId);
            }

            @Override
            public void onComplete(String fileId) {
                onFileUploadOk();

            }

            @Override
            public void onFailed(String fileId, int errCode, String errMsg) {
                onUploadFailed(fileId);

            }

        });
        uploadFileTask.upload();
    }


    /**
     * Each entity in the list gets mSentSize and its own progress, completion and failure hooks.
     * This entity only has its mSentSize updated, and its hooks run only if it is also in the
     * list. Progress is reported with this entity's mFileId, not each sibling's.
     */
    public void start(final List<BaseUploadEntity> list) {
        uploadFileTask = new UploadFileTask(mFileId, mFileSize, mFilePath, isTemp, new UploadFileTask.UploadListener() {

            @Override
            public void onProgress(String fileId, long sentSize, int rate) {
                mSentSize = (int) sentSize;
                for (BaseUploadEntity baseUploadEntity : list) {
                    baseUploadEntity.mSentSize = (int) sentSize;
                    baseUploadEntity.onUploadProcess(mFileId);
                }
            }

            @Override
            public void onComplete(String fileId) {
                for (BaseUploadEntity baseUploadEntity : list) {
                    baseUploadEntity.onFileUploadOk();
                }
            }

            @Override
            public void onFailed(String fileId, int errCode, String errMsg) {
                for (BaseUploadEntity baseUploadEntity : list) {
                    baseUploadEntity.onUploadFailed(fileId);
                }
            }
        });
        uploadFileTask.upload();
    }


    protected void onFileUploadOk() {
        // Keyed by this entity's own mFileId, so the worker entry goes away whichever callback
        // path ran.
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeUpload(mFileId);
    }

    @Override
    public void onUploadFailed(String fileId) {
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeUpload(mFileId);
    }

    @Override
    public void onStartNeedUpload(String messageId, int totalSize) {
    }

    @Override
    public void onUploadProcess(String messageId) {
    }

    @Override
    public void onFileExisted(String messageId) {
    }

    /**
     * Needs start or start(list) to have run first. Before that uploadFileTask is null and this
     * throws NullPointerException.
     */
    protected void cancel(){
        uploadFileTask.cancel();
    }

    /**
     * Returning false means this entity does not belong to the given message. Subclasses override
     * it to match by message id and stop their task.
     */
    public boolean cancel(String aMessageId) {
        return false;
    }
}
