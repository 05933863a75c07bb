/*
 * Supplies one page of expression entries to a grid. Each entry becomes a cell with the image as
 * its background, a text label, and the expression id stored as the view's tag. The panel that
 * owns the grid passes in the page list through setData. The click handler in that panel later
 * reads the tag back to report which expression was picked.
 */
package com.bratarex.library.ui.viewsupport.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarex.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板ViewPager的每页GridView的Adapter
 * 
 */
public final class ExpressionGridAdapter extends BaseAdapter {
	private List<ExpressionPanelView.ExpressionModel> mData = new ArrayList<ExpressionPanelView.ExpressionModel>();

	private Context mContext;
	private AbsListView.LayoutParams layoutParams;

	public ExpressionGridAdapter(Context context) {
		this.mContext = context;
		initLayout();
	}

	private void initLayout() {
		// 初始化布局参数
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}

	public void setData(List<ExpressionPanelView.ExpressionModel> data) {
		// The given list reference is kept as is and no change notification is sent here, so a
		// grid that is already showing will not redraw on its own.
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or beyond the list size returns null instead of throwing.
		if (mData.size() > position) {
			return mData.get(position);
		} else {
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled cell is reused without being inflated again. The image, tag and label are all
		// set below for every position, so nothing from an earlier position carries over.
		if (null == v) {
			v = LayoutInflater.from(mContext).inflate(R.layout.obvalin_layout_expression_grid_item, null, false);
		}
		ImageView image = (ImageView) v.findViewById(R.id.expression_grid_item_image);
		TextView name = (TextView) v.findViewById(R.id.expression_grid_item_name);
		image.setBackgroundResource(mData.get(position).expressionResId);
		// The id is stored as a boxed Integer. The panel's onItemClick turns it back into an int
		// through toString and parseInt.
		v.setTag(mData.get(position).expressionId);
		name.setText(mData.get(position).expressionStringId);
		return v;
	}

}
