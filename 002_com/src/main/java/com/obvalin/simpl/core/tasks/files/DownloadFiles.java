/*
 * Downloads a batch of files one after another by running one DownloadFile task per entry. The
 * path, id and size arrays are read in parallel at mIndex, and the length of the path array
 * decides how many files there are. Each child task's watcher advances the index, reports progress
 * and starts the next file. The batch ends with E_RECV_SUC after the last file.
 */
package com.obvalin.simpl.core.tasks.files;

import android.os.Bundle;

import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.simpl.core.tasks.RepeatTask;
import com.obvalin.simpl.core.tasks.Task;
import com.obvalin.simpl.core.tasks.Tasks;
import com.obvalin.teatalk.utils.Trace;

public class DownloadFiles extends RepeatTask {

    private String mToken;
    private String[] mPathList;
    private String[] mFileIdList;
	private long[] mSizeList;
    private int mIndex;

    public DownloadFiles(String[] pathList, String[] fileIdList, long[] sizeList, String token) {
        mToken = token;
        mPathList = pathList;
        mFileIdList = fileIdList;
		mSizeList = sizeList;
        mIndex = 0;
        mProcInterval = 0;
    }

	@Override
	protected void sendRequest(Object msg) {
		// An empty path array completes at once with E_RECV_SUC.
		if (mIndex >= mPathList.length) {
			onEvent("E_RECV_SUC", null);
		} else {
			downloadNext();
		}
	}

	private void downloadNext() {
		DownloadFile file = new DownloadFile(mFileIdList[mIndex], (int) mSizeList[mIndex], mPathList[mIndex]);
		// Child progress is ignored, so the batch reports progress file by file, never bytes
		// within a file.
		Tasks.INSTANCE.addTask(file, null, new Task.TaskWatcher() {
			@Override
			public void onFailed(Object error) {
				onFileFailed();
			}

			@Override
			public void onSuc(Object result) {
				onFileSuc();
			}

			@Override
			public void onProc(Object proc) {
			}
		});
	}

	private Bundle buildProcess(long index, long recv) {
		Bundle bundle = new Bundle();
		bundle.putLong("INDEX", index);
		bundle.putLong("RECVED", recv);
		bundle.putString("PATH", mPathList[(int) index]);
		return bundle;
	}

	private void onFileSuc() {
		mIndex++;
		if (mIndex == mPathList.length) {
			onEvent("E_RECV_SUC", null);
		} else {
			// The bundle names the file about to start. For example, with three files, finishing
			// the first gives INDEX 1, RECVED 0 and the path of the second file.
			onWatcherProc(this, buildProcess(mIndex, 0));
			downloadNext();
		}
	}

	public void onFileFailed() {
		Trace.T("error " + mPathList[mIndex]);
		// A failure fails the whole batch only when the batch holds one file. Otherwise the file
		// is skipped through onFileSuc. With three files, a failure on the second still moves on
		// to the third, and the batch ends with E_RECV_SUC.
		if (mPathList.length == 1) {
			onEvent("E_RECV_NOT_OK", null);
		} else {
			onFileSuc();
		}
	}

	@Override
	protected String getToken() {
		return new StringBuffer("DownloadFiles:").append(mToken).toString();
	}

	@Override
	protected void onResponseRecv(CinTransaction trans) {
	}

	@Override
	protected boolean replaceRepeatTaskWatchers() {
		return true;
	}
}
