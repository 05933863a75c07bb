/*
 * Uploads a plain file as a non-temp upload. It reports completion, failure and progress to the
 * main side through CoreService.sendToMain, putting the file id under the key file_Id in a Bundle.
 */
package com.obvalin.teatalk.core.transfer.upload;

import android.os.Bundle;

import com.obvalin.teatalkavsdk.service.CoreService;

public class UploadFileEntity extends BaseUploadEntity {

    public UploadFileEntity(String fileId, int fileSize, String path) {
        isTemp = false;
        mFileId = fileId;
        mFileSize = fileSize;
        mFilePath = path;
    }
    
    @Override
    public void onFileUploadOk() {
        super.onFileUploadOk();
        Bundle bundle = new Bundle();
        bundle.putString("file_Id", mFileId);
        // Completion uses the same numeric code as progress; the action string tells them apart.
        // Failure uses its own code.
        CoreService.sendToMain("NOTIFY_UPLOAD_NOTIFY", 1048579,  bundle);
    }

    @Override
    public void onUploadFailed(String aMessageId) {
        super.onUploadFailed(aMessageId);
        Bundle bundle = new Bundle();
        // Uses the id handed to the failure callback, which is the task's file id.
        bundle.putString("file_Id", aMessageId);
        CoreService.sendToMain("NOTIFY_UPLOAD_NOTIFY", 1048580,  bundle);
        
    }


    @Override
    public void onUploadProcess(String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("file_Id", messageId);
        // Carries the bytes sent so far, which the base class stores in mSentSize before calling
        // this hook.
        bundle.putInt("file_size", mSentSize);
        CoreService.sendToMain("NOTIFY_UPLOAD_NOTIFY_PROGRESS", 1048579,  bundle);
    }

}
