package com.symetor.framework.transaction;

public class TransactionRequest<T> {
}
