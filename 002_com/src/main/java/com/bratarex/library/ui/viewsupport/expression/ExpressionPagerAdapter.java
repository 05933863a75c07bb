/*
 * Serves a list of prebuilt page views to a ViewPager. A page's view is added to the container
 * when the pager asks for it and removed when the pager drops it. The object for each page is the
 * view itself, which is why isViewFromObject compares identity. The list can be replaced as a
 * whole, or grown one view at a time with null views ignored.
 */
package com.bratarex.library.ui.viewsupport.expression;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板ViewPager的Adapter
 * 
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	private List<View> mViewList = new ArrayList<View>();

	public void setData(List<View> data) {
		this.mViewList = data;
	}

	public View getItem(int pagePos) {
		if (mViewList.size() > 0 && mViewList.size()> pagePos) {
			return mViewList.get(pagePos);
		} else {
			return null;
		}
	}

	public void addItem(View item) {
		if (item != null) {
			mViewList.add(item);
		}
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
