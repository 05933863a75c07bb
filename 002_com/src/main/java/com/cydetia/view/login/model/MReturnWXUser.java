package com.cydetia.view.login.model;

import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * Answer of the WeChat login: success, content and message (the fields of {@link MReturnData}).
 */
public class MReturnWXUser<T> extends MReturnData<T> {

    private static final long serialVersionUID = 1L;

}
