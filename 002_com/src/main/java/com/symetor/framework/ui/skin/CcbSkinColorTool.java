package com.symetor.framework.ui.skin;

public class CcbSkinColorTool {
}
