package com.symetor.framework.ocr.ocrentity;

public class OcrIDCardSideFrontEntity {
}
