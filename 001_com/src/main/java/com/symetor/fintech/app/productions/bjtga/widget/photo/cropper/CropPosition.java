/*
 * Enumerates the four corners of a rectangular region.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo.cropper;

public enum CropPosition {
  TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
