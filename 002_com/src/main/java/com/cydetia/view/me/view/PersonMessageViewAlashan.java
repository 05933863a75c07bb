/*
 * A variant of the profile header that inflates view_personmessage_alashan, which has its own
 * background id. Besides the avatar, name, gender, level, description, edit controls and score
 * bar, it has three extra points text fields. It sets no content itself, and callers fill each
 * child through the getters. The getter names differ from the field names: getFundsIntegralView
 * returns tv_raise_integral, getJoinActivityIntegralView returns tv_part_integral and
 * getGrowIntegralView returns tv_develop_integral.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;

public class PersonMessageViewAlashan extends MRelativeLayout {

	public PersonMessageViewAlashan(Context context) {
		super(context);
	}

	public PersonMessageViewAlashan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonMessageViewAlashan(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView bgView;//背景图
	private View spaceView;
	private CircleWithCirqueImageView headView;//头像
	private RecCircleView sexView;//性别
	private IconView levelView;//级别
	private TextView tv_raise_integral;//发起活动获得积分
	private TextView tv_part_integral;//参与活动获得积分
	private TextView tv_develop_integral;//发展队员获得积分
	private ImageView iv_person_level;//人级别

	private TextView nameView;//姓名
	private TextView descView;//描述
	private IconView editButton;//编辑
	private IntegralView integralView;//积分条
	private RelativeLayout rl_edit;//编辑控件父布局

	@Override
	protected void initView() {
		// inflate returns this root, so view.findViewById and this.findViewById look in the same
		// tree.
		View view = this.inflate(mContext, R.layout.view_personmessage_alashan, this);
		bgView = (ImageView) view.findViewById(R.id.layout_header_image_als);
		rl_edit=(RelativeLayout) view.findViewById(R.id.rl_edit);
		
		spaceView = view.findViewById(R.id.space_rl);
		headView = (CircleWithCirqueImageView) view.findViewById(R.id.person_userhead);
		nameView = (TextView) view.findViewById(R.id.person_username);
		sexView = (RecCircleView) view.findViewById(R.id.person_sex);
		levelView = (IconView) view.findViewById(R.id.card_level);
		descView = (TextView) view.findViewById(R.id.person_description);
		editButton = (IconView) this.findViewById(R.id.button_edit);
		integralView = (IntegralView) this.findViewById(R.id.integralView);
		iv_person_level = (ImageView)this.findViewById(R.id.iv_person_level);
		tv_raise_integral = (TextView)this.findViewById(R.id.tv_raise_integral);
		tv_part_integral = (TextView)this.findViewById(R.id.tv_part_integral);
		tv_develop_integral = (TextView)this.findViewById(R.id.tv_develop_integral);
	}

	/**
	 * These getters return plain View, so a caller must cast to ImageView or TextView before
	 * setting an image or text.
	 */
	public View getPersonLevelView() {
		return iv_person_level;
	}
	public View getFundsIntegralView(){
		return tv_raise_integral;
	}
	public View getJoinActivityIntegralView(){
		return tv_part_integral;
	}
	public View getGrowIntegralView(){
		return tv_develop_integral;
	}
	public View getSpaceView() {
		return spaceView;
	}

	public ImageView getBgView() {
		return bgView;
	}

	public CircleWithCirqueImageView getHeadView() {
		return headView;
	}

	public TextView getNameView() {
		return nameView;
	}

	public RecCircleView getSexView() {
		return sexView;
	}

	public IconView getLevelView() {
		return levelView;
	}

	public TextView getDescView() {
		return descView;
	}

	public IconView getEditButton() {
		return editButton;
	}
	public RelativeLayout getEditView(){
		return rl_edit;
	}

	public IntegralView getIntegralView() {
		return integralView;
	}
}
