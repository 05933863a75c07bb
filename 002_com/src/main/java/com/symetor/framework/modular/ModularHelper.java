package com.symetor.framework.modular;

public class ModularHelper {
}
