package com.symetor.fintech.app.productions.bjtga.widget.citypicker.style.citypickerview.widget.wheel;

/**
 * Receives the index of the tapped item, not its text.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
