/*
 * A compact profile section that inflates view_personmessage_als. It exposes only a level
 * container and three points text fields, and the getters for those fields have names that do not
 * match the fields.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.view.base.MRelativeLayout;

public class PersonMessageViewForAlsh extends MRelativeLayout {

	public PersonMessageViewForAlsh(Context context) {
		super(context);
	}

	public PersonMessageViewForAlsh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonMessageViewForAlsh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private LinearLayout ll_als_level_view;
	private TextView tv_raise_integral;//发起活动获得积分
	private TextView tv_part_integral;//参与活动获得积分
	private TextView tv_develop_integral;//发展队员获得积分

	

	@Override
	protected void initView() {
		View view = this.inflate(mContext, R.layout.view_personmessage_als, this);
		
		ll_als_level_view = (LinearLayout) view.findViewById(R.id.ll_als_level_view);
		tv_raise_integral = (TextView)this.findViewById(R.id.tv_raise_integral);
		tv_part_integral = (TextView)this.findViewById(R.id.tv_part_integral);
		tv_develop_integral = (TextView)this.findViewById(R.id.tv_develop_integral);
	}

	/**
	 * The return type is View, so cast to TextView to set the number. getFundsIntegralView maps to
	 * tv_raise_integral, getJoinActivityIntegralView to tv_part_integral and getGrowIntegralView
	 * to tv_develop_integral.
	 */
	public View getFundsIntegralView(){
		return tv_raise_integral;
	}
	public View getJoinActivityIntegralView(){
		return tv_part_integral;
	}
	public View getGrowIntegralView(){
		return tv_develop_integral;
	}

	public LinearLayout getAlashanView() {
		return ll_als_level_view;
	}
}
