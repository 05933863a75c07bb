/*
 * Contract for an object that reports whether it is showing and can hide itself.
 */
package com.symetor.fintech.app.productions.bjtga.widget.citypicker.style.citypickerview.widget;

public interface CanShow {
	boolean isShow();
	void hide();
}
