package com.obvalin.teatalkavsdk;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.CipherFileUtil;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.GroupMappingDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.OrganizeMappingDAO;
import com.obvalin.teatalk.manager.SessionManager;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.chat.AtSomebodyModel;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.MD5Helper;
import com.obvalin.teatalk.utils.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * im类操作类，封装im接口
 * 
 */
public class IMControl
{
    public static final int    TIME_FMT_TODAY                 = 2;
    public static final int    TIME_FMT_YESTERDAY             = 3;
    public static final int    TIME_FMT_MORE                  = 4;
    /**
     * Size limit in bytes: 50 × 1024 × 1024 = 52,428,800. send_file and group_send_file compare
     * against it directly, while the user-defined file senders, broadcast_file, organize_send_file
     * and createVideoMessage allow twice that, 104,857,600 bytes.
     */
    public static final int    MAX_FILE_SIZE                  = 50 * 1024 * 1024;
    
    /**
     * 消息是否撤销成功的回调接口
     * 
     * @see undo_message
     * @see undo_broadcast_message
     */
    public static interface UndoMessageResult
    {
        /**
         * Called once per undo attempt: with false at once when a local check fails, or later from
         * UndoMessageImpl with whether the reply command matched the success code.
         */
        void on_undo_message(boolean undo_success);
    }
    /**
     * 消息获取回调
     * 
     */
	public static interface MessageFetchResult
	{
		/**
		 * 获得聊天的消息列表  成功后回调
		 * @param key
		 * @param msgList
		 */
		public void message_list_fetched(String key, List<MessageBase> msgList);
	}

