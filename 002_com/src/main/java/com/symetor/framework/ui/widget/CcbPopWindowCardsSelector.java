package com.symetor.framework.ui.widget;

public class CcbPopWindowCardsSelector {
}
