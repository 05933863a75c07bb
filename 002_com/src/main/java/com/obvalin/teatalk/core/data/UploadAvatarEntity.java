package com.obvalin.teatalk.core.data;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.DataUploadBroker;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.io.File;

public class UploadAvatarEntity extends UploadBaseEntity {

    private String mThumbPath;
    private File mHDFile;

    /**
     * If the HD file does not exist, mFileSize stays 0.
     */
    public UploadAvatarEntity(String aFileid,String aThumbPath,String aHDPath) {
        mThumbPath = aThumbPath;
        mFilePath = aHDPath;
        mFileId = aFileid;
        mHDFile = new File(aHDPath);
        if(mHDFile.exists())
            mFileSize = (int) mHDFile.length();
    }

    @Override
    public void start() {
        sendRequest(DataUploadBroker.start(mFileId, mFileSize));
    }

    @Override
    public boolean cancel(String fileId) {
        // An avatar upload cannot be cancelled.
        return false;
    }

    @Override
    public void onFileUploadOk() {
        // The card request carries the uploaded id and size plus the thumbnail bytes read from
        // mThumbPath.
        super.onFileUploadOk();
        byte[] thumbData = FileUtils.fileToByteArray(CoreContext.getInstance().getContext(), mThumbPath);
        CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.uploadAvatar(mFileId, mFileSize, thumbData));
    }

    @Override
    public void onUploadFailed(String aMessageId) {
        super.onUploadFailed(aMessageId);
        // Failure is reported to the main side as false.
        CoreService.sendToMain("NOTIFY_UPDATE_SELF_AVATAR", false);
    }

}
