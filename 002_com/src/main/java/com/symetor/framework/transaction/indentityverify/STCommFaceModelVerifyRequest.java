package com.symetor.framework.transaction.indentityverify;

public class STCommFaceModelVerifyRequest {
}
