package com.dalnetix.cinclient;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import java.util.ArrayList;
import java.util.List;

/** Callbacks of the CIN client for social-circle notifications (method 100). */
public interface CinClientSocialEvent {

    void onAttentiveReceived(int type, long mesSeq, long time, ArrayList<CinBody> body);
    void onNewTopicReceived(long user_id, long mes_seq, String type);
    void onAddFriendReceived(long user_id, String nickname, String receiver, long mes_seq, String domain, String pub);
    void onApproveAddFriendReceived(long user_id, String receiver, long mes_seq);
    void onDeleteFriendReceived(long user_id);
    void onDeleteTopicReceived(long topic_id);
}
