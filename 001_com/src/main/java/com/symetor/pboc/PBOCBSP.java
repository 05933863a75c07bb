package com.symetor.pboc;

import android.content.Context;

/**
 * Base of the PBOC business service providers: holds the terminal (MSP), the context and whether
 * initialisation succeeded.
 */
public abstract class PBOCBSP {
	protected PBOCMSP pbocSdMsp;
	protected Context mContext;
	private boolean initOK = false;

	public abstract boolean init(Context cont);

	public void setInitOK(boolean initOK) {
		this.initOK = initOK;
	}

	public boolean isInitOK() {
		return initOK;
	}
}
