package com.symetor.fintech.app.productions.bjtga.utils;

/**
 * Date formatting for list items: the shared library's DateUtil (formatDate).
 */
public class DateUtil extends com.symetor.fintech.app.commons.base.utils.DateUtil {
}
