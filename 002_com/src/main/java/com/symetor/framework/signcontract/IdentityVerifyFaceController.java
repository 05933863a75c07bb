package com.symetor.framework.signcontract;

public class IdentityVerifyFaceController {
}
