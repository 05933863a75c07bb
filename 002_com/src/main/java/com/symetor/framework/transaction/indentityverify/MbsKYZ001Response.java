package com.symetor.framework.transaction.indentityverify;

public class MbsKYZ001Response {
}
