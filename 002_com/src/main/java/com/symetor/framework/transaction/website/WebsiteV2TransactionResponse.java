package com.symetor.framework.transaction.website;

public class WebsiteV2TransactionResponse {
}
