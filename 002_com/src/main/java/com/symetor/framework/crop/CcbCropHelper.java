package com.symetor.framework.crop;

public class CcbCropHelper {
}
