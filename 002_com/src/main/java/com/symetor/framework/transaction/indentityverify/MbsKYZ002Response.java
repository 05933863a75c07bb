package com.symetor.framework.transaction.indentityverify;

public class MbsKYZ002Response {
}
