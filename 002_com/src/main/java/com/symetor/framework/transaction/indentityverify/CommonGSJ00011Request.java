package com.symetor.framework.transaction.indentityverify;

public class CommonGSJ00011Request {
}
