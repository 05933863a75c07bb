/*
 * A list row that inflates adapter_me into itself and returns each child through a getter, so the
 * adapter can fill in the icon, name, recommendation image, arrow and the two count fields.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;

public class MeAdapterView extends MRelativeLayout {
	private RecCircleView meIcon;
	private TextView nameTV;
	private ImageView newRecommend;
	private IconView arrowRight;
	private TextView sendNum;
	private TextView feedNum;

	public MeAdapterView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Inflating with this as the root attaches the layout's children here, so the lookups
		// below search this view; they finish before super.initView runs.
		this.inflate(mContext, R.layout.adapter_me, this);
		meIcon = (RecCircleView) this.findViewById(R.id.meIcon);
		nameTV = (TextView) this.findViewById(R.id.nameTV);
		newRecommend = (ImageView) this.findViewById(R.id.newRecommend);
		arrowRight = (IconView) this.findViewById(R.id.arrowRight);
		sendNum = (TextView) this.findViewById(R.id.sendNum);
		feedNum = (TextView) this.findViewById(R.id.feedNum);
		super.initView();
	}

	public RecCircleView getMeIcon() {
		return meIcon;
	}

	public TextView getNameTV() {
		return nameTV;
	}

	public ImageView getNewRecommend() {
		return newRecommend;
	}

	public IconView getArrowRight() {
		return arrowRight;
	}

	public TextView getSendNum() {
		return sendNum;
	}

	public TextView getFeedNum() {
		return feedNum;
	}

}
