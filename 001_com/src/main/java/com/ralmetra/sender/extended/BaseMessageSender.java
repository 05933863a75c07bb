/*
 * Abstract MessageSender base whose constructor runs a native setup call for every subclass
 * instance.
 */
package com.ralmetra.sender.extended;

import com.ralmetra.sender.standard.MessageSender;
import com.fort.andJni.JniLib1687659138;

public abstract class  BaseMessageSender implements MessageSender {

    public BaseMessageSender() {
        JniLib1687659138.cV(this, 74);
    }
}
