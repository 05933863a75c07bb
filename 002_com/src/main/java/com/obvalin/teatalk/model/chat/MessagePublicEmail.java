/*
 * Holds a public email message and converts it to and from a CinMessage byte form. getMultimedia
 * writes the scalar fields as numbered headers, and writes the mail text, the key/value content
 * and the url as nested child messages in the bodies. setMultimedia parses such bytes back into
 * the fields using the same header numbers and child methods (1 for mail text, 2 for a content
 * entry, 3 for the url), so a change to one side must be mirrored on the other.
 */
package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.utils.Trace;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessagePublicEmail extends MessageBase {
	private static final long serialVersionUID = 1L;
	private static final byte HEADER_TITLE 				= 1;
	private static final byte HEADER_DATETIME 			= 2;
	private static final byte HEADER_DESCRIPTION 		= 3;
	
	private boolean fujian;
	private String title;
	private String description;
	private String url;
	/**
	 * Insertion-ordered, so content entries are written out in the order they were added;
	 * setMultimedia adds to this map rather than replacing it.
	 */
	private Map<String, String> content_m = new LinkedHashMap<String, String>();
	
	private String detailsContent;
	
	private String mail_content;
	
	private String name;
	
	@Override
	public String getFromID() {
		return null;
	}
	
	public boolean isFujian() {
		return fujian;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean hasFujian() {
		return fujian;
	}
	
	public void setFujian(boolean fujian) {
		this.fujian = fujian;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getContent_m() {
		return content_m;
	}
	
	public void setContent_m(Map<String, String> content_m) {
		this.content_m = content_m;
	}
	
	public String getMail_content() {
		return mail_content;
	}
	
	public void setMail_content(String mail_content) {
		this.mail_content = mail_content;
	}
	public String getDetailsContent() {
		return detailsContent;
	}
	public void setDetailsContent(String detailsContent) {
		this.detailsContent = detailsContent;
	}
	
	@Override
	public byte[] getMultimedia() {
		Trace.T(url);
		CinMessage cm = new CinMessage((byte) 86);
		cm.addHeader(new CinHeader((byte) 1, name));
		cm.addHeader(new CinHeader((byte) 2, title));
		// The message id is written as raw bytes from CinHelper.toByteArray and read back in
		// setMultimedia as a hex string through bytes2Hex.
		cm.addHeader(new CinHeader((byte) 3, CinHelper.toByteArray(getMessageId())));
		cm.addHeader(new CinHeader((byte) 4, getSequence()));
		cm.addHeader(new CinHeader((byte) 5, getDateTime()));
		
		cm.addHeader(new CinHeader((byte) 6, url));
		// The flag travels as a long, 1 for true and 0 for false; on parsing, any stored value
		// other than 1 reads as false.
		cm.addHeader(new CinHeader((byte) 7, fujian ? 1l : 0l));
		cm.addHeader(new CinHeader((byte) 8, description));
		cm.addHeader(new CinHeader((byte) 9, detailsContent));
		// Mail text is optional; when present it goes first, as a method-1 child whose body is the
		// string's bytes in the platform default charset.
		if(mail_content != null) {
			CinMessage child = new CinMessage((byte) 1);
			child.addBody(mail_content.getBytes());
			cm.addBody(new CinBody(child.toBytes()));
		}
		// Adds one method-2 child per map entry, with the key in header 1 and the value as its
		// body; an empty map adds no bodies.
		for (String key : content_m.keySet()) {
			CinMessage cin = new CinMessage((byte) 2);
			cin.addHeader(new CinHeader((byte) 1, key));
			cin.addBody(new CinBody(content_m.get(key)));
			cm.addBody(new CinBody(cin.toBytes()));
		}
		// The url is always appended as a method-3 child even though header 6 already carries it;
		// on parsing this body copy wins because bodies are read after headers.
		CinMessage child = new CinMessage((byte) 3);
		child.addBody(new CinBody(url));
		cm.addBody(new CinBody(child.toBytes()));
		
		return cm.toBytes();
	}

	@Override
	public void setMultimedia(byte[] data) {
		CinMessage cm = CinMessageReader.parse(data);
		for (CinHeader ch : cm.getHeaders()) {
			switch (ch.getType()) {
				case 1:
					name = ch.getString();
					break;
				case 2:
					title = ch.getString();
					break;
				case 3:
					setMessageId(CinHelper.bytes2Hex(ch.getValue()));
					break;
				case 4:
					setSequence(ch.getInt64());
					break;
				case 5:
					setDatetime(ch.getInt64());
					break;
				case 6:
					url = ch.getString();
					Trace.T("1 " + url);
					break;
				case 7:
					fujian = (ch.getInt64() == 1l);
					break;
				case 8:
					description = ch.getString();//摘要
					break;
				case 9:
					detailsContent = ch.getString();//内容
					break;
			}
		}
		// Each body is parsed as a child message and routed by its method; bodies of any method
		// other than 2 and 3 are taken as mail text, and if several appear the last one is kept.
		for (CinBody body : cm.getBodys()) {
			CinMessage child = CinHelper.parseMsgFromBody(body);
			if(child.isMethod((byte) 2)) {
				// A duplicate key overwrites the earlier value while keeping that key's first
				// position in the map.
				content_m.put(child.getHeader((byte) 1).getString(), child.getBody().getString());
			} else if(child.isMethod((byte) 3)) {
				url = child.getBody().getString();
				Trace.T("2 " + url);
			} else {
				mail_content = child.getBody().getString();
			}
		}
	}
}
