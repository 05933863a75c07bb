/*
 * Defers audio playback until a download finishes. regist stores a listener under the message ID
 * and remembers the current session. download later plays the file and fires that listener only
 * while the same session is open, so regist must come before download for anything to play. Both
 * methods share the static map and session ID.
 */
package com.bratarex.library.utils;

import android.app.Activity;

import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;

import java.util.HashMap;
import java.util.Map;

public class PendingPlay {
    /**
     *  key:  messageId
     */
    static Map<String,PendingPlayListener> pendingPlayMap = new HashMap<String, PendingPlayListener>();
    static String sessionId;

    public static void regist(MessageMultiple msg,PendingPlayListener listener){

        // Changing session drops the listeners registered for the previous one, so their downloads
        // finishing later do nothing.
        if(sessionId != null && !sessionId.equals(IMControl.inst().getCurrentSession().getSessionId())){
            pendingPlayMap.clear();
        }
        sessionId = IMControl.inst().getCurrentSession().getSessionId();
        pendingPlayMap.put(msg.getMessageId(),listener);
    }

    public static void download(final Activity activity,final MessageMultiple msg){
        msg.downloadAudio(new FileTransferUtils.OnTransferResult() {
            @Override
            public void onProgress(String s, int i) {

            }

            @Override
            public void onResult(String s, String s1) {

                // Four checks must all hold: the activity is alive, the session is unchanged, the
                // message is still registered, and the callback's file ID equals the message's
                // file ID.
                if (!activity.isFinishing()
                        && IMControl.inst().getCurrentSession() != null && IMControl.inst().getCurrentSession().getSessionId().equals(sessionId)
                        && pendingPlayMap.containsKey(msg.getMessageId())
                        && s.equals(msg.getFileId())) {
                    AudioHelper.getInstance().playWithAmrCheck(msg.getMessageId(), s1, null);
                   pendingPlayMap.get( msg.getMessageId()).onPlayStarted(msg.getMessageId(), s1);
                    // Removing the entry means each registration starts at most one playback.
                    pendingPlayMap.remove(msg.getMessageId());
                }
            }
        });
    }
    public interface PendingPlayListener{
        void onPlayStarted(String messageId,String path);
    }
}
