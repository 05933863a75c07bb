package com.symetor.framework.signcontract.model;

public class SignContractSJPX03Model {
}
