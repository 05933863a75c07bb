package com.symetor.framework.transaction.signContract;

public class ZXQYFaceModelVerifyRequest {
}
