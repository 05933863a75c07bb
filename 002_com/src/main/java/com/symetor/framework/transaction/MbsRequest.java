package com.symetor.framework.transaction;

public class MbsRequest<T> {
}
