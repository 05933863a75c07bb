package com.symetor.framework.signcontract.securtity;

public class DESUtils {
}
