package com.symetor.framework.transaction;

public class CcbBaseTransactionResponse {
}
