package com.symetor.framework.security.facerecognition;

public class FaceModelForSignContractUtils {
}
