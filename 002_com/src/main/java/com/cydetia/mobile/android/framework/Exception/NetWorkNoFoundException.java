package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * No network (or no URL) for a request.
 */
public class NetWorkNoFoundException extends AppException {

    private static final long serialVersionUID = 1L;

    public NetWorkNoFoundException() {
        super(ErrorCode.e8003);
    }
}
