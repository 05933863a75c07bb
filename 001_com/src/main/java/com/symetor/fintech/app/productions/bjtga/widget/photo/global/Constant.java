/*
 * Holds static path constants. DIR_ROOT is built once, at class load, as FileUtils.getRootPath()
 * plus a separator plus BASE_DIR, and is never recomputed.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo.global;

import com.symetor.fintech.app.productions.bjtga.widget.photo.utils.FileUtils;

import java.io.File;

/**
 * App 中静态成员变量的统一管理
 */
public class Constant {

  public static final String APP_NAME = "WildmaIDCardCamera";
  public static final String BASE_DIR = APP_NAME + File.separator;
  public static final String DIR_ROOT = FileUtils.getRootPath() + File.separator + BASE_DIR;
}
