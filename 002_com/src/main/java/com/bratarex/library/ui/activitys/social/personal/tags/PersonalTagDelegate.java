/*
 * Callback interface the item views use to reach their host: the shared view cache, plus tap
 * handlers for add, text, video, image and forwarded topics.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.os.Handler;

import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.bratarex.library.ui.activitys.social.ListViewCache;

public interface PersonalTagDelegate {
    
    public Handler getHandler();
    
    public ListViewCache getCache();
    
    public boolean isTopicOpened(long topicId);

    public void setTopicOpened(long topicId, boolean isOpen);
    
    /**
     * position is the picture index in imageInfos; ImgsTag passes 0 for a tap on the text.
     */
    public void onClickImg(SocialTopicInfo topic, int position);
    
    public void onClickImgTxt(SocialTopicInfo topic);
    public void onClickAdd();
    public void onClickVideo(SocialTopicInfo topic);
    public void onClickText(SocialTopicInfo topic);

    public boolean requestVideo(SocialTopicInfo topic);

    public boolean isVideoLoading(SocialTopicInfo topic);
}