    /**
     * Background step shared by send_file, group_send_file and organize_send_file: the raw
     * AsyncTask receives the source path as params[0] and returns the path to send, which each
     * anonymous subclass reads in onPostExecute on the main thread.
     */
    private class FileDecriptAsyncTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object... params)
        {
            // Decryption is tried only when the SDK profile turns office-file encryption on and
            // CipherFileUtil reports the file as ciphered; in every other case the original path
            // passes through unchanged.
            if (SDKProfile.inst().isOfficeFileEncrypt())
            {
                if (CipherFileUtil.isCiphered((String)params[0])) // 密文，需要解密
                {
                    // decryptToCache needs an application Context, taken from the app singleton;
                    // the path it returns replaces the caller's path for the rest of the send.
                    return CipherFileUtil.decryptToCache((String)params[0], RCSAppContext.getInstance().getContext());
                }
            }
            return params[0];
            
        }
    }
    /**
     * 发送文字消息<br>
     * 1 创建消息发送到目标<br>
     * 2 更新会话列表最后消息<br>
     * 3 更新聊天界面<br>
     * @param peerId
     * @param content
     */
	public void send_txt_message(long peerId, String content)
	{
		
        // A zero peer id or null text drops the call silently with no trace; an empty string still
        // passes and is created and sent.
        if (peerId == 0 || content == null)
        {
            return;
        }

		Trace.T(peerId);
		Trace.T("send_txt_message " + peerId);
		
		// Session id null and type 0 are what the one-to-one senders in this class pass to
		// createSession; the returned session is used both to create the message and to dispatch
		// it.
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		// Type 0 with the content in the third argument; searchMessageByKeyWord_V5 later scans
		// messages of types 0 and 55 for text matches.
		MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessage(session, 0, content, null, null);
		// The refresh comes before dispatch; notifyMessageCreated broadcasts only when this
		// session is the one currently open, so sends to other chats cause no refresh.
		notifyMessageCreated(session);
		// Records the message as the session's last message, then hands the session type, session
		// id and message id to the AIDL manager, with no phone number for in-app messages.
		sendMessageBySession(session, messageText);
	}
	
	public void send_emoticon_message(long peerId, int emoticonId, String emoticonPath, String emoticonName)
	{
        // A zero emoticon id or a null path or name refuses the send; the emoticon message comes
        // from the createMessage overload taking name, path and id.
        if (peerId == 0 || emoticonId == 0 || emoticonPath == null || emoticonName == null)
        {
            return;
        }

        Trace.T("send_emoticon_message " + peerId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);

        MessageBase messageEmotication = RCSAppContext.getInstance().getMessageManager().createMessage(session, emoticonName, emoticonPath, emoticonId);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageEmotication);
	}

	/**
	 * 发送 文字类型的名片消息 会更新 最后一条消息，并且通知activity 更新界面
	 * @param peerId
	 * @param pubEntity
	 */
	public void send_card_message(long peerId, PublicEntity pubEntity)
	{
        // Both the peer and the entity are required; the tracking call below also reads the
        // personal card, so that must be available when this runs.
        if (peerId == 0 || pubEntity == null)
        {
            return;
        }        
        // An entity with public id 0 is refused too, since that id is what the card carries as its
        // target.
        if (pubEntity.getPublicId() == 0)
        {
        	return;
        }
		Trace.T(peerId);
		Trace.T("send_txt_message " + peerId);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		// Type 8 card: arguments are name, public id, intro, portrait id, then two empty strings
		// in the places where the group-card variant passes brief intro and head key.
		MessageText textCard = (MessageText) RCSAppContext.getInstance().getMessageManager().createMessage(session, 8, 
				pubEntity.getName(), pubEntity.getPublicId(), pubEntity.getIntro(), pubEntity.getPortraitId(), "", "");
		notifyMessageCreated(session);
		// get_personal_card supplies the sender's phone number and user id for the tracking call;
		// this class uses code 13 for public-entity cards and 12 for group cards.
		TContact contact = Contacts.inst().get_personal_card();
		BuriedPoints.inst().updateBuriedPointPublic(13,contact.getPhoneNumber(),contact.getUserId(),pubEntity.getPublicId()+"",peerId+"");
		sendMessageBySession(session, textCard);	
	}

	/**
	 * 发送 文字类型的名片消息 会更新 最后一条消息，并且通知activity 更新界面
	 * @param peerId  发送名片对象
	 */
	
	public void send_card_message(long peerId, long gid, String gname, String gintro, String gheadkey, String gheadid, String brief_intro)
	{
        // Only zero ids are refused here; the string arguments may be null and are handled below.
        if (peerId == 0 || gid == 0)
        {
            return;
        }        
		Trace.T(peerId);
		Trace.T("send_txt_message " + peerId);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		// Null group name, intro and head id become empty strings; brief_intro and gheadkey are
		// passed exactly as given, null included.
		MessageText textCard = (MessageText) RCSAppContext.getInstance().getMessageManager().createMessage(session, 8, 
				gname == null ? "" : gname, 
				gid, 
				gintro == null ? "" : gintro, 
				gheadid == null ? "" : gheadid, 
			    brief_intro, 
				gheadkey);
		notifyMessageCreated(session);
		TContact contact = Contacts.inst().get_personal_card();
		BuriedPoints.inst().updateBuriedPointPublic(12,contact.getPhoneNumber(),contact.getUserId(),gid+"",peerId+"");
		sendMessageBySession(session, textCard);	
	}	
	/**
	 * No validation is done: a zero peer or null content still reaches createSession and
	 * createMessage with type 16.
	 */
	public void send_user_defined_message(long peerId, String content)
	{
		Trace.T("send_user_defined_message " + peerId);

		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		MessageBase messageUserDefined = RCSAppContext.getInstance().getMessageManager().createMessage(session, 16, content, null, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageUserDefined);
	}

	/**
	 * 图片发送<br>
	 * 1 创建图片消息 <br>
	 * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
	 * 4 更新聊天界面<br>
	 * @param peerId
	 * @param imgUri
	 */
    public void send_image(long peerId, Uri imgUri)
    {
        // No argument checks: a null Uri fails inside createImageMessage when the content resolver
        // is queried.
        Trace.T("send_image " + peerId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
        // createImageMessage resolves the Uri, writes a thumbnail and a compressed copy on this
        // thread, and returns null when the message manager or session is missing;
        // sendMessageBySession ignores a null message while the refresh still happens.
        MessageBase messageImage = createImageMessage(imgUri, session, false);

		notifyMessageCreated(session);
		sendMessageBySession(session, messageImage);
    }

    /**
     * 图片组发送<br>
     * 1 创建图片组消息 <br>
     * 2 更新会话列表最后消息<br>
     * 3 发送到目标<br>
     * 4 更新聊天界面<br>
     * @param peerId
     * @param pictures
     */
    public void send_image(long peerId, List<PictureInfo> pictures)
    {
        Trace.T("send_image " + peerId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);

        // The message is created at once but images are processed on a worker thread, so the
        // refresh and send run later on the handler; this method itself calls neither
        // notifyMessageCreated nor sendMessageBySession.
        sendMultiImageMessage(pictures, session,false);

    }
    /**
     * 混合消息发送<br>
     * 1 创建混合消息 <br>
     * 2 更新会话列表最后消息<br>
     * 3 发送到目标<br>
     * 4 更新聊天界面<br>
     * @param peerId
     * @param images
     * @param content
     */
    public void send_richText(long peerId, List<ClientImageInfo> images, String content)
    {
        Trace.T("send_image " + peerId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);

        // sendRichTextMessage creates the message here and finishes saving and sending on a worker
        // thread through the synchronized sendRTM.
        sendRichTextMessage(images, content, session);
    }	

    /**
     * 群聊发送富文本<br>
     * 1 创建富文本消息 <br>
     * 2 更新会话列表最后消息<br>
     * 3 发送到目标<br>
     * 4 更新聊天界面<br>
     * @param group
     * @param images
     * @param content
     */
    public void group_send_richtext(RCSGroup group, List<ClientImageInfo> images, String content)
    {

        // A null group or non-positive group id is rejected before any session is created, so no
        // empty group session is left behind.
        if (group == null || group.groupId <= 0)
        {
            Trace.T("参数错误");
            return;
        }

        // Group sessions are created with type 2 and organize sessions with type 8;
        // sendMessageBySession maps 8 back to 2 for the AIDL call.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
        sendRichTextMessage(images, content, session);
    }

    /**
     * 讨论组发送富文本<br>
     * 1 创建富文本消息 <br>
     * 2 更新会话列表最后消息<br>
     * 3 发送到目标<br>
     * 4 更新聊天界面<br>
     * @param organize
     * @param images
     * @param content
     */
    public void organize_send_richtext(Organize organize, List<ClientImageInfo> images, String content)
    {
        if (organize == null || organize.groupId <= 0)
        {
            Trace.T("参数错误");
            return;
        }
        
        // Type 8 session for the organize; the message itself is built the same way as for a
        // group.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
        sendRichTextMessage(images, content, session);
    }

    /**
     * 语音发送<br>
     * 1 创建语音消息 <br>
     * 2 更新会话列表最后消息<br>
     * 3 发送到目标<br>
     * 4 更新聊天界面<br>
     * @param peerId
     * @param audioPath 语音文件
     * @param audioTime 语音的时长
     */
	public void send_audio(long peerId, String audioPath, int audioTime)
	{
		// No validation: a null path or zero peer still reaches createMessage.
		Trace.T("send_audio " + peerId);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		// Audio is created as type 3 with the file path in the fourth argument; the cast to
		// MessageMultiple is needed to set the duration.
		MessageMultiple messageAudio = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, 3, null, audioPath, null);
		messageAudio.setTotalTime(audioTime);
		
		// The duration is set after creation, so the message is saved again with updateMessage
		// before the refresh and send read it.
		RCSAppContext.getInstance().getMessageManager().updateMessage(messageAudio, session.getSessionId());
		notifyMessageCreated(session);
		sendMessageBySession(session, messageAudio);
	}

	/**
	 * 视频发送<br>
	 * 1 创建视频消息 <br>
	 * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
	 * 4 更新聊天界面<br>
	 * @param peerId
	 * @param videoPath 视频文件
	 */
	public void send_video(long peerId, String videoPath)
	{
		// An empty thumbnail path makes createVideoMessage extract a frame from the video itself.
		send_video(peerId, videoPath, "");
	}

	/**
	 * 视频发送  包含 缩略图<br>
	 * 1 创建视频消息 <br>
	 * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
	 * 4 更新聊天界面<br>
	 * @param peerId
	 * @param videoPath 视频文件
	 * @param thumbnailPath 视频缩略图
	 */
	public void send_video(long peerId, String videoPath, String thumbnailPath)
	{
		Trace.T("send_video " + peerId);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		// createVideoMessage returns null for a missing, empty or oversized video; then only the
		// refresh runs and nothing is dispatched.
		MessageBase messageVideo = createVideoMessage(videoPath, thumbnailPath, session);	

		notifyMessageCreated(session);
		sendMessageBySession(session, messageVideo);
	}

	/**
	 * 文件发送<br>
	 * 1 创建文件消息 <br>
	 * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
	 * 4 更新聊天界面<br>
	 * @param peerId
	 * @param filePath 文件路径
	 */

    public boolean send_file(final long peerId, final String filePath)
    {
        // All checks run synchronously so the boolean result reflects them; the send itself
        // happens later, after the background decrypt step finishes.
        final File file = new File(filePath);
        if (!file.exists())
        {
            Trace.T("文件不存在 " + filePath);
            return false;
        }

        // File.length() returns 0 for a missing file, but existence was tested just above, so 0
        // here means an empty file.
        long file_len = file.length();
        if (file_len == 0)
        {
        	Trace.T("文件为空 " + filePath);

            return false;
        }
        // This path uses MAX_FILE_SIZE itself, 52,428,800 bytes; a 60 MB file of 62,914,560 bytes
        // is refused, one of exactly 52,428,800 bytes passes.
        if (file_len > MAX_FILE_SIZE)
        {
        	Trace.T("文件太大 " + file_len + "  " + filePath);
            return false;
        }
        // onPostExecute runs on the main thread, so send_file_decripted creates the session and
        // message there; the caller has already received true by then.
        new FileDecriptAsyncTask(){
            @Override
            protected void onPostExecute(Object result)
            {
                String path = (String)result;
                send_file_decripted(peerId,path);
            }                
        }.execute(filePath);
        
        // True means the file passed the checks and the decrypt-and-send task was started, not
        // that the message was created or delivered.
        return true;
        
    }
    
    /**
     * Send half of send_file: filePath may be the decrypted cache copy rather than the caller's
     * file, and it is what the message stores. All file senders in this class use type 4.
     */
    protected void send_file_decripted(long peerId, String filePath)
    {
        Trace.T(peerId+ " "+filePath);
        Trace.T("send_file " + peerId);
        
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
        MessageBase messageFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 4, null, filePath, null);
        
        notifyMessageCreated(session);
        sendMessageBySession(session, messageFile);
    }


	/**
	 * 自定义消息类型的文件发送<br>
	 * 1 创建 自定义消息类型文件消息 <br>
	 * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
	 * 4 更新聊天界面<br>
	 * @param peerId
	 * @param filePathSource
	 */
	public boolean send_user_defined_file(final long peerId, final String filePathSource)
	{
		// Unlike send_file, this path skips the decrypt step and sends the given file directly,
		// with a limit of MAX_FILE_SIZE * 2, 104,857,600 bytes.
		File file = new File(filePathSource);
		String filePath = null;
		if (!file.exists())
		{
			Trace.T("文件不存在 " + filePathSource);
			return false;
		}
		else
		{
			filePath = filePathSource;
		}
		long file_len = file.length();
		if (file_len == 0)
		{
			Trace.T("文件为空 " + filePath);
			return false;
		}

		if (file_len > MAX_FILE_SIZE * 2)
		{
			Trace.T("文件太大 " + file_len + "  " + filePath);
			return false;
		}

		Trace.T(peerId + " " + filePath);
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
		// Type 17 with the path in the fourth argument; the group and organize user-defined file
		// senders use the same type.
		MessageBase messageUserDefinedFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 17, null, filePath, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageUserDefinedFile);
		
		return true;
	}

	/**
	 * 位置信息发送<br>
	 * 1 创建位置消息 <br>
	 * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
	 * 4 更新聊天界面<br>
	 * @param location
	 */
    public boolean send_location(long peerId, RCSLocation location, String filePath)
    {
        // location is dereferenced before any null test, so callers must pass a non-null location;
        // an empty address or zero peer returns false.
        if (peerId == 0 || location.address == null || location.address.length() <= 0)
        {
            return false;
        }

        Trace.T("send_location " + peerId);

        String fileMD5 = null;

        // The optional map image is hashed only when a path is given; otherwise a null MD5 goes to
        // createMessage.
        if (!TextUtils.isEmpty(filePath))
        {
            fileMD5 = MD5Helper.getFileMD5(filePath);
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
        MessageMultiple locationMessage = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, location, filePath, fileMD5);

		notifyMessageCreated(session);
		sendMessageBySession(session, locationMessage);

        return true;
    }

    /**
     * Shared precheck for both undo methods; each false branch logs its reason, and the caller
     * then reports false through its callback.
     */
    private boolean check_undo_message(MessageBase message)
    {
        if (message == null)
        {
            Trace.T("param error");
            return false;
        }
        
        if (RCSAppContext.getInstance().mAccount == null)
        {
            Trace.T("self not exist error");
            return false;
        }
        if (RCSAppContext.getInstance().getSessionManager() == null)
        {
            Trace.T("session manager not exist error");
            return false;
        }        
        
        // Direction 1 is refused, which the trace labels as a received message; only messages of
        // other directions can be undone.
        boolean isReceived = message.getDirection() == 1;
        if (isReceived) 
        {
            Trace.T("can`t undo received msg");
            return false;
        }
        
        // Statuses 3 and 5 are refused, logged as send-failed and sending; any other status
        // passes. resendMessage sets status 5 while a resend is in flight, so a message being
        // resent cannot be undone.
        switch (message.getMsgStatus()) {
        case 3:
            Trace.T("can`t undo send failed msg");
            return false;
        case 5:
            Trace.T("can`t undo sending msg");
            return false;
        }
        
        return true;

    }

    public void undo_message(MessageBase message, UndoMessageResult res)
    {
        if (!check_undo_message(message))
        {
            if (res != null)
            {
                res.on_undo_message(false);
            }
            return;
        }

        // The recipient id selects the session; a message with no positive to-id is refused before
        // any lookup.
        long to = message.getTo();
        if (to <= 0)
        {
            Trace.T("error undo message to-id: " + to);
            if (res != null)
            {
                res.on_undo_message(false);
            }
            return;
        }

        long self = RCSAppContext.getInstance().mAccount.userId;
        
        // findSession by peer id with a null session id; the session id is needed both for the
        // database sequence lookup and for the undo request.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(to, null);
        if (session == null)
        {
            Trace.T("error undo message session not find: " + to);
            if (res != null)
            {
                res.on_undo_message(false);
            }            
            return;
        }
        CinRequest req = null;

        // 消息无序号时从数据库取序号
        if (0==message.getSequence()) {
        	req=MessageBroker.undoMessage(self, to, 
        			MessageDAO.getMessageSequence(null,session.getSessionId(),
        			message.getMessageId()), session.getSessionId());
		}else {
			req=MessageBroker.undoMessage(self, to, message.getSequence(), session.getSessionId());
		}
        
        // A fresh UndoMessageImpl per call registers its own receiver keyed by the message id, so
        // concurrent undos of different messages do not take each other's replies.
        new UndoMessageImpl() {
            @Override
            protected void onResult(boolean success)
            {
                if (res != null)
                {
                    res.on_undo_message(success);
                }                
            }
        }.request(req, message.getMessageId());

    }

    public void undo_broadcast_message(MessageBase message, UndoMessageResult res)
    {
        if (!check_undo_message(message))
        {
            if (res != null)
            {
                res.on_undo_message(false);
            }
            return;
        }

        // Broadcast messages carry their recipient list on the message itself, set with setUserIds
        // when sent; without it there is no target for the undo.
        List<Long> userIds = message.getUserIds();
        if (userIds == null || userIds.isEmpty())
        {
            Trace.T("error undo message to-ids ");
            if (res != null)
            {
                res.on_undo_message(false);
            }            
            return;
        }

        long self = RCSAppContext.getInstance().mAccount.userId;
        
        // The stored sequence is used as is, with no database fallback, and the fixed session id
        // "_multiple" under which all broadcast sends in this class are saved.
        CinRequest req = MessageBroker.undoMessage(self, userIds, message.getSequence(), "_multiple");
        new UndoMessageImpl() {
            @Override
            protected void onResult(boolean success)
            {
                if (res != null)
                {
                    res.on_undo_message(success);
                }                
            }
        }.request(req, message.getMessageId());
    }
	
	/**
	 * 短息 发送<br>
	 * 1 创建短息消息 <br>
     * 2 更新会话列表最后消息<br>
	 * 3 发送到目标<br>
     * 4 更新聊天界面<br>
	 * @param phoneNo
	 * @param content
	 */
	 public void send_sms(String phoneNo, String content)
    {
        // check_valid(String, String) rejects empty content first, then an empty phone number.
        if (!check_valid(phoneNo, content))
        {
            return;
        }        

        	Trace.T(phoneNo);
        	// SMS sessions are keyed by phone number with peer id 0; the message is type 12, a
        	// type resendMessage re-stamps but does not send again.
        	RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(0, phoneNo, 0);
        	MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessage(session, 12, content,null,null);
        	notifyMessageCreated(session);
        	// The only send path in this class that passes a phone number to the AIDL manager.
        	sendMessageBySession(session, messageText, phoneNo);
        
	}
	
	/**
	 * 聊天消息列表 获取
	 * @param peerId
	 * @param sessionId
	 * @param resultHandler 回调接口
	 */
	public void fetch_message_list(long peerId, String sessionId, MessageFetchResult resultHandler)
	{
		// findSession accepts a peer id or a session id; resultHandler must be non-null here, and
		// it is called synchronously on the calling thread with a null key.
		RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(peerId, sessionId);
		if (session == null)
		{
			resultHandler.message_list_fetched(null, new ArrayList<MessageBase>());
		}
		else
		{
			resultHandler.message_list_fetched(null, RCSAppContext.getInstance().getMessageManager().getMessages(session.getSessionId()));
		}
		
	}
	
   /**
    * Loads the page older than backList on a worker thread and delivers it on the app handler; the
    * long parameter is handed to findSession as its peer id.
    */
   public void fetch_next_page_message_list(long sessionId, List<MessageBase> backList, final MessageFetchResult resultHandler)
	{
		if (sessionId == 0)
		{
			Trace.T("parameter error");
			return;
		}
		if (resultHandler == null)
		{
			Trace.T("parameter error");
			return;
		}
		Trace.T(sessionId);
		
		// backList is copied so the worker reads a list the caller cannot change meanwhile; a null
		// backList becomes an empty list.
		final List<MessageBase> backList_f = new ArrayList<MessageBase>();
		if (backList != null)
		{
			backList_f.addAll(backList);
		}
		// Without a session the callback runs synchronously on the caller's thread with the copied
		// list, instead of through the handler.
		final RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(sessionId, null);
		if (session == null)
		{
			resultHandler.message_list_fetched(null, backList_f);
		}
		else
		{
			new Thread()
			{
				public void run()
				{
					// getEarlyMessage runs off the main thread; a null result makes the callback
					// receive the copied backList instead, so the handler always gets a non-null
					// list.
					final List<MessageBase> earlyList = RCSAppContext.getInstance().getMessageManager().getEarlyMessage(backList_f, session.getSessionId());
					RCSAppContext.getInstance().mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (earlyList != null)
							{
								resultHandler.message_list_fetched(null, earlyList);
							}
							else
							{
								resultHandler.message_list_fetched(null, backList_f);
							}
						}

					});
				};
			}.start();

		}
	}
	
    /**
     * 获取用户会话列表
     * @return
     */
	public List<RCSSession> fetch_session_list()
	{
		// Returns whatever list getSessions gives; no copy is made here.
		return RCSAppContext.getInstance().getSessionManager().getSessions();
	}
	
	/**
	 * 根据sessionId获取session
	 * @param sessionId
	 * @return
	 */
	public RCSSession getSessionById(final String sessionId){
	    // Null when the session manager is not set up yet; otherwise the lookup result, which may
	    // also be null.
	    if(null == RCSAppContext.getInstance().getSessionManager()){
            return null;
        }
        return RCSAppContext.getInstance().getSessionManager().findSessionBySessionId(sessionId);
	}
	
    /**
     * Returns 0 when the message manager is missing, which callers cannot tell apart from having
     * no unread messages.
     */
    public int getSessionUnReadNum(final String sessionId)
    {
        if (null == RCSAppContext.getInstance().getMessageManager())
        {
            return 0;
        }
        return RCSAppContext.getInstance().getMessageManager().getSessionUnreadCount(sessionId);
    }
	
	
    /**
     * Same fallback as getSessionUnReadNum, using the burn unread count.
     */
    public int getSessionBurnUnReadNum(final String sessionId)
    {
        if (null == RCSAppContext.getInstance().getMessageManager())
        {
            return 0;
        }
        return RCSAppContext.getInstance().getMessageManager().getSessionBurnUnreadCount(sessionId);
    }

	 /**
     * 根据互信平台peerId获取session
     * @param peerId 互信平台id 如用户的userId 群组id
     * @return
     */
    public RCSSession getSessionByPeerId(long peerId){
        // Null both when the session manager is missing and when no session matches the peer id.
        if(null == RCSAppContext.getInstance().getSessionManager()){
            return null;
        }
        return RCSAppContext.getInstance().getSessionManager().findSession(peerId, null);
    }
    
    /**
     * 删除会话
     * @param seesion
     */
    public void deleteSession(RCSSession seesion)
    {
		if (seesion == null)
		{
			return;
		}

        Trace.T(seesion.getName());

        // Only the session record is deleted; messages are not cleared here, unlike deleteMessage
        // with a null id, which clears them first.
        RCSAppContext.getInstance().getSessionManager().deleteSession(seesion);

    }    
    public void deleteSession(long peerId)
    {
        // Peer-id lookup only, so sessions found by session id alone, such as type 1 sessions with
        // peer 0, cannot be deleted through this overload.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(peerId,null);
        if (session == null)
        {
            return;
        }

        Trace.T(session.getName());

        RCSAppContext.getInstance().getSessionManager().deleteSession(session);

    }
    
    public  void deleteAllPublicSession(){
    	
    	// Each session of type 5 or 6 in the list from fetch_session_list is passed to
    	// deleteSession; an empty or null list does nothing.
    	List<RCSSession> sessionList = fetch_session_list();
    	if(sessionList!=null&&!sessionList.isEmpty()){
    		for(RCSSession session:sessionList){
    			if(session.getSessionType() == 5||
    					session.getSessionType() == 6){
    				deleteSession(session);
    			}
    		}
    	}
    }
	
	public SessionTheme getSessionThemeByPeerId(long userId) {
		// Null when no theme manager exists; the userId is passed straight to getThemeByUserId.
		if (RCSAppContext.getInstance().getSessionThemeManager() != null) {
			return RCSAppContext.getInstance().getSessionThemeManager().getThemeByUserId(userId);
		}
		return null;
	}
	
	public void setSessionTheme(SessionTheme theme) {
		// Silently ignored when no theme manager exists.
		if (RCSAppContext.getInstance().getSessionThemeManager() != null) {
			RCSAppContext.getInstance().getSessionThemeManager().updateSessionTheme(theme);
		}
	}
	
	
	
    /**
     * Order matters: the cached message list is cleared before the new current session is set,
     * then unread state is reset, the last message refreshed, and finally a read reply goes to the
     * peer.
     */
    public void setCurrentSession(long peerId, String sessionId)
    {
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, sessionId, 0);
        if (RCSAppContext.getInstance().getSessionManager() != null)
        {
            RCSAppContext.getInstance().getMessageManager().clearMsgList();
            RCSAppContext.getInstance().getSessionManager().setCurrentSession(session);
            
            readSession(session);
            
            RCSAppContext.getInstance().getSessionManager().updateSessionLastMessage(session.getSessionId());
        }

        if (RCSAppContext.getInstance().getAidlManager() != null && session != null)
        {
            // The read reply is sent only with a logged-in account whose user id is non-zero; its
            // last argument passes the session's burn flag.
            if (RCSAppContext.getInstance().mAccount != null && RCSAppContext.getInstance().mAccount.userId != 0)
            {
                CinRequest request = MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false,session.isBurnSession());

                RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);

            }
        }
    }
	
	public void removeCurrentSession(final Long peerId, String sessionId)
	{
		// A null peerId becomes 0, leaving sessionId to identify the session.
		long id = peerId == null ? 0 : peerId;
		if (RCSAppContext.getInstance().getSessionManager() == null)
			return;
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(id, sessionId);
		RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
		
		if (session == null)
		{
			return;
		}

		// getMessageCount with true; a session left with fewer than one message is deleted, so
		// opening a chat and leaving without messages leaves no entry.
		if (RCSAppContext.getInstance().getMessageManager().getMessageCount(session.getSessionId(), true) < 1)
		{
			RCSAppContext.getInstance().getSessionManager().deleteSession(session);
			
            
		}
		
		// The current session and the message cache are cleared only when the closed session is
		// the one open, so a different open chat is untouched.
		if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
		{
			
			RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
			RCSAppContext.getInstance().getMessageManager().clear();
		}

	}
	public void setBroadcastAsCurrentSession(List<String> idList)
    {
        // Opens the broadcast session created by createMultiSession(0, null, 1), in the same
        // clear, set and read order as setCurrentSession but without the last-message update; the
        // read reply uses burn false and reads mAccount without a null test.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        if (RCSAppContext.getInstance().getSessionManager() != null)
        {
            RCSAppContext.getInstance().getMessageManager().clearMsgList();
            RCSAppContext.getInstance().getSessionManager().setCurrentSession(session);
            
            readSession(session);
        }

        if (RCSAppContext.getInstance().getAidlManager() != null && session != null)
        {
            CinRequest request = MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false,false);

            RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
        }

    }
	
	public void removeBroadcastAsCurrentSession(List<String> idList)
    {
	    Trace.T();
	    
        if (RCSAppContext.getInstance().getSessionManager() == null)
        {
            return;
        }

        // Leaves early when nothing is open, so the empty-broadcast cleanup below runs only while
        // some session is current.
        RCSSession currentSessio = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        if (currentSessio == null)
        {
            return;
        }

        // Broadcast messages are counted and the session deleted through the fixed id "_multiple",
        // not a session object.
        if (RCSAppContext.getInstance().getMessageManager().getMessageCount("_multiple") < 1)
        {
            RCSAppContext.getInstance().getSessionManager().deleteSession("_multiple");
        }

        if (currentSessio != null && currentSessio.getSessionId().equals("_multiple"))
        {
            RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
            RCSAppContext.getInstance().getMessageManager().clear();
        }

    }
    /**群发emoticon消息
     */
    public void broadcast_emoticon_message(ArrayList<Long> peerIds, int emoticonId, String emoticonPath, String emoticonName)
    {
        // A null list is refused, but an empty list passes this check, unlike the check_valid used
        // by the other broadcast senders.
        if (peerIds == null || emoticonId == 0 || emoticonPath == null || emoticonName == null)
        {
            return;
        }

        Trace.T("broadcast_txt_message " + peerIds);

        // Broadcast pattern: create in the multi session, attach the recipients, save again with
        // updateMessage under "_multiple", then refresh and send.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        MessageBase emoticonMessage = RCSAppContext.getInstance().getMessageManager().createMessage(session, emoticonName, emoticonPath, emoticonId);
        emoticonMessage.setUserIds(peerIds);
        
        RCSAppContext.getInstance().getMessageManager().updateMessage(emoticonMessage, "_multiple");
        notifyMessageCreated(session);
        sendMessageBySession(session, emoticonMessage);
    }
    
    /** 群发text消息
     *
     */
    public void broadcast_txt_message(ArrayList<Long> peerIds, String content)
    {
        // Generic check_valid(List, String): empty text first, then a null or empty recipient
        // list.
        if (!check_valid(peerIds, content))
        {
            return;
        }

        Trace.T("broadcast_txt_message " + peerIds);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessage(session, 0, content, null, null);
        messageText.setUserIds(peerIds);
        
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageText, "_multiple");
        notifyMessageCreated(session);
        sendMessageBySession(session, messageText);
    }

    /**群发图片消息
     * @param imgUri
     */
    public void broadcast_image(ArrayList<Long> peerIds, Uri imgUri)
    {
        // The checks here are inline; an empty recipient list or null Uri returns without a trace.
        if (peerIds == null || peerIds.size() <= 0 || imgUri == null)
        {
            return;
        }

        Trace.T("broadcast_image " + peerIds);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        MessageBase messageImage = createImageMessage(imgUri, session, false);

        
        messageImage.setUserIds(peerIds);
        
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageImage, "_multiple");
        notifyMessageCreated(session);
        sendMessageBySession(session, messageImage);
    }

    /**
     * 群发 音频消息
     * @param peerIds
     * @param audioPathFile
     * @param audioTime
     */
    public void broadcast_audio(ArrayList<Long> peerIds, String audioPathFile, int audioTime)
    {
        // Only the path string is checked for being non-empty; the audio file itself is not
        // examined.
        if (!check_valid(peerIds, audioPathFile))
        {
            return;
        }

        Trace.T("broadcast_audio " + peerIds);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        
        // Same type 3 creation as send_audio, with duration and recipients attached before the
        // save under "_multiple".
        MessageMultiple messageAudio = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, 3, null, audioPathFile, null);
        messageAudio.setTotalTime(audioTime);
        messageAudio.setUserIds(peerIds);
        
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageAudio, "_multiple");

        notifyMessageCreated(session);
        sendMessageBySession(session, messageAudio);
    }

    /**
     * 群发video消息
     * @param peerIds
     * @param videoPathFile videoPath
     * @param thumbnailPath minithumb path
     */
    public void broadcast_video(ArrayList<Long> peerIds, String videoPathFile, String thumbnailPath)
    {

        // Only the path string is checked here; existence and the 104,857,600-byte limit are
        // enforced inside createVideoMessage.
        if (!check_valid(peerIds, videoPathFile))
        {
            return;
        }

        Trace.T("broadcast_video " + peerIds);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);

        MessageBase messageVideo = createVideoMessage(videoPathFile, thumbnailPath, session);
        messageVideo.setUserIds(peerIds);
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageVideo, "_multiple");
        notifyMessageCreated(session);
        sendMessageBySession(session, messageVideo);
    }


    /**
     * 群发file消息（无附件）
     * @param peerIds
     * @param filePathFile
     * @return
     */
    public boolean broadcast_file(ArrayList<Long> peerIds, String filePathFile)
    {
        if (!check_valid(peerIds, filePathFile))
        {
            return false;
        }

        // Same existence, empty and size checks as send_file, but with MAX_FILE_SIZE * 2 and no
        // decrypt step; the file is sent as given.
        File file = new File(filePathFile);
        if (!file.exists())
        {
        	Trace.T("文件不存在 " + filePathFile);
        	
        	
            return false;
        }

        long file_len = file.length();
        if (file_len == 0)
        {
        	Trace.T("文件为空 " + filePathFile);
            return false;
        }

        if (file_len > MAX_FILE_SIZE * 2)
        {
        	Trace.T("文件太大 " + file_len + "  " + filePathFile);
            return false;
        }
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
       
        MessageBase messageFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 4, null, filePathFile, null);
        messageFile.setUserIds(peerIds);
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageFile, "_multiple");

        notifyMessageCreated(session);
        sendMessageBySession(session, messageFile);

        return true;
    }

    /**
	  * 群发位置消息
	  * @param peerIds
	  * @param location
	  * @param filePathSource
	  */
	 public boolean broadcast_location(ArrayList<Long> peerIds, RCSLocation location, String filePathSource)
	 {
        // Any null or empty piece, including a null location, returns false with a trace.
        if (peerIds == null || peerIds.size() <= 0 || location == null || location.address == null || location.address.length() <= 0)
        {
            Trace.T("error");
            return false;
        }

        String fileMD5 = null;

        // The map image is hashed only when a path is supplied, as in send_location.
        if (!TextUtils.isEmpty(filePathSource))
        {
            fileMD5 = MD5Helper.getFileMD5(filePathSource);
        }



        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        MessageMultiple locationMessage = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, location, filePathSource, fileMD5);
        locationMessage.setUserIds(peerIds);
        RCSAppContext.getInstance().getMessageManager().updateMessage(locationMessage, "_multiple");

        notifyMessageCreated(session);

        sendMessageBySession(session, locationMessage);

        return true;
	 }


	 /** 群发 列表
	  *
	  * @param resultHandler 回调接口
	  */
	 public void fetch_broadcast_message_list(MessageFetchResult resultHandler)
	 {
        if (resultHandler == null)
        {
            Trace.T("parameter error");
            return;
        }

        Trace.T();

        // getMultipleMessage(0) supplies the broadcast list; the callback runs synchronously with
        // a null key.
        resultHandler.message_list_fetched(null, RCSAppContext.getInstance().getMessageManager().getMultipleMessage(0));
	 }

    /** 群发 删除列表 的 消息
     * @param messageId
     */
    public void deleteBroadcastMessage(String messageId)
    {
        // A null messageId wipes the whole broadcast session; a non-null id removes that one
        // broadcast message through deleteMultipleMessage, with no refresh broadcast from this
        // method.
        Trace.T(" " + messageId);

        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        
        if (messageId == null)
        {
            Trace.T("clear ");
            RCSAppContext.getInstance().getSessionManager().deleteSession("_multiple");
    
            // The refresh is sent only when the wiped broadcast session was the one open; the
            // current session and cache are cleared first.
            if (current_session != null && current_session.getSessionId().equals("_multiple"))
            {
                RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
                RCSAppContext.getInstance().getMessageManager().clear();

                RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
            }
        }
        else
        {
            Trace.T("deleteMessage " + messageId);
            RCSAppContext.getInstance().getMessageManager().deleteMultipleMessage(messageId);

        }

    }
	
	public void group_send_txt_message(RCSGroup group, String content)
	{
		
		// check_valid(RCSGroup, String) rejects empty content and then a null group or
		// non-positive group id, before a type 2 session is created.
		if (!check_valid(group, content))
		{
			return;
		}

		Trace.F(group.groupName);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
		MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessage(session, 0, content, null, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageText);
	}
	
	public void organize_send_txt_message(Organize organize, String content)
	{
		// The organize overload of check_valid applies the same rules before a type 8 session is
		// created.
		if (!check_valid(organize, content))
		{
			return;
		}

		Trace.F(organize.groupName);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
		MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessage(session, 0, content, null, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageText);
	}
	
	
	 /**  群聊卡片
	 * 会更新 最后一条消息，并且通知activity 更新界面
	 * @param peerId
	 * @param pubEntity
	 */
	 public void group_send_card_message(long peerId, PublicEntity pubEntity)
	 {
        // Group card for a public entity: the intro argument is null here, where the one-to-one
        // variant passes the entity's intro; a public id of 0 is not refused.
        if (peerId == 0 || pubEntity == null)
        {
            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 2);
        MessageText textCard = (MessageText) RCSAppContext.getInstance().getMessageManager().createMessage(session, 8,
        		pubEntity.getName(), pubEntity.getPublicId(), null, pubEntity.getPortraitId(), "", "");
		notifyMessageCreated(session);

		TContact contact = Contacts.inst().get_personal_card();
		// Tracked with code 13, the same code as the one-to-one public card.
		BuriedPoints.inst().updateBuriedPointPublic(13, contact.getPhoneNumber(), contact.getUserId(),pubEntity.getPublicId()+"",peerId+"");
		
		sendMessageBySession(session, textCard);	
	 }



    /**  讨论组卡片
     * 会更新 最后一条消息，并且通知activity 更新界面
     * @param peerId
     * @param pubEntity
     */
    public void organize_send_card_message(long peerId, PublicEntity pubEntity)
    {
        if (peerId == 0 || pubEntity == null)
        {
            return;
        }

        // Organize card for a public entity, built like the group variant but in a type 8 session;
        // no tracking call follows.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 8);
        MessageText textCard = (MessageText) RCSAppContext.getInstance().getMessageManager().createMessage(session, 8, 
                     pubEntity.getName(), pubEntity.getPublicId(), null, pubEntity.getPortraitId(), "", "");
        notifyMessageCreated(session);

        Contacts.inst().get_personal_card();
        
        sendMessageBySession(session, textCard);
    }	 

    /**  群聊卡片
     * 会更新 最后一条消息，并且通知activity 更新界面
     * @param peerId
     * @param gid
     */
    public void group_send_card_message(long peerId, long gid, String gname, String gintro, String gheadkey, String gheadid, String brief_intro)
    {
        if (peerId == 0 || gid == 0)
        {
            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 2);
        // Unlike the one-to-one group-card sender, null strings are passed to createMessage
        // unchanged.
        MessageText textCard = (MessageText) RCSAppContext.getInstance().getMessageManager().createMessage(session, 8,
                gname, gid, gintro, gheadid, brief_intro, gheadkey);
        notifyMessageCreated(session);

        TContact contact = Contacts.inst().get_personal_card();
        // Tracked with code 12, the same code as the one-to-one group card.
        BuriedPoints.inst().updateBuriedPointPublic(12, contact.getPhoneNumber(), contact.getUserId(),gid+"",peerId+"");
        
        sendMessageBySession(session, textCard);     
    }

    /**  讨论组卡片
     * 会更新 最后一条消息，并且通知activity 更新界面
     * @param peerId
     * @param gid
     */
    public void organize_send_card_message(long peerId, long gid, String gname, String gintro, String gheadkey, String gheadid, String brief_intro)
    {
        if (peerId == 0 || gid == 0)
        {
            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 8);
        // Same card arguments as the group variant, in a type 8 session and without tracking.
        MessageText textCard = (MessageText) RCSAppContext.getInstance().getMessageManager().createMessage(session, 8,
                                gname, gid, gintro, gheadid, brief_intro, gheadkey);
        notifyMessageCreated(session);
         
        sendMessageBySession(session, textCard);     
    }	 
	
	public void group_send_txt_message_at(RCSGroup group, String content, String atId, String atName)
	{
		
		if (!check_valid(group, content))
		{
			return;
		}

		Trace.F(group.groupName);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
		// createMessageWithAt with type 55 stores the at id on the message; the at id and name go
		// to the AIDL send as well.
		MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessageWithAt(session, 55, content, atId);
		notifyMessageCreated(session);
		// The at-aware send mirrors sendMessageBySession, including the mapping of type 8 to 2.
		sendMessageBySessionWithAt(session, messageText, null, atId, atName);
	}
	
	public void organize_send_txt_message_at(Organize organize, String content, String atId, String atName)
	{
		if (!check_valid(organize, content))
		{
			return;
		}

		Trace.F(organize.groupName);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
		// Organize at-text uses the same type 55 and the same at-aware send as the group version.
		MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessageWithAt(session, 55, content, atId);
		notifyMessageCreated(session);
		sendMessageBySessionWithAt(session, messageText, null, atId, atName);
	}
	
	public void group_send_user_defined_message(RCSGroup group, String content)
	{
		if (!check_valid(group, content))
		{
			return;
		}

		Trace.F(group.groupName);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
		// Type 16, the same type the one-to-one user-defined sender uses, here in a type 2 group
		// session.
		MessageBase messageUserDefined = RCSAppContext.getInstance().getMessageManager().createMessage(session, 16, content, null, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageUserDefined);
	}
	public void organize_send_user_defined_message(Organize organize, String content)
	{
		if (!check_valid(organize, content))
		{
			return;
		}

		Trace.F(organize.groupName);
		
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
		MessageBase messageUserDefined = RCSAppContext.getInstance().getMessageManager().createMessage(session, 16, content, null, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageUserDefined);
	}

	/**
	 * 群聊 发送图片(单张图片)
	 * @param group
	 * @param imgUri
	 */
    public void group_send_image(RCSGroup group, Uri imgUri)
    {
        // A null Uri, null group or non-positive id refuses the send; the Uri path is only logged.
        if (group == null || group.groupId <= 0 || imgUri == null)
        {
            Trace.T("参数错误");
            return;
        }
        Trace.F(group.groupName + " " + imgUri.getPath());
        
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);

        // The image is created synchronously; a null return leaves only the refresh.
        MessageBase messageImage = createImageMessage(imgUri, session, false);

        notifyMessageCreated(session);
        sendMessageBySession(session, messageImage);
    }

    /**
     * 讨论组发图片(单张)
     * @param organize
     * @param imgUri
     */
    public void organize_send_image(Organize organize, Uri imgUri)
    {
        if (organize == null || organize.groupId <= 0 || imgUri == null)
        {
            Trace.T("参数错误");
            return;
        }

        Trace.F(organize.groupName + " " + imgUri.getPath());

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
        MessageBase messageImage = createImageMessage(imgUri, session, false);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageImage);
    }

    /**
     * 群聊 图片组发送
     * @param group
     * @param pictures
     */
    public void group_send_image(RCSGroup group, List<PictureInfo> pictures)
    {

        // An empty or null picture list is refused here, whereas send_image(long, List) passes any
        // list through.
        if (group == null || group.groupId <= 0 || pictures == null || pictures.size() == 0)
        {
            Trace.T("参数错误");
            return;
        }

        Trace.F(group.groupName + " " + pictures.size());

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);

        // Processing continues on a worker thread; the refresh and send follow on the handler once
        // all pictures are written.
        sendMultiImageMessage(pictures, session,false);
    }

    /**
     * 讨论组发送图片（多张）
     * @param organize
     * @param pictures
     */
    public void organize_send_image(Organize organize, List<PictureInfo> pictures)
    {
        if (organize == null || organize.groupId <= 0 || pictures == null || pictures.size() == 0)
        {
            Trace.T("参数错误");
            return;
        }

        Trace.F(organize.groupName + " " + pictures.size());

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);

        sendMultiImageMessage(pictures, session,false);
    }

    /**
     * 群聊语音消息
     * @param group 群组
     * @param audioPathFile 语音文件
     * @param audioTime 语音的时长
     */
    public void group_send_audio(RCSGroup group, String audioPathFile, int audioTime)
    {
        // Only the path string is validated; the duration is stored unchecked.
        if (!check_valid(group, audioPathFile))
        {
            return;
        } 

        Trace.F(group.groupName + " " + audioPathFile);
        
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
        MessageMultiple messageAudio = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, 3, null, audioPathFile, null);
        messageAudio.setTotalTime(audioTime);

        // The duration is set after creation, so the message is saved again before the refresh and
        // send.
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageAudio, session.getSessionId());
        notifyMessageCreated(session);
        sendMessageBySession(session, messageAudio);
    }

    /**
     * 讨论组发送音频消息
     * @param organize
     * @param audioPathFile
     * @param audioTime
     */
    public void organize_send_audio(Organize organize, String audioPathFile, int audioTime)
    {
        if (!check_valid(organize, audioPathFile))
        {
            return;
        }

        Trace.F(organize.groupName + " " + audioPathFile);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
        MessageMultiple messageAudio = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, 3, null, audioPathFile, null);
        messageAudio.setTotalTime(audioTime);

        RCSAppContext.getInstance().getMessageManager().updateMessage(messageAudio, session.getSessionId());
        notifyMessageCreated(session);
        sendMessageBySession(session, messageAudio);
    }    

    /**  群聊 发视频 消息
     * @param videoPathFile  视频路径
     */

    public void group_send_video(RCSGroup group, String videoPathFile)
    {
        if (!check_valid(group, videoPathFile))
        {
            return;
        } 

        Trace.F(group.groupName + " " + videoPathFile);
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);

        // A null thumbnail path makes createVideoMessage take a frame from the video.
        MessageBase messageVideo = createVideoMessage(videoPathFile, null, session);

        notifyMessageCreated(session);
        sendMessageBySession(session, messageVideo);
    }

    /**  群聊 发视频 消息
     * @param videoPathFile  视频路径
     * @param thumbPath
     */

    public void group_send_video(RCSGroup group, String videoPathFile, String thumbPath)
    {
        if (!check_valid(group, videoPathFile))
        {
            return;
        } 

        Trace.F(group.groupName + " " + videoPathFile);
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);

        // A thumbnail that is missing or empty on disk is ignored and a frame is extracted
        // instead.
        MessageBase messageVideo = createVideoMessage(videoPathFile, thumbPath, session);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageVideo);
    }



    /**发送emoticon
     * @param group
     * @param emoticonId
     */
    public void group_send_emoticon(RCSGroup group, int emoticonId, String emoticonPath, String emoticonName)
    {
        // Only the group reference is tested here, not whether its id is positive.
        if (group == null || emoticonId == 0 || emoticonPath == null || emoticonName == null)
        {
            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
        MessageBase emoticonMessage = RCSAppContext.getInstance().getMessageManager().createMessage(session, emoticonName, emoticonPath, emoticonId);
        notifyMessageCreated(session);
        sendMessageBySession(session, emoticonMessage);
    }

    public void organize_send_emoticon(Organize organize, int emoticonId, String emoticonPath, String emoticonName)
    {
        // Emoticon checks as in send_emoticon_message, with a type 8 session for the organize.
        if (organize == null || emoticonId == 0 || emoticonPath == null || emoticonName == null)
        {
            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null,8);

        MessageBase emoticonMessage = RCSAppContext.getInstance().getMessageManager().createMessage(session, emoticonName, emoticonPath, emoticonId);
        notifyMessageCreated(session);
        sendMessageBySession(session, emoticonMessage);
    }

    public void organize_send_video(Organize organize, String videoPathFile)
    {
    	// An empty thumbnail path sends the organize video with a frame extracted from the file.
    	organize_send_video(organize, videoPathFile, "");
    }

    /**  讨论组发 视频 消息
     */
    public void organize_send_video(Organize organize, String videoPathFile, String thumbnailPath)
    {
        if (!check_valid(organize, videoPathFile))
        {
            return;
        } 

        Trace.F(organize.groupName + " " + videoPathFile);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);

        // Same video creation as the one-to-one and group paths, in a type 8 session.
        MessageBase messageVideo = createVideoMessage(videoPathFile, thumbnailPath, session);

        notifyMessageCreated(session);
        sendMessageBySession(session, messageVideo);
    }


    /** 群聊 发送 文件  消息
     * @param filePathFile
     * @return
     */

    public boolean group_send_file(final RCSGroup group, final String filePathFile)
    {
        // Group files use MAX_FILE_SIZE, 52,428,800 bytes, and go through the decrypt step before
        // sending.
        if (group == null || group.groupId <= 0)
        {
        	Trace.F("group id error");

            return false;

        }

        File file = new File(filePathFile);
        if (!file.exists())
        {
        	Trace.F("file not exist " + filePathFile);
        	
        	
            return false;
        }

        long file_len = file.length();
        if (file_len == 0)
        {
        	Trace.F("file is empty " + filePathFile);
        	
            return false;
        }

        if (file_len > MAX_FILE_SIZE)
        {
        	Trace.F("file size exceed " + file_len + "  " + filePathFile);
        	

            return false;
        }

        // group is captured so onPostExecute can read its groupId once the background task has
        // finished.
        new FileDecriptAsyncTask(){
            @Override
            protected void onPostExecute(Object result)
            {
                String path = (String)result;
                group_send_file_dectypted(group.groupId,path);
                
            }
                
        }.execute(filePathFile);
        
        return true;
    }

    /**
     * Send half of group_send_file; filePathFile may be the decrypted cache copy.
     */
    protected void group_send_file_dectypted(final long group_id, String filePathFile)
    {
        Trace.F(group_id + " " + filePathFile);
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group_id, null, 2);

        MessageBase messageFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 4, null, filePathFile, null);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageFile);
    }

    /**
     * Organize files allow MAX_FILE_SIZE * 2 and also go through the decrypt step; the parameter
     * named group is an Organize.
     */
    public boolean organize_send_file(final Organize group, final String filePathFile)
    {
        if (group == null || group.groupId <= 0)
        {
        	Trace.F("group id error");
            return false;
        }

        File file = new File(filePathFile);
        if (!file.exists())
        {
        	Trace.F("file not exist " + filePathFile);
            return false;
        }

        long file_len = file.length();
        if (file_len == 0)
        {
        	Trace.F("file is empty " + filePathFile);
            return false;
        }

        if (file_len > MAX_FILE_SIZE * 2)
        {
        	Trace.F("file size exceed " + file_len + "  " + filePathFile);
            return false;
        }
        
        new FileDecriptAsyncTask(){
            @Override
            protected void onPostExecute(Object result)
            {
                String path = (String)result;
                organize_send_file_decrypted(group.groupId,path);
                
            }
                
        }.execute(filePathFile);        

        return true;
    }

    /**
     * Send half of organize_send_file in a type 8 session.
     */
    protected void organize_send_file_decrypted(final long groupId, String filePathFile){
        Trace.F(groupId + " " + filePathFile);
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(groupId, null, 8);
        MessageBase messageFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 4, null, filePathFile, null);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageFile);
    }
	/**
	 * 群聊 发送自定义消息类型的文件
	 * @param group
	 * @param filePathFile
	 * @return
	 */
	public boolean group_send_user_defined_file(RCSGroup group, String filePathFile)
	{
		// The group and the non-empty path are checked first, then existence, emptiness and the
		// 104,857,600-byte limit.
		if (!check_valid(group, filePathFile))
		{
			return false;
		}

		File file = new File(filePathFile);
		if (!file.exists())
		{
			Trace.F("file not exist " + filePathFile);
            return false;
		}

		long file_len = file.length();
		if (file_len == 0)
		{
			Trace.F("file is empty " + filePathFile);
            return false;
		}

		if (file_len > MAX_FILE_SIZE * 2)
		{
			Trace.F("file size exceed " + file_len + "  " + filePathFile);
            return false;
		}

		Trace.F(group.groupName + " " + filePathFile);
		// No decrypt step for user-defined files; the file is sent as given with type 17.
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
		MessageBase messageUserDefinedFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 17, null, filePathFile, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageUserDefinedFile);
		
		return true;
	}
	
	public boolean organize_send_user_defined_file(Organize organize, String filePathFile)
	{
		if (!check_valid(organize, filePathFile))
		{
			return false;
		}

		File file = new File(filePathFile);
		if (!file.exists())
		{
			Trace.F("file not exist " + filePathFile);
			return false;
		}

		long file_len = file.length();
		if (file_len == 0)
		{
			Trace.F("file is empty " + filePathFile);
            return false;
		}

		if (file_len > MAX_FILE_SIZE * 2)
		{
			Trace.F("file size exceed " + file_len + "  " + filePathFile);
			return false;
		}

		Trace.F(organize.groupName + " " + filePathFile);
		// Same as the group variant, in a type 8 session.
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
		MessageBase messageUserDefinedFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 17, null, filePathFile, null);
		notifyMessageCreated(session);
		sendMessageBySession(session, messageUserDefinedFile);
		
		return true;
	}

	/**
	 * 群聊 发送 地址位置信息
	 * @param group
	 * @param location
	 * @param filePathSource 文件路径
	 */

    public boolean group_send_location(RCSGroup group, RCSLocation location, String filePathSource)
    {
        // Every parameter is checked, and the send returns false with a trace if any piece is
        // null, empty or non-positive.
        if (group == null || group.groupId <= 0 || location == null || location.address == null || location.address.length() <= 0)
        {
            Trace.F("parammeters error");
            return false;
        }

        Trace.F(group.groupName + " " + location.address + " " + filePathSource);

        String fileMD5 = null;

        if (!TextUtils.isEmpty(filePathSource))
        {
            fileMD5 = MD5Helper.getFileMD5(filePathSource);
        }
        // The location message is built by the createMessage overload taking the location, file
        // path and MD5.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
        MessageMultiple locationMessage = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, location, filePathSource, fileMD5);

		notifyMessageCreated(session);
		sendMessageBySession(session, locationMessage);

        return true;
    }

	/**
	 * 讨论组 发送 位置信息
	 * @param organize
	 * @param location
	 * @param filePathSource
	 */
    public boolean organize_send_location(Organize organize, RCSLocation location, String filePathSource)
    {
        // Same checks as group_send_location, for an organize.
        if (organize == null || organize.groupId <= 0 || location == null || location.address == null
                || location.address.length() <= 0)
        {
            Trace.F("parammeters error");
            return false;
        }

        Trace.F(organize.groupName + " " + location.address + " " + filePathSource);

        String fileMD5 = null;

        if (!TextUtils.isEmpty(filePathSource))
        {
            fileMD5 = MD5Helper.getFileMD5(filePathSource);
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
        MessageMultiple locationMessage = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createMessage(session, location, filePathSource, fileMD5);

		notifyMessageCreated(session);
		sendMessageBySession(session, locationMessage);

        return true;
    }

    /** 群聊历史消息列表（不含群通知）
     * @param group
     */
    public List<MessageBase> fetch_group_message_list(RCSGroup group)
    {

        // Returns null for a bad group but an empty list when no session exists, so callers must
        // handle both.
        if (group == null || group.groupId <= 0)
        {
            Trace.F("parameter error");
            
            return null;
        }
        Trace.F(group.groupName);
        
        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(group.groupId, null);
        if (session == null)
        {
            return new ArrayList<MessageBase>();
        }
        List<MessageBase> list = RCSAppContext.getInstance().getMessageManager().getMessages(session.getSessionId());
        List<MessageBase> delList = new ArrayList<MessageBase>();
        // Type 1 messages are collected first and removed after the loop, because removing inside
        // a for-each would throw ConcurrentModificationException.
        for (MessageBase message : list)
        {
            if (message.getType() == 1)
            {
                delList.add(message);
            }
        }
        // The list from getMessages is changed in place; whether that affects other holders of it
        // depends on whether the manager returns its own list.
        list.removeAll(delList);
        return list;
        
    }
    
    /**
     * Same lookup as fetch_group_message_list, but type 1 messages are kept.
     */
    public List<MessageBase> fetch_group_message_list_notify(RCSGroup group)
    {

        if (group == null || group.groupId <= 0)
        {
            Trace.F("parameter error");
            
            return null;
        }
        Trace.F(group.groupName);
        
        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(group.groupId, null);
        if (session == null)
        {
            return new ArrayList<MessageBase>();
        }
        List<MessageBase> list = RCSAppContext.getInstance().getMessageManager().getMessages(session.getSessionId());
        return list;
        
    }  

	public List<MessageBase> fetch_organize_message_list(Organize organize)
	{
        if (organize == null || organize.groupId <= 0)
        {
            Trace.F("parameter error");
            
            return null;
        }
        Trace.F(organize.groupName);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(organize.groupId, null);
        if (session == null)
        {
            return new ArrayList<MessageBase>();
        }
        // Same filtering of type 1 messages as for groups.
        List<MessageBase> list = RCSAppContext.getInstance().getMessageManager().getMessages(session.getSessionId());
        List<MessageBase> delList = new ArrayList<MessageBase>();
        for (MessageBase message : list)
        {
            if (message.getType() == 1)
            {
                delList.add(message);
            }
        }
        list.removeAll(delList);
        return list;
	}
	
	
    /**
     * Like setCurrentSession for a type 2 group session, with clearAtMe called after the read step
     * and a read reply whose burn flag is false.
     */
    public void setGroupAsCurrentSession(RCSGroup group)
    {
        if (group == null || group.groupId <= 0)
        {
            Trace.F("parameters error");
            return;
        }

        Trace.F(group.groupName);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
        if (RCSAppContext.getInstance().getSessionManager() != null)
        {
            RCSAppContext.getInstance().getMessageManager().clearMsgList();
            RCSAppContext.getInstance().getSessionManager().setCurrentSession(session);
            readSession(session);
            
            // Clears the session's at-flag state in MessageDAO once the session is open and read.
            clearAtMe(session);
            
            RCSAppContext.getInstance().getSessionManager().updateSessionLastMessage(session.getSessionId());
        }

        if (RCSAppContext.getInstance().getAidlManager() != null && session != null)
        {
            // Unlike setCurrentSession, only a non-null account is required here; a user id of 0
            // is still sent.
            if (RCSAppContext.getInstance().mAccount != null)
            {
                CinRequest request = MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false,false);
                RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);

            }
        }
    }
	
    public void setOrganizeAsCurrentSession(Organize organize)
    {
        if (organize == null || organize.groupId <= 0)
        {
            Trace.F("parameters error");
            return;
        }

        Trace.F(organize.groupName);

        // Same steps as setGroupAsCurrentSession for a type 8 session; the read reply reads
        // mAccount without a null test.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
        if (RCSAppContext.getInstance().getSessionManager() != null)
        {
            RCSAppContext.getInstance().getMessageManager().clearMsgList();
            RCSAppContext.getInstance().getSessionManager().setCurrentSession(session);
            readSession(session);
            
            clearAtMe(session);
            
            RCSAppContext.getInstance().getSessionManager().updateSessionLastMessage(session.getSessionId());
        }

        if (RCSAppContext.getInstance().getAidlManager() != null && session != null)
        {
            CinRequest request = MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false, false);
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
        }
    }	

    public void removeGroupAsCurrentSession(RCSGroup group)
    {
        if (group == null || group.groupId <= 0)
        {
            Trace.F("parameters error");
            return;
        }

        // Delegates to the id overload after the object checks.
        removeGroupAsCurrentSession(group.groupId);
    	
    }
    public void removeGroupAsCurrentSession(long group_id)
    {
        

        if (group_id <= 0)
        {
            Trace.F("parameters error");
            return;
        }
        
        Trace.F();
        // Without a session manager nothing can be looked up, so the call only logs and returns.
        if (RCSAppContext.getInstance().getSessionManager() == null)
        {
        	Trace.F("error app state");

            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(group_id, null);
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        
        if (session == null)
        {
            return;
        }

        // Two-argument getMessageCount with true, as removeCurrentSession uses; the organize and
        // system-notification variants use the one-argument form.
        if (RCSAppContext.getInstance().getMessageManager().getMessageCount(session.getSessionId(), true) < 1)
        {
            RCSAppContext.getInstance().getSessionManager().deleteSession(session);
            
        }

        // Only when the removed session is the open one are the current session and message cache
        // cleared.
        if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
        	
            RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
            RCSAppContext.getInstance().getMessageManager().clear();
        }

    }
    
    public void removeOrganizeAsCurrentSession(Organize organize)
    {
        if (organize == null || organize.groupId <= 0)
        {
            Trace.F("parameters error");
            return;
        }

        // Delegates to the id overload after the object checks.
        removeOrganizeAsCurrentSession(organize.groupId);
    }

    public void removeOrganizeAsCurrentSession(long id)
    {
        if (id <= 0)
        {
        	Trace.F("parameters error");
            return;
        }

        Trace.F();

        if (RCSAppContext.getInstance().getSessionManager() == null)
        {
        	Trace.F("error app state");

            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(id, null);

        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        
        if (session == null)
        {
        	return;
        }
        
        // One-argument getMessageCount; a session with fewer than one message is deleted.
        if (RCSAppContext.getInstance().getMessageManager().getMessageCount(session.getSessionId()) < 1)
        {
        	RCSAppContext.getInstance().getSessionManager().deleteSession(session);      
        }
        if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
        	RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
        	RCSAppContext.getInstance().getMessageManager().clear();
        }
    }	
    
    /**
     * Null both when the session manager is missing and when no session is open; the trace logs
     * "null" for the latter.
     */
    public RCSSession getCurrentSession()
    {
        if (RCSAppContext.getInstance().getSessionManager() == null)
        {
        	Trace.F("error app state");

            return null;
        }

        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        
    	Trace.F(current_session == null ? "null" : current_session.getSessionId());

        return current_session;
    }

	public void setSystemNotificationAsCurrentSession()
    {
        // The system notification session is the fixed peer 10002 with type 4;
        // removeSystemNotificationAsCurrentSession and fetch_system_notifications_list look it up
        // by the same id.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(10002L, null, 4);
        if (RCSAppContext.getInstance().getSessionManager() != null)
        {
            RCSAppContext.getInstance().getMessageManager().clearMsgList();
            RCSAppContext.getInstance().getSessionManager().setCurrentSession(session);
            readSession(session);
            
        }

        if (RCSAppContext.getInstance().getAidlManager() != null && session != null)
        {
            // The read reply reads mAccount without a null test, with the burn flag false.
            CinRequest request = MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false,false);
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);

        }

    }

	public void removeSystemNotificationAsCurrentSession()
	{


		Trace.F();

		if (RCSAppContext.getInstance().getSessionManager() == null)
		{
			Trace.F("error app state");
			return;
		}

		// Looked up by the same fixed peer id 10002 used when the session was opened.
		RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(10002L, null);
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();

        if (session == null)
        {
            return;
        }

        if (RCSAppContext.getInstance().getMessageManager().getMessageCount(session.getSessionId()) < 1)
        {
            RCSAppContext.getInstance().getSessionManager().deleteSession(session);
        }

        if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
            RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
            RCSAppContext.getInstance().getMessageManager().clear();
        }

	}
	public List<MessageBase> fetch_system_notifications_list()
    {


        Trace.F();

        // An empty list when the fixed session does not exist yet.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(10002L, null);
        if (session == null)
        {
            return new ArrayList<MessageBase>();
        }

        return RCSAppContext.getInstance().getMessageManager().getMessages(session.getSessionId());

    }
	
    /**
     * A null messageId clears all messages and deletes the group session; a non-null id deletes
     * one message. The list refresh is broadcast only when the affected session is open.
     */
    public void deleteGroupMessage(RCSGroup group, String messageId)
    {
        if (group == null || group.groupId <= 0)
        {
            return;
        }

        Trace.F(group.groupName + " " + messageId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(group.groupId, null);
        if (session == null)
        {
            Trace.T("deleteMessage no session " + group.groupId);

            return;
        }
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();

        boolean toBeFlush = false;

        if (messageId == null)
        {
            Trace.T("deleteMessage clear " + group.groupId);

            // Messages are cleared before the session record is deleted.
            RCSAppContext.getInstance().getMessageManager().clearMessage(session);

            RCSAppContext.getInstance().getSessionManager().deleteSession(session);

            if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
            {
                RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
                RCSAppContext.getInstance().getMessageManager().clear();

                // The return skips the toBeFlush check below, since this broadcast has already
                // refreshed the list.
                RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
                return;
            }
        }
        else
        {
            Trace.T("deleteMessage " + messageId);
            // The boolean from deleteMessage decides whether the open chat is refreshed below.
            toBeFlush = RCSAppContext.getInstance().getMessageManager().deleteMessage(messageId, group.groupId, session.getSessionId());

        }

        if (toBeFlush && current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
        }

    }
    
    /**
     * Same steps as deleteGroupMessage, keyed by organize.groupId.
     */
    public void deleteORganizeMessage(Organize organize, String messageId)
    {
        if (organize == null || organize.groupId <= 0)
        {
            return;
        }

        Trace.F(organize.groupName + " " + messageId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(organize.groupId, null);
        if (session == null)
        {
            Trace.T("deleteMessage no session " + organize.groupId);

            return;
        }
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();

        boolean toBeFlush = false;

        if (messageId == null)
        {
            Trace.T("deleteMessage clear " + organize.groupId);

            RCSAppContext.getInstance().getMessageManager().clearMessage(session);

            RCSAppContext.getInstance().getSessionManager().deleteSession(session);

            if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
            {
                RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
                RCSAppContext.getInstance().getMessageManager().clear();

                RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
                return;
            }
        }
        else
        {
            Trace.T("deleteMessage " + messageId);
            toBeFlush = RCSAppContext.getInstance().getMessageManager().deleteMessage(messageId, organize.groupId, session.getSessionId());

        }

        if (toBeFlush && current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
        }

    }

    /**
     * Same steps as deleteORganizeMessage above, keyed by organize.groupId.
     */
    public void deleteOrganizeMessage(Organize organize, String messageId)
    {
        if (organize == null || organize.groupId <= 0)
        {
            return;
        }

        Trace.F(organize.groupName + " " + messageId);

        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(organize.groupId, null);
        if (session == null)
        {
        	Trace.T("deleteMessage no session " + organize.groupId);

            return;
        }
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();

        boolean toBeFlush = false;

        if (messageId == null)
        {
        	Trace.T("deleteMessage clear " + organize.groupId);

            RCSAppContext.getInstance().getMessageManager().clearMessage(session);

            RCSAppContext.getInstance().getSessionManager().deleteSession(session);

            if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
            {
                RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
                RCSAppContext.getInstance().getMessageManager().clear();

                RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
                return;
            }
        }
        else
        {
        	Trace.T("deleteMessage " + messageId);
            toBeFlush = RCSAppContext.getInstance().getMessageManager().deleteMessage(messageId, organize.groupId, session.getSessionId());

        }

        if (toBeFlush && current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
        }

    }	
	
    /**
     * 按会话查找消息
     * @param sessionId
     * @param messageId
     * @return
     */
    public MessageBase findMessageBySession(String sessionId, String messageId)
    {
        // Both ids are required; a null one returns null after a trace.
        if (sessionId == null || messageId == null)
        {
        	Trace.T("error param");

             return null;   
        }
        
        // Null also when the message manager is not set up.
        if (RCSAppContext.getInstance().getMessageManager() == null)
        {
            return null;
       }
        
        return RCSAppContext.getInstance().getMessageManager().findMessage(sessionId, messageId);

    }
    
    public List<MessageBase> getMessageListBySession(String sessionId, String type)
    {
        if (sessionId == null)
        {
        	Trace.T("error param");	
            return null;       
        }
        
        if (RCSAppContext.getInstance().getMessageManager() == null)
        {
            return null;
        }
        
        // Only the exact string "image" selects image messages; null or any other type returns all
        // messages.
        if(type == null || !type.equals("image"))
        {
            return RCSAppContext.getInstance().getMessageManager().getMessages(sessionId);
        }
        else
        {
            return RCSAppContext.getInstance().getMessageManager().getImageMessage(sessionId);
        }

    }    



    public CharSequence getSmileyCharSequence(CharSequence text, float smileySize, boolean enableSpread)
    {
        // The size is scaled by 1.1 and truncated: 20.0f becomes 22, and 15.0f gives 16.5,
        // truncated to 16.
        return RCSAppContext.getInstance().getSmileyManager().getSmileyCharSequence(text, (int)(smileySize* 1.1), enableSpread);
    }
    
    public CharSequence getSmileyCharSequenceWithUnicode(CharSequence text)
    {
        return RCSAppContext.getInstance().getSmileyManager().getSmileyCharSequenceWithUnicode(text);
    }

    public int getSmileyCount()
    {
        return RCSAppContext.getInstance().getSmileyManager().getSmileyFeiliaoCount();
    }

    public int getSmileyResId(int index)
    {
        // Valid indices are 0 to count - 1; with 10 smileys, index 10 or -1 returns 0, which
        // callers must treat as no resource.
        int count = getSmileyCount();

        if (index < 0 || index >= count)
        {
        	Trace.T("参数错误 " + index);

            return 0;
        }

        return RCSAppContext.getInstance().getSmileyManager().getSmileyResIdFeiliao(index);
    }

    public String getSmileyCode(int index)
    {
        // An out-of-range index yields an empty string rather than null.
        int count = getSmileyCount();

        if (index < 0 || index >= count)
        {
        	Trace.T("参数错误 " + index);

            return "";
        }

        return RCSAppContext.getInstance().getSmileyManager().getSmileyCodeFeiliao(index);
    }
    

	/**
	 * Single shared instance; inst() returns null until initialize() has run, and each initialize
	 * call replaces the instance along with its pending audio list.
	 */
	private static IMControl g_im;

	public static IMControl inst()
	{
		return g_im;
	}

	/**
	 * 初始化
	 */
    protected static void initialize()
    {
        Trace.T();
        
        // A new instance starts with an empty mPendingAudioPlay list; any waits held by an earlier
        // instance are not carried over.
        g_im = new IMControl();
    }
/**
 * 校验号码和消息内容是否为空
 * @param peerId
 * @param messageId
 * @return
 */
    private boolean check_valid(String peerId, String messageId)
    {
        // The parameter named messageId holds the message text; content is tested before the phone
        // number, so with both empty only the empty-message trace appears.
        if (messageId == null || messageId.length() <= 0)
        {
        	Trace.T("空消息，抛弃");
            return false;
        }

        if (peerId == null || peerId.length() <= 0)
        {
        	Trace.T("空id，抛弃");
            return false;
        }

        return true;
    }
    
    private boolean check_valid(RCSGroup group, String messageId)
    {
        // Content is tested before the group; a group with id 0 or less is refused.
        if (messageId == null || messageId.length() <= 0)
        {
        	Trace.F("空消息，抛弃");
            return false;
        }

        if (group == null || group.groupId <=0)
        {
        	Trace.F("群组对象为空，抛弃");
            return false;
        }

        return true;
    }

    private boolean check_valid(Organize group, String messageId)
    {
        if (messageId == null || messageId.length() <= 0)
        {
        	Trace.F("空消息，抛弃");
            return false;
        }

        if (group == null || group.groupId <=0)
        {
        	Trace.F("群组对象为空，抛弃");
            return false;
        }

        return true;
    }    

	private <T> boolean check_valid(List<T> peerIds, String messageId)
	{
		// Works for any list element type; only null or size zero is refused, and the elements
		// themselves are not examined.
		if (messageId == null || messageId.length() <= 0)
		{
			Trace.T("空消息，抛弃");

			return false;
		}

		if (peerIds == null || peerIds.size() <= 0)
		{
			Trace.T("空ids，抛弃");

			return false;
		}

		return true;
	}
	
	 public void sendMessageBySession(RCSSession session, MessageBase messageBase)
	 {	 
		 // Public entry for callers outside the class; delegates with no phone number.
		 sendMessageBySession(session, messageBase, null); 
	 }
	    
	/**
	 * 发送 消息
	 * @param session
	 * @param messageBase
	 */
    private void sendMessageBySession(RCSSession session, MessageBase messageBase, String phoneNumber)
    {
        // A null message, which createImageMessage and createVideoMessage may return, makes this a
        // no-op.
        if (messageBase != null)
        {
            
            if (RCSAppContext.getInstance().getSessionManager() != null)
            {
            		Trace.T("sessionid is:"+session.getSessionId()+"    message messageid is:"+messageBase.getMessageId());
                    // The last message is set before the AIDL call, and is set even when no AIDL
                    // manager exists to send it.
                    RCSAppContext.getInstance().getSessionManager().setSessionLastMessage(messageBase, session);
            }
            if (RCSAppContext.getInstance().getAidlManager() != null)
            {
                // 讨论组消息按群组类型发送
                if(session.getSessionType() == 8)
                {
                    RCSAppContext.getInstance().getAidlManager().sendMessage(2, session.getSessionId(), messageBase.getMessageId(),
                            phoneNumber);
                } else
                {
                    // Other session types pass unchanged; only the ids, not the message object, go
                    // to the AIDL manager.
                    RCSAppContext.getInstance().getAidlManager().sendMessage(session.getSessionType(), session.getSessionId(), messageBase.getMessageId(),
                            phoneNumber);
                }
            }
        }
    }
    
    /**
     * Same as sendMessageBySession with atId and atName added to the AIDL call, and the same
     * mapping of type 8 to 2.
     */
    private void sendMessageBySessionWithAt(RCSSession session, MessageBase messageBase, String phoneNumber, String atId, String atName)
    {
        if (messageBase != null)
        {
            
            if (RCSAppContext.getInstance().getSessionManager() != null)
            {
            	Trace.T("sessionid is:"+session.getSessionId()+"    message messageid is:"+messageBase.getMessageId());
                    RCSAppContext.getInstance().getSessionManager().setSessionLastMessage(messageBase, session);
            }
            if (RCSAppContext.getInstance().getAidlManager() != null)
            {
                if(session.getSessionType() == 8)
                {
                    RCSAppContext.getInstance().getAidlManager().sendMessageWithAt(2, session.getSessionId(), messageBase.getMessageId(),
                            phoneNumber, atId, atName);
                } else
                {
                    RCSAppContext.getInstance().getAidlManager().sendMessageWithAt(session.getSessionType(), session.getSessionId(), messageBase.getMessageId(),
                            phoneNumber, atId, atName);
                }
            }
        }
    }
	
    private void notifyMessageCreated(RCSSession session)
    {
        // getSessionManager is used without a null test here, so callers rely on it being set up.
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        
        // Sessions are matched by session id; a message for a session other than the open one
        // causes no broadcast.
        if (current_session != null && current_session.getSessionId().equals(session.getSessionId()))
        {
            Trace.T();
            
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
        }
    }
    
    private void readSession(RCSSession session)
    {
    	// Resets the manager's unread count, which takes no session argument, then marks this
    	// session's messages read when its id is non-empty; callers run it right after
    	// setCurrentSession.
    	Trace.T();
    	
        if (session != null)
        {
            if (RCSAppContext.getInstance().getSessionManager() != null)
            {
                RCSAppContext.getInstance().getSessionManager().resetSessionUnreadCount();
            }

            if (RCSAppContext.getInstance().getMessageManager() != null)
            {
                if(!TextUtils.isEmpty(session.getSessionId()))
                {
                RCSAppContext.getInstance().getMessageManager().readAll(session.getSessionId());
            }
            }
        }
    }

    
    private Bitmap rotateImage(int degree, Bitmap bitmap)
    {

        // Degree 0 returns the same bitmap untouched.
        if (degree == 0)
            return bitmap;


        Matrix matrix = new Matrix();
        // The rotation pivot is the bitmap centre; the height half is integer division, so a
        // height of 1081 gives 540.
        matrix.setRotate(degree,(float) bitmap.getWidth() / 2,bitmap.getHeight() / 2);
        try
        {
            // On success the source bitmap is recycled and the new one returned, so callers must
            // not use the source afterwards; on OutOfMemoryError the unrotated source is returned.
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (null != bitmap)
            {
                bitmap.recycle();
            }
            
            return bm;
            
        } catch (OutOfMemoryError ex)
        {
            ex.printStackTrace();
        }
        return bitmap;
    }
	
	protected MessageBase createImageMessage(Uri imgUri, RCSSession session,boolean isBurn)
    {
        String imgPath = null;

        ContentResolver resolver = RCSAppContext.getInstance().getContext().getContentResolver();
        Cursor cursor = resolver.query(imgUri, null, null, null, null);
        // An empty cursor is closed and set to null so the fallbacks below are tried.
        if (cursor != null && cursor.getCount() == 0)
        {
            cursor.close();
            cursor = null;
        }
        if (cursor != null)
        {
            cursor.moveToFirst();
            imgPath = cursor.getString(1);
            cursor.close();
        }
        else if (imgUri.toString().indexOf("file://") > -1)
        {
            imgPath = FileUtils.contentUriToFilePath(RCSAppContext.getInstance().getContext(), imgUri);
        }
        else
        {
            imgPath = imgUri.toString();
        }
        
        int degree = 0;
		// Exif orientation 90, 180 or 270 becomes the degree applied to both copies; any other
		// value, or an IOException reading the file, leaves 0.
		try
		{
			ExifInterface exifInterface = new ExifInterface(imgPath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
	        {
				degree = 90;
	        }
	        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
	        {
	        	degree = 180;
	        }
	        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
	        {
	        	degree = 270;
	        }
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}

        Trace.T(imgUri.getPath());
        
        // 缩略图
        byte[] thumb_data = BitmapUtils.getResizedImageData(RCSAppContext.getInstance().getContext(), imgUri, 90, 400, 400);
        // Thumbnail: resized to 400 by 400 at quality 90 from the Uri, rotated by the Exif degree,
        // saved under a millisecond timestamp name, then renamed through changeFileNameWithMD5,
        // whose result becomes the stored path.
        String thumb_path = DirectoryBuilder.DIR_IMAGE + String.valueOf(System.currentTimeMillis() + "_Thumb.jpg");
        try
        {
            Bitmap thumb = rotateImage(degree, BitmapFactory.decodeByteArray(thumb_data, 0, thumb_data.length, BitmapUtils.getBitmapOptions()));
            FileUtils.saveByteToData(RCSAppContext.getInstance().getContext(), thumb, thumb_path);
            // If saving throws IOException, thumb_path keeps the timestamp name.
            thumb_path = FileUtils.changeFileNameWithMD5(thumb_path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // 压缩后的原图
        byte[] image_data = BitmapUtils.getCompressedImage(RCSAppContext.getInstance().getContext(), imgPath, 921600, degree);
        // Compressed copy: getCompressedImage gets the resolved path, the limit 921600 and the
        // degree itself rather than going through rotateImage. The two files cannot share a name
        // even within one millisecond, since only the thumbnail carries the _Thumb suffix.
        String imagePath = DirectoryBuilder.DIR_IMAGE + String.valueOf(System.currentTimeMillis()) + ".jpg";
        try
        {
            File dest = new File(imagePath);
            FileUtils.saveByteToSDCard(RCSAppContext.getInstance().getContext(), dest, image_data);
            // As with the thumbnail, an IOException leaves the timestamp name in place.
            imagePath = FileUtils.changeFileNameWithMD5(imagePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // isBurn selects createBurnMessage; both use type 2 with the compressed path and the
        // thumbnail path. Without a message manager or session the files are still written but
        // null is returned.
        if ((RCSAppContext.getInstance().getMessageManager() != null) && session!=null)
        {
            if(isBurn)
            {
                return RCSAppContext.getInstance().getMessageManager().createBurnMessage(session, 2, null, imagePath,thumb_path);
            }
            else
            {
            return RCSAppContext.getInstance().getMessageManager().createMessage(session, 2, null, imagePath,thumb_path);
        }
        }
        
		return null;
    }
	
    protected MessageBase createVideoMessage(String videoPathFile, String thumbPath, RCSSession session)
    {
    	Trace.T();
    	
        // File.length() returns 0 for a path that does not exist, so the length test alone already
        // covers a missing file.
        File videoFile = new File(videoPathFile);
        long file_len = videoFile.length();
        if (file_len == 0 || !videoFile.exists()){
        	Trace.T(videoPathFile+"not exist");
            return null;
        }
        
        // Videos above MAX_FILE_SIZE * 2, 104,857,600 bytes, are refused; a file of exactly that
        // size passes.
        if (file_len > MAX_FILE_SIZE * 2)
        {
        	Trace.T(videoPathFile + "size overlimit " + file_len);

            return null;
        }
        // A supplied thumbnail is kept only if it exists and is non-empty; otherwise it is reset
        // so a frame is taken from the video.
        if (TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists() || new File(thumbPath).length() == 0)
        {
            thumbPath = "";
        }

        if (TextUtils.isEmpty(thumbPath))
        {
            // 1. get video thumbnail
            Bitmap thumbnail = getVideoFrame(videoPathFile, null);
            //2. save the thumbnail to sdcard
             thumbPath = DirectoryBuilder.DIR_IMAGE + String.valueOf(System.currentTimeMillis() + "_THUMB.jpg");
        
            // The frame is written and renamed through changeFileNameWithMD5 only when extraction
            // returned a bitmap; a null frame logs an error.
            if (thumbnail != null)
            {
            	try
    		    {
                    FileUtils.saveByteToData(RCSAppContext.getInstance().getContext(), thumbnail, thumbPath);
                    thumbPath = FileUtils.changeFileNameWithMD5(thumbPath);
                    // The bitmap is recycled only after a successful save.
                    thumbnail.recycle();
    		    } catch (IOException e)
    		    {
    		        e.printStackTrace();
    		    }
            }
            else
            {
                Trace.T("error");
            }
        }

        if ((RCSAppContext.getInstance().getMessageManager() != null) && session!=null)
        {
            // Type 5 with videoFile.getPath() and the thumbnail path; null when the message
            // manager or session is missing.
            return RCSAppContext.getInstance().getMessageManager().createMessage(session, 5, null, videoFile.getPath(), thumbPath);
        }else
        {
            return null;
        }  

        
    }

	public static Bitmap loadThumbnail(String name_display)
    {
        // Finds a video in the external MediaStore by exact DISPLAY_NAME and returns its micro
        // thumbnail; null when the query fails or no row matches, and only the first matching
        // row's _ID is used.
        ContentResolver resolver = RCSAppContext.getInstance().getContext().getContentResolver();
        int sourceId = 0;
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME };
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[] { name_display },
                null);
        if (cursor == null)
        {
        	Trace.T(name_display+" error");

            return null;
        }
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            sourceId = cursor.getInt(0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The cursor is closed before the thumbnail call; the no-match branch falls through to
            // the close below.
            cursor.close();
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, sourceId, MediaStore.Images.Thumbnails.MICRO_KIND, (BitmapFactory.Options)null);
        }
        else
        {
        	Trace.T(name_display+" error not found");
        }
        cursor.close();
        return null;
    }
    /**
     * 删除会话中的消息，messageId为空时清空整个会话
     * @param session
     * @param messageId
     */
    public void deleteMessage(RCSSession session, String messageId)
    {
        // Type 1 sessions, the kind createMultiSession(0, null, 1) makes in this class, have peer
        // id 0 and are looked up by session id; other types need a non-zero peer id and are looked
        // up by it.
        if (session == null)
        {
        	return;
        }
        
        long peerId = session.getPeerId();
       if(peerId == 0 && session.getSessionType() != 1)
       {
            return;
       }

    	Trace.T("deleteMessage " + peerId);

        RCSSession s = null;
        if (session.getSessionType() != 1)
        {
        	s = RCSAppContext.getInstance().getSessionManager().findSession(peerId, null);
        }
        else
        {
        	s = RCSAppContext.getInstance().getSessionManager().findSessionBySessionId(session.getSessionId());
        }
        
        
        if (s == null)
        {
        	Trace.T("deleteMessage no session " + peerId);

            return;
        }

        
        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        boolean toBeFlush = false;
        
        if (messageId == null)
        {
        	Trace.T("deleteMessage clear " + peerId);
            // Messages are cleared before the session record is deleted; if the session was open,
            // the current session and cache are reset, the list is refreshed, and the method
            // returns.
            RCSAppContext.getInstance().getMessageManager().clearMessage(s);
            RCSAppContext.getInstance().getSessionManager().deleteSession(s);

            if (current_session != null && current_session.getSessionId().equals(s.getSessionId()))
            {
                RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
                RCSAppContext.getInstance().getMessageManager().clear();

                RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
                return;
            }
        }
        else
        {
        	Trace.T("deleteMessage " + messageId);
            // peerId is passed as given, so for a type 1 session it is 0.
            toBeFlush = RCSAppContext.getInstance().getMessageManager().deleteMessage(messageId, peerId, s.getSessionId());
        }
        
        if (toBeFlush && current_session != null && current_session.getSessionId().equals(s.getSessionId()))
        {
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
        }

    }    

    public static Bitmap getVideoFrame(String path, Bitmap default_frame)
    {
        // Returns a thumbnail-sized frame or default_frame; the retriever is always released in
        // the finally block.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(path.startsWith("file://") ? path.replace("file://", "") : path);
            // Tries the frame closest to 11 microseconds with option 3, OPTION_CLOSEST, then falls
            // back to the next sync frame at or after 2000 microseconds with option 1,
            // OPTION_NEXT_SYNC.
            Bitmap bitmap = retriever.getFrameAtTime(11L, 3);

            if (bitmap == null)
            {
                bitmap = retriever.getFrameAtTime(2000L, 1);
            }

            // With no frame and a null default, getHeight throws NullPointerException, a
            // RuntimeException, and the catch returns default_frame, which is null.
            if (bitmap == null)
            {
                bitmap = default_frame;
            }

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            // The longer side is scaled to 144 keeping the aspect ratio: 1920 by 1080 gives a
            // factor of 13.33 and a 144 by 81 result; frames already within 144 keep their size.
            int dem = (width > height) ? width : height;

            // 最长边缩放到144以内
            if (dem > 144)
            {
                float desticy = (float)dem / 144;
                width = (int)(width / desticy);
                height = (int)(height / desticy);
            }

            return BitmapUtils.extractMiniThumb(bitmap, width, height, false);
        }
        catch (RuntimeException ex)
        {
            FinLog.e("MediaUtils", "error getting video frame", ex);
            return default_frame;
        }
        finally
        {
            try
            {
                // Any failure from release is swallowed so the frame or default computed above is
                // still returned.
                retriever.release();
            }
            catch (Exception ex)
            {
                
            }
        }
    }  
	
    public void setupTop(RCSSession session)
    {
        // Without a session manager the call does nothing.
        if (RCSAppContext.getInstance().getSessionManager() != null)
        {
            RCSAppContext.getInstance().getSessionManager().setupTop(session);
        }
    }
	
    public void clearMessage(RCSSession session)
    {
    	// Delegates to the message manager when present; clearLocalMessage below is the other
    	// variant, and the manager decides what each removes.
    	if (RCSAppContext.getInstance().getMessageManager()!=null) {
			RCSAppContext.getInstance().getMessageManager().clearMessage(session);

		}
    }    

    public void clearLocalMessage(RCSSession session)
    {
    	if (RCSAppContext.getInstance().getMessageManager()!=null) {
			RCSAppContext.getInstance().getMessageManager().clearLocalMessage(session);

		}
    }    
    
	private void sendRichTextMessage(List<ClientImageInfo> images, String content, RCSSession session)
    {
        // The message is created on the calling thread; saving and sending move to a new thread
        // that enters the synchronized sendRTM.
        final MessageBase messageBean = RCSAppContext.getInstance().getMessageManager().createMessage(session, images, content);
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                sendRTM(messageBean, session);
            }
        }).start();
    }

    /**
     * synchronized on the IMControl instance, so concurrent rich-text sends save one at a time;
     * the refresh and send are posted to mHandler and run after the lock is released.
     */
    private synchronized void sendRTM(MessageBase message, final RCSSession session)
    {
        final MessageBase messageBean = message;
        
        // The message is saved before the post so it is stored by the time the refresh and AIDL
        // send read it.
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageBean, session.getSessionId());

        RCSAppContext.getInstance().mHandler.post(new Runnable() {

            @Override
            public void run()
            {
                Trace.T("send multi imgs");

                notifyMessageCreated(session);
                sendMessageBySession(session, messageBean);
            }
        });
    }    
    private void sendMultiImageMessage(List<PictureInfo> pics, RCSSession session, boolean isBurn)
    {
        // The message is created with an empty infos list; the worker then fills that same list
        // object through createMultiImage, saves the message, and posts the refresh and send to
        // mHandler.
        final List<ClientImageInfo> infos = new ArrayList<ClientImageInfo>();
        final MessageBase messageBean = isBurn?RCSAppContext.getInstance().getMessageManager().createBurnMessage(session, infos):RCSAppContext.getInstance().getMessageManager().createMessage(session, infos);
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                createMultiImage(pics, infos);
                RCSAppContext.getInstance().getMessageManager().updateMessage(messageBean, session.getSessionId());
                
                RCSAppContext.getInstance().mHandler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        Trace.T("send multi imgs");

                        notifyMessageCreated(session);
                        sendMessageBySession(session, messageBean);
                    }
                });
            }
        }).start();
    }

    protected void createMultiImage(List<PictureInfo> pics, List<ClientImageInfo> infos)
    {
        // Pictures with an empty path, or whose thumbnail bytes come back null, are skipped, so
        // infos can end up shorter than pics or empty.
        Trace.T(pics.size());
        for (PictureInfo pic : pics)
        {
            if (TextUtils.isEmpty(pic.path))
            {
                continue;
            }
            Trace.T("add img: " + pic.path);
            Uri imgUri = Uri.parse(pic.path);
            if (imgUri == null)
            {
                continue;
            }

            byte[] data = null;
            if (pic.degree != 0)
            {
                // Rotated pictures get an orientation-corrected 400 by 400 thumbnail at quality
                // 90; unrotated ones are resized from the Uri with the same size and quality.
                data = BitmapUtils.getOrientationImage(RCSAppContext.getInstance().getContext(), pic.path, 400, 400, true, 90, pic.degree);
            }
            else
            {
                data = BitmapUtils.getResizedImageData(RCSAppContext.getInstance().getContext(), imgUri, 90, 400, 400);
            }

            if (data == null)
            {
                continue;
            }
            // The thumbnail is first written under a random hex UUID name; after saving, thumb_id
            // becomes the file's MD5 and the path is renamed. If saving throws, both keep the UUID
            // form.
            String thumb_id = CinHelper.getHexUUID();
            String thumb_path = DirectoryBuilder.DIR_IMAGE + thumb_id + "_Thumb" + ".jpg";
            try
            {

                File dest = new File(thumb_path);
                FileUtils.saveByteToSDCard(RCSAppContext.getInstance().getContext(), dest, data);
                thumb_id = MD5Helper.getFileMD5(dest);
                thumb_path = FileUtils.changeFileNameWithMD5(thumb_path);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            ContentResolver resolver = RCSAppContext.getInstance().getContext().getContentResolver();

            Cursor cursor = resolver.query(imgUri, null, null, null, null);
            String imgPath = null;
            if (cursor != null && cursor.getCount() == 0)
            {
                cursor.close();
                cursor = null;
            }
            if (cursor != null)
            {
                cursor.moveToFirst();
                imgPath = cursor.getString(1);
                cursor.close();
            }
            else if (imgUri.toString().indexOf("file://") > -1)
            {
                imgPath = FileUtils.contentUriToFilePath(RCSAppContext.getInstance().getContext(), imgUri);
            }
            else
            {
                imgPath = imgUri.toString();
            }

            String file_id = CinHelper.getHexUUID();
            byte[] compress_data = null;
            // Rotated pictures are decoded, rotated, re-encoded at quality 75 and both bitmaps
            // recycled; the others go through getCompressedImage with the resolved path and the
            // limit 921600.
            if (pic.degree != 0)
            {
                Bitmap bitmap = BitmapUtils.loadBitmap(BitmapUtils.getCompressedImage(RCSAppContext.getInstance().getContext(), pic.path, 0));
                Bitmap temp = BitmapUtils.rotaingImageView(pic.degree, bitmap);
                bitmap.recycle();
                // need recycle
                compress_data = BitmapUtils.bitmap2byteArray(temp,
                        75);
                temp.recycle();
            }
            else
            {
            compress_data = BitmapUtils.getCompressedImage(RCSAppContext.getInstance().getContext(), imgPath, 921600);
            }

            // The compressed file gets its own random UUID name, independent of the thumbnail's,
            // and is renamed with its MD5 after saving in the same way.
            String file_path = DirectoryBuilder.DIR_IMAGE + file_id + ".jpg";
            try
            {

                File dest = new File(file_path);
                FileUtils.saveByteToSDCard(RCSAppContext.getInstance().getContext(), dest, compress_data);
                file_id = MD5Helper.getFileMD5(dest);
                file_path = FileUtils.changeFileNameWithMD5(file_path);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The size and name stored in ClientImageInfo are read from the file at file_path
            // after the rename; the thumbnail size is the length of the thumbnail byte array, and
            // sizes are cast from long to int.
            File fileTest = new File(file_path);
            ClientImageInfo info = new ClientImageInfo(file_id, (int)fileTest.length(), fileTest.getName(), thumb_id, data.length);
            info.setFilePath(file_path);
            info.setThumbPath(thumb_path);
            // Pictures flagged isOrigin also carry the untouched source file's MD5, path and size.
            if(pic.isOrigin)
            {
                File imgFile = new File(imgPath);
                info.setOriginId(MD5Helper.getFileMD5(imgFile));
                info.setOriginPath(imgPath);
                info.setOriginSize((int)imgFile.length());
            }
            infos.add(info);
        }
    }
    public List<MessageBase> getImageMessage(String sessionId, String type)
    {
        // A thin pass-through that lets the caller filter image messages by type string.
        return RCSAppContext.getInstance().getMessageManager().getImageMessage(sessionId, type);
    }
	    
public void setVoiceListen(String messageId, String sessionId){
		
		// The DAO row is updated before the caches, and message must be found here since setListen
		// is called on it directly.
		MessageBase  message = findMessageBySession(sessionId, messageId);
		message.setListen(true);
		MessageDAO.update(null, message, sessionId);
		
		if (RCSAppContext.getInstance().getSessionManager() == null)
			return ;
		RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
		
		// The message manager's cache is touched only when sessionId is the open session; the
		// session manager's cache is updated either way.
		if (current_session != null && current_session.getSessionId().equals(sessionId))
		{
			RCSAppContext.getInstance().getMessageManager().setCacheVoiceListen(messageId);
		}
		RCSAppContext.getInstance().getSessionManager().setCacheVoiceListen(sessionId, messageId);
		
		
	}
    public void resendMessage(RCSSession session, MessageBase message)
    {
       	// Connect state 2 is required; any other state cancels the resend before anything changes.
       	if (SDKApp.app().get_connect_state() != 2)
       	{
       		Trace.T("no network cancel resend");
       	    return;
       	}
       	if (session== null || message == null)
       		return;
       	
       	// For type 0 sessions the peer's contact is checked, and a blacklisted one cancels the
       	// resend.
       	if (session.getSessionType() == 0)
       	{
       	    TContact contact = Contacts.inst().get_contact_detail(session.getPeerId());
       	    if (contact != null && contact.isBlack())
       	    {
       	    	Trace.T("cancel resend for blacklist");

       	        return;
       	    }
       	}
       	
        SessionManager sessionManager = RCSAppContext.getInstance().getSessionManager();
        if(sessionManager == null)
        {
        	Trace.T("cancel resend for wrong state");
            return;
        }
        
        // The message is re-stamped as status 5 with the current time and a fresh local sequence,
        // removed from and inserted again into the cache under the session, and the session's
        // last-message status and record follow before it is saved.
        message.setMsgStatus(5);
        message.setDatetime(System.currentTimeMillis());
        message.setLocalDatetime(message.getDateTime());
        message.setLocalSequence(RCSAppContext.getInstance().getMessageManager().getNextLocalSequence(session));
        RCSAppContext.getInstance().getMessageManager().removeMessage(message.getMessageId());
        RCSAppContext.getInstance().getMessageManager().insertCache(session, message);
        sessionManager.updateLastMessageStatus(session.getSessionId(), message.getMessageId(), 5);
        sessionManager.setSessionLastMessage(message, session.getSessionId());
        RCSAppContext.getInstance().getMessageManager().updateMessage(message, session.getSessionId());
        
        // The resend flag is set after the save, on the in-memory object that the dispatch below
        // receives.
        message.setResend(true);
        
		// Type 12 messages are only re-stamped here and not sent again; type 15 goes through the
		// forward path, and every other type through reSendMessage with the session type as is.
		if (message.getType() != 12) {
			if (message.getType() == 15) {
				sendMessageForwardBySession(session, (MessageForward) message, null);

			} else {
				RCSAppContext.getInstance().getAidlManager().reSendMessage(session.getSessionType(), session.getSessionId(), message.getMessageId(), null);
			}
		}

        Trace.T(" resend " + message.getMessageId());
    }
    public class PendingAudioPlay
    {
        /**
         * Listens for NOTIFY_MESSAGE_FILE_STATUS_CHANGED; broadcasts for any other session or
         * message id are ignored.
         */
        private SDKReceiver mRecver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter intentfilter)
            {
                intentfilter.addAction("NOTIFY_MESSAGE_FILE_STATUS_CHANGED");
            }

            @Override
            public void onReceive(String action, int cmd, Bundle data)
            {
                Trace.T(action + " " + data.toString());

                if (!action.equals("NOTIFY_MESSAGE_FILE_STATUS_CHANGED"))
                {
                    return;
                }
                String message_id = data.getString("message_id");
                String session_id = data.getString("session_id");
                if(!mSessionID.equals(session_id) ||!mMessageID.equals(message_id))
                {
                    return;
                }
                int state = data.getInt("status");
                // Status 2 keeps waiting, per its trace; any other status ends the wait, and only
                // status 3 starts playback.
                if(state == 2)
                {
                    Trace.T("ignore downloading state");
                    return;
                }
                
                // Unregistered before playing and removal, so a later broadcast cannot fire this
                // instance again.
                mRecver.unregReceiver();

                Trace.T(session_id + " " + message_id + " " + state);

                if (state == 3)
                {
                    play();
                }
                // Removes this instance from mPendingAudioPlay through the outer class;
                // onPendingAudioPlayReceived also calls stop, which unregisters again and drops
                // the delegate.
                IMControl.this.onPendingAudioPlayReceived(PendingAudioPlay.this);
            }
        };

        String mSessionID;
        String mMessageID;
        PendingAudioPlayDelegate mDelegate;
        /**
         * The receiver is registered in the constructor, so each instance listens from creation
         * until stop or a final status.
         */
        public PendingAudioPlay(final String  session_id, final String message_id, PendingAudioPlayDelegate delegate){
            mSessionID = session_id;
            mMessageID = message_id;
    
            mDelegate = delegate;
            Trace.T("waiting NOTIFY_MESSAGE_STATUS_CHANGED " + mMessageID);
            mRecver.regReceiver();
        }
        
        public boolean isSame(final String  session_id, final String message_id)
        {
            // Both ids must match; session_id and message_id must be non-null because equals is
            // called on them.
            return session_id.equals(mSessionID) && message_id.equals(mMessageID);
        }
        
        public void stop()
        {
            // Unregisters and drops the delegate, so a wait stopped early never reaches
            // onPlayReady.
            mRecver.unregReceiver();

            mDelegate = null;
        }
        
        protected void play()
        {
            // The delegate is cleared after the call, so onPlayReady fires at most once per
            // instance.
            if (mDelegate != null)
            {
                mDelegate.onPlayReady(mSessionID, mMessageID);
            }
            mDelegate = null;
        }

    }
    
    public void onPendingAudioPlayReceived(PendingAudioPlay play)
    {
        // Called from the receiver on a final status; by then play() has already used and cleared
        // the delegate when the status was 3.
        play.stop();
        mPendingAudioPlay.remove(play);
    }
    public void stopAllPendingPlay()
    {
        // Stops each pending instance, unregistering its receiver, then empties the list; the
        // for-each is not disturbed because stop does not change the list.
        Trace.T();
        
        for(PendingAudioPlay p : mPendingAudioPlay)
        {
            p.stop();
        }
        mPendingAudioPlay.clear();
    }
    
    public interface PendingAudioPlayDelegate
    {
        void onPlayReady(String session_id, String message_id);
    }
    
    /**
     * Pending waits, at most one per session and message pair; entries are added by addPendingPlay
     * and removed on a final status or by stopAllPendingPlay.
     */
    private ArrayList<PendingAudioPlay> mPendingAudioPlay = new ArrayList<PendingAudioPlay>();
    
    public void addPendingPlay(final String  session_id, final String message_id, PendingAudioPlayDelegate delegate)
    {
        Trace.T(session_id + " " + message_id);
        // A second request for the same pair is ignored, so the first delegate stays the one
        // notified.
        for(PendingAudioPlay a : mPendingAudioPlay)
        {
            if(a.isSame(session_id, message_id))
            {
                Trace.T("exist");
                return;
            }
        }
        
        mPendingAudioPlay.add(new PendingAudioPlay(session_id, message_id, delegate));
    }

    protected boolean isPendingPlayExist()
    {
        // True while any wait is still registered.
        return !mPendingAudioPlay.isEmpty();
    }
    /**
     * One-shot waiter for an undo reply: request stores the message id as key, registers the
     * receiver and sends the request; the first NOTIFY_MESSAGE_UNDO_MESSAGE broadcast whose KEY
     * equals that id unregisters it and reports the outcome.
     */
    private abstract class UndoMessageImpl {
        
        private String mKey;
        abstract protected void onResult(boolean success);
        
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter intentfilter)
            {
                intentfilter.addAction("NOTIFY_MESSAGE_UNDO_MESSAGE");
            }

            @Override
            public void onReceive(String action, int cmd, Bundle data)
            {
                if(action.equals("NOTIFY_MESSAGE_UNDO_MESSAGE")){
                    String key = data.getString("KEY");
                    // Replies for other keys are ignored, so several undo waiters can be
                    // registered at once.
                    if(key.equals(mKey))
                    {
                        Trace.T("recved resp " + mKey + " " + cmd);
                        m_receiver.unregReceiver();
                        
                        // Success means cmd 1048579, and only then is the chat list refresh
                        // broadcast; any other cmd reports false.
                        onResult(cmd == 1048579);
                        
                        if (cmd == 1048579)
                        {
                            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
                        }
                    }
                }
            }
        };
        
        public void request(CinRequest request, String key)
        {
            mKey = key;
            
            // The receiver is registered before the request is sent so a fast reply cannot arrive
            // unheard.
            m_receiver.regReceiver();

            RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
        }
        
    }
    public boolean broadcast_contacts_txt_message(List<TContact> contacts, String content)
    {
        // Contacts with a user id of 0 or less are skipped, and if none remain nothing is sent.
        // Example: contacts with ids 12, 0 and 40 yield recipients [12, 40].
        if (content == null || content.length() <= 0)
        {
            Trace.T("空消息，抛弃");
            return false;
        }
        if (contacts == null || contacts.size() <= 0)
        {
        	Trace.T("空联系人，抛弃");

            return false;
        }
        ArrayList<Long> ids = new ArrayList<Long>();
        for (TContact contact : contacts)
		{
            if (contact.getUserId() > 0)
            {
                ids.add(contact.getUserId());
            }
        }
        if (ids.size() == 0)
        {
        	Trace.T("空ids，抛弃");

            return false;
        }

        // Built and saved like broadcast_txt_message, under the fixed id "_multiple".
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createMultiSession(0, null, 1);
        MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createMessage(session, 0, content, null, null);
        messageText.setUserIds(ids);
        
        RCSAppContext.getInstance().getMessageManager().updateMessage(messageText, "_multiple");
        notifyMessageCreated(session);
        sendMessageBySession(session, messageText);
      
        return true;
    }

    private long get_unread_msg_count()
    {
        // Cast to int by getAllUnreadMessageCount, its only reader in this class.
        return RCSAppContext.getInstance().getSessionManager().getUnreadMsgCount();
    }
    public synchronized void deleteMessageFromLocal(RCSSession session, List<String> messageId)
    {
    	// Same session lookup as deleteMessage, but only the listed ids go to
    	// deleteMessageJustChangeIsDelete, a null or empty list does nothing, and the session
    	// itself is never removed; synchronized on the instance.
    	if (session == null)
    	{
    		return;
    	}
    	
    	long peerId = session.getPeerId();
        if(peerId == 0 && session.getSessionType() != 1)
    	{
    		return;
    	}

    	Trace.T("deleteMessage " + peerId);

    	RCSSession s = null;
    	 if (session.getSessionType() != 1)
         {
    	s = RCSAppContext.getInstance().getSessionManager().findSession(peerId, null);
         }
    	 else
    	 {
    		 s = RCSAppContext.getInstance().getSessionManager().findSessionBySessionId(session.getSessionId());
    	 }
    	

    	if (s == null)
    	{
    		Trace.T("deleteMessage no session " + peerId);

    		return;
    	}

    	RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();

    	boolean toBeFlush = false;
    	if (messageId != null && !messageId.isEmpty())
    	{
    		toBeFlush = RCSAppContext.getInstance().getMessageManager().deleteMessageJustChangeIsDelete(messageId, peerId, s.getSessionId());

    	}

    	// The refresh is broadcast only when the delete reported a change and the session is the
    	// open one.
    	if (toBeFlush && current_session != null && current_session.getSessionId().equals(s.getSessionId()))
    	{
    		RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
    	}

    
    }

    public List<SearchResultInfo> searchMessageByKeyWord_V5(String keyword, int queryNums)
	{
	    List<SearchResultInfo> resultInfos = new ArrayList<SearchResultInfo>();		
	    int resultNums = 0;		
	    // A null or empty keyword returns an empty list at once.
	    if(keyword==null)return resultInfos;
	    
	    if(keyword != null && keyword.equals(""))return resultInfos;
	    
	    	List<RCSSession> sessionlist = fetch_session_list();

	    if (sessionlist == null || sessionlist.size() <= 0)
	    	return resultInfos;
	    else
	    {
	    	for (RCSSession session : sessionlist)
	    	{
	    	    // queryNums limits sessions with hits, not messages. With queryNums 2 and sessions
	    	    // A (3 hits), B (none), C (1) and D (1), the result is a grouped entry for A and a
	    	    // single entry for C, and D is never examined.
	    	    if(resultNums >= queryNums) break;
	    	    // Only session types 0, 2 and 8, the types this class uses for one-to-one, group
	    	    // and organize sessions, are searched.
	    	    if(session != null && (session.getSessionType() == 0 ||
	    	            session.getSessionType() == 2 ||
	    	            session.getSessionType() == 8))
	    	    {
	    	        List<SearchResultInfo> subInfos = new ArrayList<SearchResultInfo>();
	    			List<MessageBase> messagelist = RCSAppContext.getInstance().getMessageManager().getAllMessages(session.getSessionId());
	    			if (messagelist != null && messagelist.size() > 0)
	    			{
	    				int count = messagelist.size();
	    				for (int i = 0; i <= count - 1; i++)
	    				{
	    					MessageBase message = messagelist.get(i);
	    					if (message != null)
	    					{
	    						// Types 0 and 55, the types created by the text and at-text
	    						// senders here; matching is case-sensitive through contains.
	    						if (message.getType() == 0 || message.getType() == 55)
	    						{
	    							if (message.getContent() != null)
	    							{
	    								String content = message.getContent();
	    								if (content.contains(keyword))
	    								{
	    								    // The index i into the getAllMessages list is stored
	    								    // with each hit, along with the message's time and id.
	    								    SearchResultInfo info = new SearchResultInfo(1, 2, message.getContent(),session, i, -1,message.getDateTime(),message.getMessageId());
	    								    subInfos.add(info);
	    								}
	    							}
	    						}
	    					}
	    				}
	    			}
	    				
	    			if(subInfos.size()>0)
	    			{
	    			    // One hit yields a single entry rebuilt from it; several yield one
	    			    // aggregate entry with the hit count, selection -1, time 0 and id "-1",
	    			    // carrying the hits as sub results.
	    			    if(1 == subInfos.size()){
	    			        SearchResultInfo info = new SearchResultInfo(1, 2, subInfos.get(0).getSearchResultContent(),session, subInfos.get(0).getSeletionNum(), -1,subInfos.get(0).getDataTime(),subInfos.get(0).getmId());
                        resultInfos.add(info);
	    			        
	    			        resultNums = (resultNums + 1);
	    			    }else{
	    			        SearchResultInfo multiInfo = new SearchResultInfo(1, 1, "",session, -1, subInfos.size(),0L,"-1");//set subInfos flag
	    			        multiInfo.setSubSearchResultInfos(subInfos);
	    			        resultInfos.add(multiInfo);
	    			        
	    			        resultNums = (resultNums + 1);
	    			    }
	    			}
	    	    }
	    	}
	    }
	    
		return resultInfos;
	}


	public List<SearchResultInfo> searchGroupByKeyWord_V5(String keyword, int queryNums)
	{
	    List<SearchResultInfo> resultInfos = new ArrayList<SearchResultInfo>();
	    
	    // A null or empty keyword returns an empty list at once.
	    if(keyword==null)return resultInfos;
	    
	    if(keyword != null && keyword.equals(""))return resultInfos;
	    
        List<RCSGroup> groupList = GroupDAO.getGroupList(null);
        if (groupList != null && groupList.size() > 0)
        {
        	Trace.T("find in group" + System.currentTimeMillis());

        	if (groupList != null && groupList.size() > 0)
        	{
        		// First pass: groups whose name contains the keyword are added and removed from
        		// groupList, so the member pass below skips them.
        		Iterator<RCSGroup> iterator = groupList.iterator();
        		while (iterator.hasNext())
        		{
        			RCSGroup group = iterator.next();
        			if (!TextUtils.isEmpty(group.groupName)&&group.groupName.contains(keyword))
        			{
                            SearchResultInfo searchInfo = new SearchResultInfo(8, 2, "",
                                    group, 0, -1, 0L, "-1");
        			    resultInfos.add(searchInfo);

        				Trace.T("name--" +searchInfo);
        				queryNums--;
        				iterator.remove();
        			}
        			// queryNums counts down per added result and the search stops the moment it
        			// reaches 0, so a starting limit of 3 returns at most 3 entries across both
        			// passes.
        			if (queryNums == 0)
        			{
        				return resultInfos;
        			}
        		}
        		for (RCSGroup group : groupList)
        		{
        			StringBuilder builder = new StringBuilder();
        			// Members come from GroupMappingDAO plus the user's own id, so a keyword found
        			// in the user's own display name matches every group not already found by
        			// name.
        			List<Long> idList = GroupMappingDAO.getGroupMemberUserId(null, group.groupId);
        			idList.add(RCSAppContext.getInstance().getSelfContact().getUserId());
        			for (Long id : idList)
        			{
        			    TContact idContact = RCSAppContext.getInstance().getContactManager().getContactByUserId(id);

        				if (idContact != null)
        				{
        				    
        					// The first member whose display name contains the keyword becomes the
        					// result text and ends the member loop, so each group yields at most
        					// one member match.
        					if (idContact.getDisplayName().contains(keyword))
        					{
                            builder.append(idContact.getDisplayName());
                              if(!TextUtils.isEmpty(builder.toString().trim())){
                            	resultInfos.add(new SearchResultInfo(8, 2,builder.toString(),group, 0, -1,0L,"-1"));
                                queryNums--;
                            }
        					    break;
        					}
        				}
        			}
        			if (queryNums == 0)
        			{
        				return resultInfos;
        			}
        		}
        	}
        }
        
		return resultInfos;
	}


	public List<SearchResultInfo> searchOrganizeByKeyWord_V5(String keyword, int queryNums)
	{
	    List<SearchResultInfo> resultInfos = new ArrayList<SearchResultInfo>();
        
        if(keyword==null)return resultInfos;
        
        if(keyword != null && keyword.equals(""))return resultInfos;
        
        // Same two passes as searchGroupByKeyWord_V5, for organizes, with result kind 16 instead
        // of 8.
        List<Organize> groupList = OrganizeDAO.getOrganizeList(null);
        
        if (groupList.size() > 0)
        {
        	Trace.T("find in organize" + System.currentTimeMillis());

        		Iterator<Organize> iterator = groupList.iterator();
        		while (iterator.hasNext())
        		{
        		    Organize group = iterator.next();
        			if (!TextUtils.isEmpty(group.groupName)&&group.groupName.contains(keyword))
        			{
                            SearchResultInfo searchInfo = new SearchResultInfo(16, 2, "",
                                    group, 0, -1, 0L, "-1");
        			    resultInfos.add(searchInfo);

        				Trace.T("name--" +searchInfo);
        				iterator.remove();
        				queryNums--;
        			}
        			if (queryNums == 0)
        			{
        				return resultInfos;
        			}
        		}
                for (Organize group : groupList)
                {
                    StringBuilder builder = new StringBuilder();
                    List<Long> idList = OrganizeMappingDAO.getOrganizeMemberUserId(null, group.groupId);
                    idList.add(RCSAppContext.getInstance().getSelfContact().getUserId());
                    for (Long id : idList)
                    {
                        TContact idPersonalContact = RCSAppContext.getInstance().getContactManager().getContactByUserId(id);

                        if (null != idPersonalContact)
                        {
                            
                            if (idPersonalContact.getDisplayName().contains(keyword))
                            {
                                builder.append(idPersonalContact.getDisplayName());
                                break;
                            }
                        }
                    }
                    // builder holds at most one name, added only when a member matched, so a blank
                    // builder means no match for this organize.
                    if(!builder.toString().trim().equals("")){
                    	resultInfos.add(new SearchResultInfo(16, 2, builder.toString(), group, 0, -1,0L,"-1"));
                        queryNums--;
                    }
        			if (queryNums == 0)
        			{
        				return resultInfos;
        			}
                }
        }
        
		return resultInfos;
	}

    /*
	 * 通过key word来搜索fav
	 * 图文key为第一条entity的title
	 */
    public List<SearchResultInfo> searchFavoriteByKeyWord(String keyword, int queryNums) {
        // Scans the user's favorites in stored order; queryNums limits the results counted by the
        // title and text branches.
        Trace.T("search favorte start" + System.currentTimeMillis());
        List<SearchResultInfo> infos = new ArrayList<>();

        // A null or empty keyword returns an empty list at once.
        if (keyword == null)
            return infos;

        if (keyword != null && keyword.equals(""))
            return infos;
        List<FavoriteMsgInfo> favorites = FavoriteMsgDAO.getList(null, RCSAppContext.getInstance().mAccount.userId);
        if (null != favorites && favorites.size() > 0) {
            int resultNums = 0;
            for (FavoriteMsgInfo favoriteMsgInfo : favorites) {
                if (resultNums >= queryNums) {
                    break;
                }

                // Favorites without a message object are skipped.
                if (null == favoriteMsgInfo.message) {
                    continue;
                }
                //图文的判断  title
                if (favoriteMsgInfo.message.getType() == 14) {
                    // Only the first entity of the list is examined, and the result carries that
                    // entity's date.
                    Iterator<ImageTextEntity> iterator = ((MessageImageText) favoriteMsgInfo.message).getList().iterator();
                    if (iterator.hasNext()) {
                        ImageTextEntity entity = iterator.next();
                        if (entity.getTitle() != null && !TextUtils.isEmpty(entity.getTitle()) && entity.getTitle().contains(keyword)) {
                            infos.add(new SearchResultInfo(64, 2, entity.getTitle(), favoriteMsgInfo, 0, -1, entity.getDate(), "-1"));
                            resultNums = (resultNums + 1);
                        }
                    }
                }
                //基本文本消息
                if (favoriteMsgInfo.message.getType() == 0 || favoriteMsgInfo.message.getType() == 55
                               || favoriteMsgInfo.message.getType() == 50) {
                    // Text-like types 0, 55 and 50 match on their content; each match counts
                    // toward queryNums.
                    if (favoriteMsgInfo.message.getContent() != null && !TextUtils.isEmpty(favoriteMsgInfo.message.getContent())) if (favoriteMsgInfo.message.getContent().contains(keyword)) {
                        infos.add(new SearchResultInfo(64, 2, favoriteMsgInfo.message.getContent(), favoriteMsgInfo, 0, -1, favoriteMsgInfo.message.getDateTime(), "-1"));
                        resultNums = (resultNums + 1);
                    }
                }

                //图片消息
                //视频
                //语音
                if (favoriteMsgInfo.message.getType() == 2 || favoriteMsgInfo.message.getType() == 10 || favoriteMsgInfo.message.getType() == 3) {
                    // Media favorites match on the sender name from getFromName; these additions
                    // do not increase resultNums.
                    if (getFromName(favoriteMsgInfo.message).contains(keyword)) {
                        infos.add(new SearchResultInfo(64, 2, getFromName(favoriteMsgInfo.message), favoriteMsgInfo, 0, -1, favoriteMsgInfo.message.getDateTime(), "-1"));
                    }
                }
            }
        }

        Trace.T("search favorte end" + System.currentTimeMillis());
        return infos;
    }

    private String getFromName(MessageBase message) {
        // Resolves a sender name by id category: users give the name stored on the message, groups
        // the group name, public accounts the followed entity's name; system ids, other ids and a
        // non-positive from id give an empty string, never null.
        String name = "";

        if (message.getFrom() > 0) {
            long fromId = message.getFrom();
            if (SDKApp.app().isUser(fromId)) {
                name = message.getFromName();
            } else if (SDKApp.app().isGroup(fromId)) {
                RCSGroup group = Groups.inst().get_detail_by_group_id(fromId);
                if (group != null && group.groupName != null) {
                    name = group.groupName;
                }
            } else if (SDKApp.app().isPublicAccount(fromId)) {
                PublicEntity entity = Publics.inst().FindPublicFromFocusList(fromId);
                if (entity != null && entity.getName() != null) {
                    name = entity.getName();
                }
            } else if (SDKApp.app().isSystem(message.getFrom())) {
            }

        }

        return name;
    }

	public void fetch_message_list(long peerId, String sessionId, int queryNums,MessageFetchResult resultHandler)
	{
			
			// Same as the four-argument fetch_message_list but capped with getMessagesLimitcount;
			// resultHandler must be non-null.
			RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(peerId, sessionId);
			if (session == null)
			{
				resultHandler.message_list_fetched(null, new ArrayList<MessageBase>());
			}
			else
			{
				resultHandler.message_list_fetched(null, RCSAppContext.getInstance().getMessageManager().getMessagesLimitcount(session.getSessionId(),queryNums));
			}
			
	}
	
	public void send_public_forward(long peerId, MessageForward msgForward)
    {
        Trace.T("send_image " + peerId);

        // Rebuilds a forward message in the target session from the source's fields and sends it
        // through sendMessageForwardBySession.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
        MessageForward messageForward = RCSAppContext.getInstance().getMessageManager().createMessage(session, msgForward.getTitle(), msgForward.getImageId(),msgForward.getImageSize(),
        		msgForward.getDescription(), msgForward.getPlatformId(), msgForward.getPlatformName(),msgForward.getImagetextType(),msgForward.getUrl(),msgForward.getPublicMessageId());

		notifyMessageCreated(session);
		sendMessageForwardBySession(session, messageForward, null);
    }
	
    private void sendMessageForwardBySession(RCSSession session, MessageForward messageForward, String phoneNumber)
    {
        // Unlike sendMessageBySession, the message object and peer id go to the AIDL manager, and
        // the session type is not mapped, so organize sessions pass type 8 here.
        if (messageForward != null)
        {
            
            if (RCSAppContext.getInstance().getSessionManager() != null)
            {
            	Trace.T("sessionid is:"+session.getSessionId()+"    messageForward messageid is:"+messageForward.getMessageId());
                    RCSAppContext.getInstance().getSessionManager().setSessionLastMessage(messageForward, session);
            }
            if (RCSAppContext.getInstance().getAidlManager() != null)
            {
                RCSAppContext.getInstance().getAidlManager().sendMessageForward(session.getPeerId(), session.getSessionType(), session.getSessionId(), messageForward,phoneNumber);
                
            }
        }
    }

    
	public void group_send_public_forward(RCSGroup group, MessageForward msgForward)
	{
		// group is dereferenced without a test, so callers must pass a non-null group.
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(group.groupId, null, 2);
		MessageForward messageForward = RCSAppContext.getInstance().getMessageManager().createMessage(session, msgForward.getTitle(), msgForward.getImageId(),msgForward.getImageSize(),
                msgForward.getDescription(), msgForward.getPlatformId(), msgForward.getPlatformName(),msgForward.getImagetextType(),msgForward.getUrl(),msgForward.getPublicMessageId());
		notifyMessageCreated(session);
		sendMessageForwardBySession(session, messageForward, null);
	}
	
    public void organize_send_public_forward(Organize organize, MessageForward msgForward )
    {
        // Same rebuild as the group variant, in a type 8 session.
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(organize.groupId, null, 8);
        MessageForward messageForward = RCSAppContext.getInstance().getMessageManager().createMessage(session, msgForward.getTitle(), msgForward.getImageId(),msgForward.getImageSize(),
                msgForward.getDescription(), msgForward.getPlatformId(), msgForward.getPlatformName(),msgForward.getImagetextType(),msgForward.getUrl(),msgForward.getPublicMessageId());
        notifyMessageCreated(session);
        sendMessageForwardBySession(session, messageForward, null);
    }	
    
    public List<MessageBase> getAllMessages(String sessionId)
    {
        
        // Reads all messages from the message manager, unlike getAllMessagesCount, which asks the
        // AIDL manager.
        return RCSAppContext.getInstance().getMessageManager().getAllMessages(sessionId);
    }
    
    public int getAllMessagesCount(String sessionId)
    {
        // Counted through the AIDL manager rather than the message manager used by getAllMessages.
        return RCSAppContext.getInstance().getAidlManager().getMessageCount(sessionId);
    }
    public int handleForwardOrShareMessage(MessageBase message, int selectNum)
    {
        return RCSAppContext.getInstance().getMessageManager().handleForwardOrShareMessage(message,selectNum);
    }
    
    public int getMessageSelectNum(RCSSession session, String messageID)
    {
        
        // Returns how many messages follow the given one: with 10 messages and the id at index 7,
        // the result is 10 - 7 - 1 = 2. An id that is not found also returns 0, the same value as
        // the last message.
        if(session==null || messageID==null)return 0;
        
        int messageNum = 0;
        List<MessageBase> list = RCSAppContext.getInstance().getMessageManager().getAllMessages(session.getSessionId());
        if(list!=null && list.size()>0)
        {
            for(int i=0;i<=list.size()-1;i++)
            {
                if(messageID.equalsIgnoreCase(list.get(i).getMessageId()))
                {
                    messageNum = (list.size()-i)-1;
                    break;
                }
            }
        }
        
        return messageNum;
    }
    
	public MessageBase getDraftMessage(String sessionId)
	{
		// Draft lookup goes to the message manager, while saving goes to the session manager.
		return RCSAppContext.getInstance().getMessageManager().findSessionDraftMessage(sessionId);
	}
	
	public void saveDraftMessage(String sessionId, String content)
	{
		Trace.T(sessionId +" "+content);
		RCSAppContext.getInstance().getSessionManager().saveDraftMessage(sessionId, content);
		
	}
	
	public void saveDraftMessage(String sessionId, String content, AtSomebodyModel[] atSomeModels)
    {
        Trace.T(sessionId +" "+content);
        // The AtSomebodyModel array is encoded with model2bytes before being stored with the
        // draft.
        RCSAppContext.getInstance().getSessionManager().saveDraftMessage(sessionId, content, model2bytes(atSomeModels));
        
    }
	
	public byte[] model2bytes(AtSomebodyModel[] atSomeModels)
    {
        // Each model becomes a nested message with headers 1 to 6 for user id, user name, name
        // with at, length, text before and text after, stored as one body of the outer message;
        // byte2model reads the same header numbers back. An empty array gives an outer message
        // with no bodies.
        CinMessage message = new CinMessage((byte) 2);
        ArrayList <CinBody> bodylist= new ArrayList <CinBody> ();
        for (AtSomebodyModel model : atSomeModels)
        {
            CinMessage msg=new CinMessage((byte) 2);
            msg.addHeader(new CinHeader((byte) 1, model.getUserId()));
            msg.addHeader(new CinHeader((byte) 2, model.getUserName()));
            msg.addHeader(new CinHeader((byte) 3, model.getUserNameWithAt()));
            msg.addHeader(new CinHeader((byte) 4, model.getLength()));
            msg.addHeader(new CinHeader((byte) 5, model.getStr_before()));
            msg.addHeader(new CinHeader((byte) 6, model.getStr_after()));
            CinBody body=new CinBody(msg.toBytes());
            bodylist.add(body);
        }
        message.addBodys(bodylist);
        return message.toBytes();
    }
	
	public List<AtSomebodyModel> byte2model(byte[] data)
	{
		List<AtSomebodyModel> list = new ArrayList<AtSomebodyModel>();
		// Each body is parsed back into one model in the order written; header 4 is read as int64
		// and cast to int.
		CinMessage message = CinMessageReader.parse(data);

		for (CinBody body : message.getBodys())
		{
			CinMessage bodyMsg = CinHelper.parseMsgFromBody(body);
			AtSomebodyModel model = new AtSomebodyModel(0);
			model.setUserId(bodyMsg.getHeader((byte) 1).getInt64());
			model.setUserName(bodyMsg.getHeader((byte) 2).getString());
			model.setUserNameWithAt(bodyMsg.getHeader((byte) 3).getString());
			model.setLength((int) (bodyMsg.getHeader((byte) 4).getInt64()));
			model.setStr_before(bodyMsg.getHeader((byte) 5).getString());
			model.setStr_after(bodyMsg.getHeader((byte) 6).getString());
			
			list.add(model);
		}
		return list;
		
	}
	
    public boolean isAtMe(RCSSession session)
    {
        // Asks MessageDAO's getUnreadMessageWithAt for the session; false without a context or
        // session.
        if (RCSAppContext.getInstance().getContext() != null && session != null)
        {
            return MessageDAO.getUnreadMessageWithAt(RCSAppContext.getInstance().getContext().getContentResolver(), session.getSessionId());
        }
        return false;
    }
    public synchronized void clearAtMe(RCSSession session)
    {
        // synchronized on the instance; without a context or session nothing is cleared.
        if (RCSAppContext.getInstance().getContext() != null && session != null)
        {
            MessageDAO.clearAtMeMessage(RCSAppContext.getInstance().getContext().getContentResolver(), session.getSessionId());
        }
    }
    public void send_fileLink_message(long peerId, String file_name, long file_size, String file_id, String file_decrypt_key, String file_ttl){
    	RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);

    	// The message id is generated here so the tracking call can reuse it; type 1 maps
    	// file_name to contentText, file_size to userid, file_id to fileId, the decrypt key to
    	// fileKey and file_ttl to fileName.
    	String messageID =CinHelper.getHexUUID();
    	
    	sendMessageOutLinkBySession(session, messageID,(byte) 1, file_name,file_size,file_id,file_decrypt_key,file_ttl,null,null,null);

    	TContact contact = Contacts.inst().get_personal_card();
    	BuriedPoints.inst().updateBuriedPointPublic(15,null,contact.getUserId(),messageID,session.getPeerId()+"");
    	
	}
	public void group_send_fileLink_message(long peerId, String file_name, long file_size, String file_id, String file_decrypt_key, String file_ttl){
		RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 2);

		// Same mapping as send_fileLink_message, in a type 2 session.
		String messageID =CinHelper.getHexUUID();

		sendMessageOutLinkBySession(session,messageID,(byte) 1, file_name,file_size,file_id,file_decrypt_key,file_ttl,null,null,null);

    	TContact contact = Contacts.inst().get_personal_card();
    	BuriedPoints.inst().updateBuriedPointPublic(15,null,contact.getUserId(),messageID,session.getPeerId()+"");
	}
	public void send_fileLink_message(RCSSession sessionGroup, String file_name, long file_size, String file_id, String file_decrypt_key, String file_ttl){

		// For an existing session, with the same argument mapping and tracking code 15.
		String messageID =CinHelper.getHexUUID();
		
		sendMessageOutLinkBySession(sessionGroup, messageID,(byte) 1, file_name,file_size,file_id,file_decrypt_key,file_ttl,null,null,null);

		TContact contact = Contacts.inst().get_personal_card();
		BuriedPoints.inst().updateBuriedPointPublic(15,null,contact.getUserId(),messageID,sessionGroup.getPeerId()+"");
	}
	

    public void send_shareLink_message(RCSSession session, String sendName, long sendUserId, String iconId, String iconDecryptKey, String title, String desc, String shareUrl)
    {
        String messageID = CinHelper.getHexUUID();

        // Type 2 arguments are positional: sendName, sendUserId and iconId fill contentText,
        // userid and fileId, iconDecryptKey fills fileName, and title, desc and shareUrl fill
        // shareUrl, sendName and sendIcon, so the sendIcon test receives shareUrl.
        sendMessageOutLinkBySession(session, messageID, (byte) 2, sendName, sendUserId, iconId, null, iconDecryptKey, title, desc,
                shareUrl);

        TContact contact = Contacts.inst().get_personal_card();
        // Tracking is recorded even when sendMessageOutLinkBySession returns without sending.
        BuriedPoints.inst().updateBuriedPointPublic(16, null, contact.getUserId(), title, session.getPeerId() + "");
    }

    public void sendMessageOutLinkBySession(RCSSession session, String messageID, byte messageType, String contentText, long userid, String fileId, String fileKey, String fileName, String shareUrl, String sendName, String sendIcon)
    {
        // 分享链接消息必须带图标
        if (messageType == 2)
        {
            if (sendIcon == null)
            {
                return;
            }
        }
        // The message manager builds the link message from the caller's message id, then the usual
        // refresh and send follow.
        MessageMultiple messageMultiple =  RCSAppContext.getInstance().getMessageManager().createMessageOutLink(session, messageID, messageType,  contentText, userid,  fileId,  fileKey,  fileName, shareUrl,sendName,sendIcon);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageMultiple);
    
    }
    
    
    public void sendTextMessageBySession(RCSSession session, String content, String userIds)
    {
        // Sends type 0 text into an existing session without any validation.
        MessageBase textMessage = RCSAppContext.getInstance().getMessageManager().createMessage(session, 0, content, null, null);
        notifyMessageCreated(session);
        sendMessageBySession(session, textMessage);
    }
    
    public void sendImageMessageBySession(RCSSession session, Uri uri, String userIds)
    {
        // The session's burn flag decides whether the image is created as a burn message.
        MessageBase messageImage = createImageMessage(uri, session, session.isBurnSession());
		notifyMessageCreated(session);
		sendMessageBySession(session, messageImage);   
    }
    
    public void sendFileMessageBySession(RCSSession session, String path)
    {
        // Sends the given path as a type 4 file directly, without size checks or the decrypt step.
        MessageBase messageFile = RCSAppContext.getInstance().getMessageManager().createMessage(session, 4, null, path, null);
        
        notifyMessageCreated(session);
        sendMessageBySession(session, messageFile);
    }
    
    public CharSequence getSmileyCharSequenceSamleSize(CharSequence text, float smileySize, boolean enableSpread)
    {
        // Same 1.1 scaling as getSmileyCharSequence: 20.0f becomes 22.
        return RCSAppContext.getInstance().getSmileyManager().getSmileyCharSequence(text, (int)(smileySize* 1.1), enableSpread);
    }
    /**
     * 获取所有会话未读消息数量（总未读消息数）
     * @return
     */
    public synchronized int getAllUnreadMessageCount()
    {
       // synchronized on the instance; the long count from the session manager is cast to int.
       return (int)get_unread_msg_count();
    }
    
    public void fetch_burn_message_list(long peerId, String sessionId, MessageFetchResult resultHandler)
    {
            // Synchronous burn-message fetch; resultHandler must be non-null.
            RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(peerId, sessionId);
            if (session == null)
            {
                resultHandler.message_list_fetched(null, new ArrayList<MessageBase>());
            }
            else
            {
                resultHandler.message_list_fetched(null, RCSAppContext.getInstance().getMessageManager().getBurnMessages(session.getSessionId()));
            }
    }
    
    public void init_burn_session(String sessionId)
    {
        // Order: flag the session, reset its burn unread count, notify the main tab, clear the
        // burn cache, burn the session's messages, then send a read reply with the burn flag true.
        RCSSession session = getSessionById(sessionId);
        if(session != null)
        {
            session.setIsBurnSession(true);
            RCSAppContext.getInstance().getSessionManager().updateSessionBurnUnreadCount(session, 0);
        }
        RCSAppContext.getInstance().getSessionManager().notifyMainTabChange(false);
        RCSAppContext.getInstance().getMessageManager().clearAllBurnMessagesCache();
        RCSAppContext.getInstance().getMessageManager().burnAllMessagesInSession(sessionId);
        // The read reply needs the session, the AIDL manager and a logged-in account with a
        // non-zero user id.
        if (RCSAppContext.getInstance().getAidlManager() != null && session != null)
        {
            if (RCSAppContext.getInstance().mAccount != null && RCSAppContext.getInstance().mAccount.userId != 0)
            {
                CinRequest request = MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false,true);

                RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
            }
        }
    }
    
    public void exit_burn_session(String sessionId)
    {
        // Only the burn flag is cleared; the caches are left as they are.
        RCSSession session = getSessionById(sessionId);
        if(session != null)
        {
            session.setIsBurnSession(false);
        }
    }
    
    public void read_burn_message(String burnSessionId, String messageId)
    {
        // Delegates burn-message reading to the message manager by session and message id.
        RCSAppContext.getInstance().getMessageManager().readBurnMessage(burnSessionId, messageId);
    }
    /**
     * 发送阅后即焚文字消息
     * @param peerId 
     * @param content 文字内容
     */
    public void send_burn_txt_message(long peerId, String content)
    {
        // Same checks as send_txt_message, with the message created by createBurnMessage.
        if (peerId == 0 || content == null)
        {
            return;
        }

        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
        MessageBase messageText = RCSAppContext.getInstance().getMessageManager().createBurnMessage(session, 0, content, null, null);
        notifyMessageCreated(session);
        sendMessageBySession(session, messageText);
    }
	
	   public void send_burn_image(long peerId, Uri imgUri)
	    {
	        Trace.T("send_image " + peerId);

	        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
	        // true makes createImageMessage use createBurnMessage for the image.
	        MessageBase messageImage = createImageMessage(imgUri, session,true);

			notifyMessageCreated(session);
			sendMessageBySession(session, messageImage);
	    }

        public void send_burn_image(long peerId, List<PictureInfo> pictures)
        {
            Trace.T("send_image " + peerId);

            RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);

            // true makes sendMultiImageMessage create the message with createBurnMessage.
            sendMultiImageMessage(pictures, session,true);
        }
        public void send_burn_audio(long peerId, String audioPathFile, int audioTime)
        {
            
            Trace.T("send_audio " + peerId);

            RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(peerId, null, 0);
            // Burn audio: created with createBurnMessage, then the duration is set and the message
            // saved again.
            MessageMultiple messageAudio = (MessageMultiple) RCSAppContext.getInstance().getMessageManager().createBurnMessage(session, 3, null, audioPathFile, null);
            messageAudio.setTotalTime(audioTime);

            RCSAppContext.getInstance().getMessageManager().updateMessage(messageAudio, session.getSessionId());
            notifyMessageCreated(session);
            sendMessageBySession(session, messageAudio);
        }
        
        public void fetch_burn_next_page_message_list(long peerId, List<MessageBase> backList, final MessageFetchResult resultHandler){
            
            // Same paging as fetch_next_page_message_list, using getEarlyBurnMessage; here the
            // parameter is named as the peer id it is.
            if (peerId == 0)
            {
                Trace.T("parameter error");
                return;
            }
            if (resultHandler == null)
            {
                Trace.T("parameter error");
                return;
            }
            Trace.T(peerId);
            
            final List<MessageBase> backList_f = new ArrayList<MessageBase>();
            if (backList != null)
            {
                backList_f.addAll(backList);
            }
            final RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(peerId, null);
            if (session == null)
            {
                resultHandler.message_list_fetched(null, backList_f);
            }
            else
            {
                new Thread()
                {
                    public void run()
                    {
                        final List<MessageBase> earlyList = RCSAppContext.getInstance().getMessageManager().getEarlyBurnMessage(backList_f, session.getSessionId());
                        RCSAppContext.getInstance().mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (earlyList != null)
                                {
                                    resultHandler.message_list_fetched(null, earlyList);
                                }
                                else
                                {
                                    resultHandler.message_list_fetched(null, backList_f);
                                }
                            }

                        });
                    };
                }.start();

            }
        }
        /**
         * 拉取 音视频的 离线消息
         */
        public void getOfflineAVMessage(){
        	
        	// Sends the offline request only when mSelfContact is set, using its user id.
        	if(RCSAppContext.getInstance().mSelfContact !=null ){
        		RCSAppContext.getInstance().getAidlManager().sendCinMessage(MessageBroker.getOfflineAVMessage(RCSAppContext.getInstance().mSelfContact.getUserId()));
				
			}
        	
        	
        }
}
