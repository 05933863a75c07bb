/*
 * Downloads one thumbnail of a social topic by position. On completion it notifies the main
 * process and queues the next missing thumbnail in the same topic. Each entity queues at most one
 * successor, so a topic's missing thumbs download one after another.
 */
package com.obvalin.teatalk.core.transfer.download;

import android.os.Bundle;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

public class DownloadSocialThumbEntity extends BaseDownloadEntity
{
    private int              mIndex;
    private SocialTopicInfo mTopic;

    public DownloadSocialThumbEntity(SocialTopicInfo topic, int index)
    {
        super();
        mIndex = index;
        mTopic = topic;
        ImageInfo info = topic.imageInfos.get(index);
        mFileId = info.thumbId;
        mFilePath = info.thumbPath;
        mFileSize = info.thumbSize;
    }

    @Override
    public void onFileDownloadOk()
    {
        super.onFileDownloadOk();
        Trace.T("thumb downloaded: " + mFilePath);
        Bundle data = new Bundle();
        data.putLong("TOPIC_ID", mTopic.topicId);
        data.putString("path", mFilePath);
        data.putInt("POSITION", mIndex);
        CoreService.sendToMain("NOTIFY_SOCIAL_TOPIC_THUMB_RECEIVE", 1048579,
                data);
        // queue the next thumbnail that is not on disk yet
        for (int i = mIndex + 1; i < mTopic.imageInfos.size(); i++)
        {
            // Example: finishing index 0 of four images, where index 1 is already on disk and
            // index 2 is not, queues index 2 and stops. If nothing after index 0 is missing,
            // nothing is queued.
            if (!mTopic.imageInfos.get(i).isThumbExist())
            {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                        .appendSocialThumbToDownload(mTopic, i);
                return;
            }
        }
    }

    @Override
    public void onServerNotExist(String reason)
    {
        // The entry is dropped from the transfer worker's queue using the string passed to this
        // callback, and no notification is sent.
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().removeDownload(reason);
    }
}
