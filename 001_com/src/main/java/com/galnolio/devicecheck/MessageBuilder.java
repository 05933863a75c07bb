/*
 * Creates a StringBuilder from content through a native call. The class holds no state.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

public class MessageBuilder {

	public MessageBuilder() {

	}

	public static StringBuilder newBuilder(String content) {
		return (StringBuilder)JniLib1653468037.cL(content, 29);
	}

}
