package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;

public class FieldNameSource implements Extension.NameSource {
    public final Extension extension;
    /**
     * Starts null; getName returns it as-is until it is assigned.
     */
    public String name;

    public FieldNameSource(Extension extension2) {
        this.extension = extension2;
        this.name = null;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isValid() {
        return JniLib1660036893.cZ(this, 37);
    }
}
