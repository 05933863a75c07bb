package com.symetor.framework.crop;

public interface ICcbCropListener {
}
