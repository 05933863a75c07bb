package com.bratarex.library.utils;

import android.support.v4.content.FileProvider;

/**
 * Subclasses the support library FileProvider without changes, behaving exactly like it under its
 * own class name.
 */
public class CakeFileProvider extends FileProvider {
}
