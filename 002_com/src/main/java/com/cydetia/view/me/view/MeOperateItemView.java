/*
 * A menu item made of a round icon and a label. When it is built from layout XML, both come from
 * the operateItem attributes, and refreshView recolors the icon using the theme's titleColor.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.RecCircleViewForMe;

public class MeOperateItemView extends MRelativeLayout {
	private RecCircleViewForMe iconView;
	private TextView textView;
	private String operateIcon;
	private String operateText;
	public MeOperateItemView(Context context) {
		super(context);
	}

	/**
	 * Reads the icon and text from the operateItem attributes.
	 */
	public MeOperateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses iconView and textView as soon as super returns, so it relies on initView having
		// assigned them during construction; an absent attribute gives a null string.
		TypedArray array = mContext.obtainStyledAttributes(attrs,
				R.styleable.operateItem);
		 operateIcon = array.getString(0);
		 operateText = array.getString(1);
		 iconView.setText(operateIcon);
		 textView.setText(operateText);
		 array.recycle();
	}
	

	@Override
	protected void initView() {
		this.inflate(mContext, R.layout.view_me_operate_item, this);
		iconView=(RecCircleViewForMe) this.findViewById(R.id.iconView);
		textView=(TextView) this.findViewById(R.id.textView);
	
		super.initView();

	}

	
	public RecCircleViewForMe getIconView() {
		return iconView;
	}

	public TextView getTextView() {
		return textView;
	}

	@Override
	public void refreshView() {
		
		iconView.setTextColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue));
		super.refreshView();
	}
	
}
