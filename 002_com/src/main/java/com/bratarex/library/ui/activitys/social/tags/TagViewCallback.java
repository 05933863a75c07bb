/*
 * Interface through which the topic row tags hand user taps (images, links, comments, delete,
 * likes, portraits, location) to the hosting screen. It also gives them a Handler, a Context, the
 * shared list view cache and a per-topic expanded flag.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.bratarex.library.ui.activitys.social.ListViewCache;

import java.util.List;

public interface TagViewCallback {

    /**
     * The image tags pass the 1-based index of the clicked image, as a string, in the url
     * parameter.
     */
    void onClickTopicPic(View vPortrait, List<ImageInfo> images, String url, SocialTopicInfo topic);

    Handler getHandler();

    Context getContext();

    void onUrl(MessageForward forward);

    void onClickComment(SocialTopicInfo socialTopicInfo, SocialComment socialComment, View v);

    void onClickDelete(SocialTopicInfo socialTopicInfo);

    void onClickSocialOperate(SocialTopicInfo socialTopicInfo, ImageView imageView);

    /**
     * TextViewTag reads this flag in Bind and sets it from its toggle, so a reused row restores
     * the expanded state of the topic it is given.
     */
    boolean isTopicOpen(long topicId);

    void setTopicOpen(long topicId, boolean bOpen);

    void onClickMember(long tUserId, TContact contact);

    void onFetchDetail(long topicId);

    void onClickTopicPortrait(long tUserId, TContact contact);

    void onClickLocation(TextView view, SocialTopicInfo info);

    //点赞
    void onClickPraised(ImageView imgView, SocialTopicInfo item);

    ListViewCache getViewCache();
}
