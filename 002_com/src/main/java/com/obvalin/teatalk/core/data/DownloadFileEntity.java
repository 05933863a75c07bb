/*
 * Downloads a plain file into a given folder and reports progress, failure and completion to the
 * main process through CoreService. The target path is checked at construction so that it stays
 * inside the folder; a rejected path is null, and the base class then never starts the transfer.
 */
package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadFileEntity extends DownloadBaseEntity{

	public DownloadFileEntity(String fileId, String fileName,
			String folderPath, int fileSize) {
		mFileId = fileId;
		mFileSize = fileSize;
		// Folder and name are joined as raw strings, so the folder is expected to end with a
		// separator.
		mFilePath = resolveFilePath(folderPath, fileName);
		
	}

	/**
	 * Returns the joined path only if its canonical form lies under the canonical folder, else
	 * null; with folder "/sdcard/dl/", name "a.txt" passes, while "../x" resolves to "/sdcard/x"
	 * and is rejected. A folder without a trailing separator is checked against its parent.
	 */
	private static String resolveFilePath(String folderPath, String fileName) {
		String path = folderPath + fileName;
		String folder = folderPath == null ? "" : folderPath;
		try {
			File base = new File(folder).getAbsoluteFile();
			if (folder.length() > 0 && !folder.endsWith("/") && !folder.endsWith(File.separator)) {
				base = base.getParentFile();
			}
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String targetPath = new File(path).getCanonicalPath();
			if (targetPath.startsWith(basePath)) {
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onConfirmResult(boolean isOk, String fileId) {
	    super.onConfirmResult(isOk, fileId);
	    if (!isOk) {
	        Bundle b = new Bundle();
	        b.putString("file_Id", fileId);
	        // Failure and progress both go out with file_Id but under different action names and
	        // codes; progress also carries the bytes received so far.
	        CoreService.sendToMain("NOTIFY_DOWNLOAD_FILE", 1048580, b); 
	    }
	    else {
	        Bundle b = new Bundle();
            b.putString("file_Id", fileId);
            b.putInt("file_size",  mReceiveSize);
            CoreService.sendToMain("NOTIFY_DOWNLOAD_FILE_PROGRESS", 1048579, b); 
	    }
	}
	@Override
	public void onFileDownloadOk() {
		super.onFileDownloadOk();
		Bundle b = new Bundle();
        b.putString("file_Id", mFileId);
        b.putString("path", mFilePath);
        CoreService.sendToMain("NOTIFY_DOWNLOAD_FILE", 1048579, b); 
	}

    @Override
    public void onServerNotExist(String fileId) {
        // Only removes the entry; unlike failures, no notification is sent to the main process.
        CoreContext coreContext = CoreContext.getInstance();
        coreContext.mCoreDispatcher.getDataTransWorker().removeDownload(fileId);
    }
}
