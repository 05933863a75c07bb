package com.symetor.framework.ocr;

/**
 * 身份证 OCR 识别入口：OCR_KEY 为识别引擎的应用标识（由签约流程设置）.
 */
public class CcbOcrIntentActivity {
    public static String OCR_KEY;
}
