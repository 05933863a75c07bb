package com.symetor.framework.transaction;

public class CcbRequestController {
}
