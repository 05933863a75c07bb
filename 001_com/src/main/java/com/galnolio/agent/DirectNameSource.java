package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;

/**
 * Name source bound to one extension.
 */
public class DirectNameSource implements Extension.NameSource {
    public final Extension extension;

    public DirectNameSource(Extension extension2) {
        this.extension = extension2;
    }

    @Override
    public String getName() {
        return (String) JniLib1660036893.cL(this, 35);
    }

    @Override
    public boolean isValid() {
        return JniLib1660036893.cZ(this, 36);
    }
}
