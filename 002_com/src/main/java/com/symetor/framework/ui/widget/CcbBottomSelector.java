package com.symetor.framework.ui.widget;

public class CcbBottomSelector {
}
