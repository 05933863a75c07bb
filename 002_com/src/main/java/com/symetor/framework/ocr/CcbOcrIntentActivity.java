package com.symetor.framework.ocr;

public class CcbOcrIntentActivity {
}
