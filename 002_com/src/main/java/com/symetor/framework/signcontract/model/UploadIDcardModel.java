package com.symetor.framework.signcontract.model;

public class UploadIDcardModel {
}
