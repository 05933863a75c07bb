/*
 * Turns an incoming CinMessage carrying call signalling into the matching BaseAVMessage subclass.
 * makeAVMessage parses an inner message from the outer body and takes the sender from outer header
 * 1. It then switches on the inner type header to build an invite, accept, hangup, media change,
 * member change, ringing or location message, checking each case's required headers with
 * hasHeaders first. An unparsable body, missing required headers or an unknown type give null
 * instead of a message. Every built message gets a hex message id before it is returned.
 */
package com.obvalin.cakecalllib.cake;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.obvalin.cakecalllib.CallLocationManager;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.message.BaseAVMessage;
import com.obvalin.cakecalllib.message.CallAcceptMessage;
import com.obvalin.cakecalllib.message.CallHangupMessage;
import com.obvalin.cakecalllib.message.CallInviteMessage;
import com.obvalin.cakecalllib.message.CallLocationMessage;
import com.obvalin.cakecalllib.message.CallModifyMediaMessage;
import com.obvalin.cakecalllib.message.CallModifyMemberMessage;
import com.obvalin.cakecalllib.message.CallRingingMessage;
import com.obvalin.teatalk.application.RCSAppContext;

import java.util.ArrayList;
import java.util.List;

public class CakeCallUtils {

    /**
     *  接收到CakeCall消息 转换为BaseAVMessage
     */
    static public BaseAVMessage makeAVMessage(CinMessage message) {

    	// Stays null only on paths that return early, because each case assigns it before its
    	// break.
    	BaseAVMessage avMessage = null;
    	
    	// The call fields live in a second CinMessage encoded in the outer body. Outer header 1
    	// must also be present because it supplies the sender.
    	CinMessage CinBody = CinHelper.parseMsgFromBody(message.getBody());
    	if(CinBody == null || !message.containsHeader((byte) 1))
    		return null;

    	//获取sender
    	long sender = message.getHeader((byte) 1).getInt64();
    	
    	//会话类型值(1~3)对应的sessionType
    	int [] sessiontpyeMap = {0, 2, 8};
    	
    	//获取消息类型
    	int type = 0;
    	// With no type header, type stays 0, falls to default and returns null.
    	if(CinBody.containsHeader((byte) 1)){
    		type = (int)CinBody.getHeader((byte) 1).getInt64();
    	}
    	
    	// Type 1 builds an invite, 2 an accept, 3 a hangup, 4 a media change, 5 a member change, 6
    	// a ringing message and 7 a location message. Each case first checks its required headers
    	// so the later getHeader calls find them.
    	switch(type){
    	case 1:
    		if(!hasHeaders(CinBody, (byte) 2, (byte) 3, (byte) 6))
    			return null;
    		CallInviteMessage inviteMessage = new CallInviteMessage();
    		avMessage = inviteMessage;
    		//获取音频种类
    		inviteMessage.setMediaType(RongCallCommon.CallMediaType.valueOf((int)CinBody.getHeader(
    				(byte) 2).getInt64()));
    		//获取id
    		inviteMessage.setCallId(CinBody.getHeader((byte) 3).getString());
    		//获取会话类型
    		long stype = CinBody.getHeader((byte) 6).getInt64();
    		// Wire session types 1 to 3 map through sessiontpyeMap to 0, 2 and 8. For example,
    		// stype 2 reads index 1 and sets 2. Values outside 1 to 3 leave the session type
    		// unset.
    		if(0L < stype && stype <= 3)
    			inviteMessage.setSessionType(sessiontpyeMap[(int)stype-1]);
    		
    		//获取会话id
    		long sesionId = sender;
    		// For stype 1 the session id is always the sender. Otherwise it is header 7 if
    		// present, else the sender. For example, stype 2 with header 7 = 500 gives 500, while
    		// stype 1 ignores header 7.
    		if(CinBody.containsHeader((byte) 7))
    			sesionId = CinBody.getHeader((byte) 7).getInt64();
    		if(stype==1L)
    			inviteMessage.setSessionId(sender);
    		else{
    			inviteMessage.setSessionId(sesionId);
    		}
    		//获取邀请channelList Invite KV多个
    		List<CinHeader> invites = CinBody.getHeaders((byte) 4);
    		// Each body header of type 4 adds one invited user id in arrival order. Duplicates are
    		// kept here, unlike in the member-change case.
    		List<Long> inviteUserList = new ArrayList<Long>();
    		for (CinHeader header : invites) {
    			inviteUserList.add(header.getInt64());
			}
    		inviteMessage.setInviteUserIds(inviteUserList);
    		
    		//获取sender
    		inviteMessage.setSender(message.getHeader((byte) 1).getInt64());
    		
    		//获取callDomain
    		if(CinBody.containsHeader((byte) 20))
    			inviteMessage.setCallDomain(CinBody.getHeader((byte) 20).getString());
    		break;
    	case 2:
    		if(!hasHeaders(CinBody, (byte) 2, (byte) 3, (byte) 6))
    			return null;
    		CallAcceptMessage acceptMessage = new CallAcceptMessage();
    		avMessage = acceptMessage;
    		//获取音频种类
    		acceptMessage.setMediaType(RongCallCommon.CallMediaType.valueOf((int)CinBody.getHeader(
    				(byte) 2).getInt64()));
    		//获取id
    		acceptMessage.setCallId(CinBody.getHeader((byte) 3).getString());
    		
    		//获取会话类型
    		stype = CinBody.getHeader((byte) 6).getInt64();
    		if(0L < stype && stype <= 3){
    			acceptMessage.setSessionType(sessiontpyeMap[(int)stype-1]);
    		}
    		
    		//获取回话id
    		sesionId = sender;
    		if(CinBody.containsHeader((byte) 7)){
    			sesionId = CinBody.getHeader((byte) 7).getInt64();
    		}
    		
    		if(stype==1L){
    			acceptMessage.setSessionId(sender);
    		}else{
    			acceptMessage.setSessionId(sesionId);
    		}
    		
    		acceptMessage.setSender(message.getHeader((byte) 1).getInt64());
    		break;
    	// The media change reads the same headers as the accept; only the built class differs.
    	case 4:
    		if(!hasHeaders(CinBody, (byte) 2, (byte) 3, (byte) 6))
    			return null;
    		CallModifyMediaMessage modifyMediaMessage = new CallModifyMediaMessage();
    		avMessage = modifyMediaMessage;
    		//获取音频种类
    		modifyMediaMessage.setMediaType(RongCallCommon.CallMediaType.valueOf((int)CinBody.getHeader(
    				(byte) 2).getInt64()));
    		//获取id
    		modifyMediaMessage.setCallId(CinBody.getHeader((byte) 3).getString());
    		//获取会话类型
    		stype = CinBody.getHeader((byte) 6).getInt64();
    		if(0L < stype && stype <= 3)
    			modifyMediaMessage.setSessionType(sessiontpyeMap[(int)stype-1]);
    		
    		//获取回话id
    		sesionId = sender;
    		if(CinBody.containsHeader((byte) 7))
    			sesionId = CinBody.getHeader((byte) 7).getInt64();
    		
    		if(stype==1L){
    			modifyMediaMessage.setSessionId(sender);
    		}else{
    			modifyMediaMessage.setSessionId(sesionId);
    		}
    		
    		modifyMediaMessage.setSender(message.getHeader((byte) 1).getInt64());
    		break;
    	case 5:
    		// Member changes also need header 5, the modify type, besides the headers the other
    		// call types need.
    		if(!hasHeaders(CinBody, (byte) 2, (byte) 3, (byte) 5, (byte) 6))
    			return null;
    		CallModifyMemberMessage modifyMemberMessage = new CallModifyMemberMessage();
    		avMessage = modifyMemberMessage;
    		//获取音频种类
    		modifyMemberMessage.setMediaType(RongCallCommon.CallMediaType.valueOf((int)CinBody.getHeader(
    				(byte) 2).getInt64()));
    		//获取id
    		modifyMemberMessage.setCallId(CinBody.getHeader((byte) 3).getString());
    		//获取会话类型
    		stype = CinBody.getHeader((byte) 6).getInt64();
    		if(0L < stype && stype <= 3)
    			modifyMemberMessage.setSessionType(sessiontpyeMap[(int)stype-1]);
    		
    		//获取回话id
    		sesionId = sender;
    		if(CinBody.containsHeader((byte) 7))
    			sesionId = CinBody.getHeader((byte) 7).getInt64();
    		if(stype==1L){
    			modifyMemberMessage.setSessionId(sender);
    		}else{
    			modifyMemberMessage.setSessionId(sesionId);
    		}
    		//获取邀请的userList
    		List<CinHeader> modifyheads = message.getHeaders();
    		List<Long> modifyInviteUserList = new ArrayList<Long>();
    		for(CinHeader header:modifyheads){
    			if(header.isTypeOf((byte) 22)){
    				long cid = header.getInt64();
    				if(!modifyInviteUserList.contains(cid)){
    					modifyInviteUserList.add(cid);
    				}
    			}
    		}
    		if(!modifyInviteUserList.contains(sender))
    			modifyInviteUserList.add(sender);
    		for (CinHeader header : CinBody.getHeaders((byte) 4)) {
    			long inviteUserId = header.getInt64();
    			if(!modifyInviteUserList.contains(inviteUserId))
    				modifyInviteUserList.add(inviteUserId);
    			
    			// hasSelf is set when any invited id from the body equals the current user's id
    			// from RCSAppContext. Outer type-22 headers and the sender do not count toward it.
    			if(inviteUserId == RCSAppContext.getInstance().getSelfContact().getUserId()){
    				modifyMemberMessage.setHasSelf(true);
    			}
    		}
    		
    		modifyMemberMessage.setInvitedList(modifyInviteUserList);
    		//获取Modifytype
    		modifyMemberMessage.setModifyMemType(RongCallCommon.CallModifyMemType.valueOf((int)CinBody.getHeader(
    				(byte) 5).getInt64()));
    		
    		modifyMemberMessage.setSender(message.getHeader((byte) 1).getInt64());
    		
    		//获取callDomain
    		if(CinBody.containsHeader((byte) 20))
    			modifyMemberMessage.setCallDomain(CinBody.getHeader((byte) 20).getString());
    		break;
    	case 3:
    		// A hangup also requires header 8, whose value becomes the disconnect reason.
    		if(!hasHeaders(CinBody, (byte) 2, (byte) 3, (byte) 6, (byte) 8))
    			return null;
    		CallHangupMessage hangupMessage = new CallHangupMessage();
    		avMessage = hangupMessage;
    		//获取id
    		hangupMessage.setCallId(CinBody.getHeader((byte) 3).getString());
    		//获取音频种类
    		hangupMessage.setMediaType(RongCallCommon.CallMediaType.valueOf((int)CinBody.getHeader(
    				(byte) 2).getInt64()));
    		//获取会话类型
    		stype = CinBody.getHeader((byte) 6).getInt64();
    		if(0L < stype && stype <= 3)
    			hangupMessage.setSessionType(sessiontpyeMap[(int)stype-1]);
    		//获取回话id
    		sesionId = sender;
    		if(CinBody.containsHeader((byte) 7))
    			sesionId = CinBody.getHeader((byte) 7).getInt64();
    		if(stype==1L){
    			hangupMessage.setSessionId(sender);
    		}else{
    			hangupMessage.setSessionId(sesionId);
    		}
    		hangupMessage.setSender(message.getHeader((byte) 1).getInt64());
    		//获取挂断原因
    		hangupMessage.setHangupReason(RongCallCommon.CallDisconnectedReason.valueOf((int)CinBody.getHeader(
    				(byte) 8).getInt64()));
    		break;
    	case 7:
    		// A location message needs only header 19, the request type. Status, coordinates and
    		// address are each optional and keep LocationResult's initial values when absent.
    		if(!hasHeaders(CinBody, (byte) 19))
    			return null;
    		CallLocationMessage CallLocMsg = new CallLocationMessage();
    		avMessage = CallLocMsg;
    		CallLocationManager.LocationResult result = new CallLocationManager.LocationResult();
			if(CinBody.containsHeader((byte) 9)){
				result.status = (int)CinBody.getHeader((byte) 9).getInt64();
			}
			if(CinBody.containsHeader((byte) 18)){
				// Coordinates arrive as integers scaled by one million, so 116397000 becomes
				// 116.397.
				result.longitude = CinBody.getHeader((byte) 18).getInt64() / 1.0e6;
			}
			if(CinBody.containsHeader((byte) 17)){
				result.latitude = CinBody.getHeader((byte) 17).getInt64() / 1.0e6;
			}
			if(CinBody.containsHeader((byte) 16)){
				result.address = CinBody.getHeader((byte) 16).getString();
			}
			CallLocMsg.setResult(result);
			CallLocMsg.setRequestType((int)CinBody.getHeader((byte) 19).getInt64());
			
			CallLocMsg.setSender(sender);
    		break;
    	case 6:
    		// A ringing message requires only headers 3 and 6 and sets no media type.
    		if(!hasHeaders(CinBody, (byte) 3, (byte) 6))
    			return null;
    		CallRingingMessage  CallRingMsg = new CallRingingMessage();
    		avMessage = CallRingMsg;
    		
    		//获取id
    		CallRingMsg.setCallId(CinBody.getHeader((byte) 3).getString());
    		
    		//获取会话类型
    		stype = CinBody.getHeader((byte) 6).getInt64();
    		if(0L < stype && stype <= 3)
    			CallRingMsg.setSessionType(sessiontpyeMap[(int)stype-1]);
    		//获取回话id
    		sesionId = sender;
    		if(CinBody.containsHeader((byte) 7))
    			sesionId = CinBody.getHeader((byte) 7).getInt64();
    		if(stype==1L){
    			CallRingMsg.setSessionId(sender);
    		}else{
    			CallRingMsg.setSessionId(sesionId);
    		}
    		CallRingMsg.setSender(sender);
    		break;
    	default:
    		return null;
    	}
    	
    	// The message id is the hex form of outer header 5's bytes, or of the bytes from
    	// CinHelper.getUUID() when that header is missing.
    	avMessage.setMessageId(CinHelper.bytes2Hex(message.getHeader((byte) 5)==null?CinHelper.getUUID():message.getHeader((byte) 5).getValue()));
    	return avMessage;
    }

    /**
     * Returns true only when the message contains every listed header type. It stops at the first
     * missing one, and an empty list gives true.
     */
    private static boolean hasHeaders(CinMessage msg, byte... types) {
    	for (byte t : types) {
    		if (!msg.containsHeader(t))
    			return false;
    	}
    	return true;
    }
}
