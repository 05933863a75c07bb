package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * The server no longer accepts the login (token invalid), with the HTTP code of the answer.
 */
public class UnAuthorizedException extends AppException {

    private static final long serialVersionUID = 1L;

    public UnAuthorizedException(int responseCode) {
        super(responseCode, ErrorCode.e1003);
    }
}
