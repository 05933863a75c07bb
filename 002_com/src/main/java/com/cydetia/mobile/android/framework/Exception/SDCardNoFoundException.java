package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * No writable storage for the app folders.
 */
public class SDCardNoFoundException extends AppException {

    private static final long serialVersionUID = 1L;

    public SDCardNoFoundException() {
        super(ErrorCode.e3000);
    }

    public SDCardNoFoundException(String message) {
        super(message);
    }
}
