/*
 * Turns a numeric message type code into a localized label from string resources, showing what
 * kind of message it is.
 */
package com.bratarex.library.utils;

import android.content.Context;

import com.bratarex.library.R;

public class MessageUtil {
	
	public MessageUtil() {
		
	}
	
	// 按消息类型返回对应的描述文字，未知类型返回 null
	public static String getTypeStr(Context context, int type) {
		// Several codes share a label: 0, 12 and 55 all give the text label, and 2 and 10 give the
		// image label. Each other listed code has its own label.
		if (type == 0 || type == 12 || type == 55) {
			return context.getString(R.string.message_type_text);
		}
		else if (type == 2 || type == 10) {
			return context.getString(R.string.message_type_image);
		}
		else if (type == 3) {
			return context.getString(R.string.message_type_audio);
		}
		else if (type == 4) {
			return context.getString(R.string.message_type_file);
		}
		else if (type == 5) {
			return context.getString(R.string.message_type_video);
		}
		else if (type == 6) {
			return context.getString(R.string.message_type_emoticon);
		}
		else if (type == 8) {
			return context.getString(R.string.message_type_card);
		}
		else if (type == 9) {
			return context.getString(R.string.message_type_location);
		}
		else if (type == 14) {
			return context.getString(R.string.message_type_image_text);
		}
		else if (type == 58) {
			return context.getString(R.string.message_type_richtext);
		}
		return null;
	}
	
}
