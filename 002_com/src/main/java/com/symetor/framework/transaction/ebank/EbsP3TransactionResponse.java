package com.symetor.framework.transaction.ebank;

public class EbsP3TransactionResponse {
}
