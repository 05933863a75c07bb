package com.symetor.framework.transaction.signContract;

public class EbsSJPX00Request {
}
