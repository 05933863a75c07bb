/*
 * Downloads one thumbnail from a social topic's image list and tells the main process when it
 * arrives. On completion it scans forward from the next index and queues only the first image
 * whose thumbnail is not yet on disk, so a topic's thumbnails download one after another.
 */
package com.obvalin.teatalk.core.data;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadSocialThumbEntity extends DownloadBaseEntity
{
	private SocialTopicInfo mTopic;
	private int mIndex;

	public DownloadSocialThumbEntity(SocialTopicInfo topic, int index) {
		mIndex = index;
		mTopic = topic;
		ImageInfo info = topic.imageInfos.get(index);
		mFileId = info.thumbId;
		mFilePath = info.thumbPath;
		mFileSize = info.thumbSize;
	}

	@Override
	public void onFileDownloadOk() {
		super.onFileDownloadOk();
		Trace.T("thumb downloaded: " + mFilePath);
		Bundle bundle = new Bundle();
		bundle.putLong("TOPIC_ID", mTopic.topicId);
		bundle.putString("path", mFilePath);
		bundle.putInt("POSITION", mIndex);
		CoreService.sendToMain("NOTIFY_SOCIAL_TOPIC_THUMB_RECEIVE",
				1048579,
				bundle);
		// 继续下载下一张尚不存在的缩略图
		for (int i = mIndex + 1; i < mTopic.imageInfos.size(); i++) {
			if (!mTopic.imageInfos.get(i).isThumbExist()) {
				CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendSocialThumbToDownload(mTopic, i);
				break;
			}
		}
	}

	@Override
	public void onServerNotExist(String fileId) {
		// A missing thumbnail is removed from the queue without notifying the main process, which
		// also ends the chain for later images.
		CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeDownload(fileId);
	}
}
