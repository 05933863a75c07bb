/*
 * A profile header. initView inflates view_personmessage into this layout and keeps references to
 * the background, avatar, name, gender, level, description, edit controls, badge row and an
 * IntegralView score bar. Callers fill these through the getters. The class sets no content
 * itself, apart from the default avatar image for one configured company key.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;

public class PersonMessageView extends MRelativeLayout {

	public PersonMessageView(Context context) {
		super(context);
	}

	public PersonMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView bgView;
	private View spaceView;
	private CircleWithCirqueImageView headView;
	private RecCircleView sexView;
	private IconView levelView;

	private ImageView iv_person_level;

	private TextView nameView;
	private ImageView ivSexView;
	private TextView descView;
	private IconView editButton;

	private IntegralView integralView;
	
	private LinearLayout ll_badges;
	
	private RelativeLayout rl_edit;

	@Override
	protected void initView() {
		// inflate with a non-null root attaches the layout and returns that root, so view is this,
		// and the mixed view.findViewById and this.findViewById calls search the same tree.
		View view = this.inflate(mContext, R.layout.view_personmessage, this);
		bgView = (ImageView) view.findViewById(R.id.layout_header_image);

		iv_person_level = (ImageView) this.findViewById(R.id.iv_person_level);
		rl_edit=(RelativeLayout) view.findViewById(R.id.rl_edit);
		
		spaceView = view.findViewById(R.id.space_rl);
		headView = (CircleWithCirqueImageView) view.findViewById(R.id.person_userhead);
		// Compares the company_key string resource with a fixed value; when they match, the
		// default avatar image is replaced, and otherwise the image from the layout stays.
		if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
			headView.setImageResource(R.drawable.user_head_def_jth);
		}
		nameView = (TextView) view.findViewById(R.id.person_username);
		sexView = (RecCircleView) view.findViewById(R.id.person_sex);
		levelView = (IconView) view.findViewById(R.id.card_level);

		descView = (TextView) view.findViewById(R.id.person_description);

		editButton = (IconView) this.findViewById(R.id.button_edit);
		ll_badges= (LinearLayout) this.findViewById(R.id.ll_medals);
		integralView = (IntegralView) this.findViewById(R.id.integralView);
		ivSexView = (ImageView) view.findViewById(R.id.person_sex_img);

	}

	/**
	 * The return type is View even though the field is an ImageView, so a caller must cast before
	 * any image call.
	 */
	public View getPersonLevelView() {
		return iv_person_level;
	}
	public LinearLayout getBadgesView() {
		return ll_badges;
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

	public IntegralView getIntegralView() {
		return integralView;
	}
	
	public RelativeLayout getEditView(){
		return rl_edit;
	}
	
	public ImageView getIvSexView() {
		return ivSexView;
	}

}
