/*
 * Shows the signed-in person's profile, loaded once through the personal-info service using the
 * community ID, person ID and token read from DJCacheUtil. findView caches the widgets,
 * setListener sends their clicks to onClickEvent, and processLogic starts the request whose
 * onSuccess callback fills the fields. The full ID card number and mobile are kept in ids and
 * mobile, while the screen shows copies masked by dealIds and dealMobile. Each tap on a value or
 * its eye icon switches between the full and masked forms. The save button passes the person_root
 * view to ImageSaveUtil.getWindowBitmapPath and then shows a toast.
 */
package com.cydetia.view.me.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.service.PersonalInfo;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ImageSaveUtil;

public class PersonInfoActivity extends BaseTopActivity {

	private ImageView img_id_hideshow, img_mobie_hideshow;

	private TextView txt_name, txt_sex, txt_mobile, txt_id, txt_political, txt_type, txt_part,txt_auth;
	
	private RelativeLayout rl_political;
	
	private TextView txt_part_title,txt_type_title;

	/**
	 * True while the masked ID is on screen; it starts true to match the masked text that
	 * onSuccess sets, and onClickEvent flips it after each swap.
	 */
	private boolean hideId = true;
	
	private boolean hideMobile = true;

	/**
	 * Full values from the last successful response; null before that, which dealIds and
	 * dealMobile treat as empty.
	 */
	private String ids;

	String mobile;
	
	private View rootView;
	private View save_btn;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_info);
		((BaseTopActivity) this).topbarView.setTitle(R.string.title_person_info);
		((BaseTopActivity) this).topbarView.setLeftICVisibility(View.VISIBLE);
		((BaseTopActivity) this).topbarView.setLeftIC(R.string.icon_goback);
	}

	@Override
	protected void findView() {
		img_id_hideshow = (ImageView) this.findViewById(R.id.img_id_hideshow);
		img_mobie_hideshow = (ImageView) this.findViewById(R.id.img_mobile_hideshow);
		// The eye icons stay hidden until onSuccess finds a non-empty ID or mobile to toggle.
		img_id_hideshow.setVisibility(View.INVISIBLE);
		img_mobie_hideshow.setVisibility(View.INVISIBLE);
		txt_name = (TextView) this.findViewById(R.id.txt_name_content);
		txt_sex = (TextView) this.findViewById(R.id.txt_sex_content);
		txt_mobile = (TextView) this.findViewById(R.id.txt_mobile_content);
		txt_id = (TextView) this.findViewById(R.id.txt_id_content);
		txt_political = (TextView) this.findViewById(R.id.txt_political_content);
		txt_type = (TextView) this.findViewById(R.id.txt_type_content);
		txt_part = (TextView) this.findViewById(R.id.txt_part_content);
		txt_auth = (TextView) this.findViewById(R.id.txt_auth_content);
		rl_political=(RelativeLayout) this.findViewById(R.id.rl_political);
		txt_part_title=(TextView) this.findViewById(R.id.txt_part_title);
		txt_type_title=(TextView) this.findViewById(R.id.txt_type_title);
		
		rootView = (View) this.findViewById(R.id.person_root);
		save_btn = (View) this.findViewById(R.id.save_btn);
		
	}

	/**
	 * Relies on findView having run first, since each listener target is a field it assigns; every
	 * click, the top bar's included, goes to onClickEvent.
	 */
	@Override
	protected void setListener() {
		((BaseTopActivity) this).topbarView.setLeftClickListener(this);
		img_mobie_hideshow.setOnClickListener(this);
		img_id_hideshow.setOnClickListener(this);
		txt_id.setOnClickListener(this);
		txt_mobile.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			ImageSaveUtil.getWindowBitmapPath(this, rootView);
			ToastUtil.showMessage(this, "已保存至相册！");
			break;
		case R.id.img_id_hideshow:
		case R.id.txt_id_content:
			// When hideId is true the masked form is showing, so the else branch reveals the full
			// number and the flip below records the new state; the text and the icon share this
			// case, so tapping either one toggles it. The mobile case below works the same way.
			if (!hideId) {
				img_id_hideshow.setImageResource(R.drawable.icon_person_hide);
				txt_id.setText(dealIds());
			} else {
				img_id_hideshow.setImageResource(R.drawable.icon_person_show);
				txt_id.setText(ids);
			}
			hideId = !hideId;
			break;
		case R.id.img_mobile_hideshow:
		case R.id.txt_mobile_content:
			if (!hideMobile) {
				img_mobie_hideshow.setImageResource(R.drawable.icon_person_hide);
				txt_mobile.setText(dealMobile());
			} else {
				img_mobie_hideshow.setImageResource(R.drawable.icon_person_show);
				txt_mobile.setText(mobile);
			}
			hideMobile = !hideMobile;
			break;
		case R.id.topbar_left:
			this.finish();
			break;
		}

	}

	@Override
	protected void processLogic() {
		getPersonalInfo();
	}

	private void getPersonalInfo() {
		ServiceFactory.getPersonalInfo(this).getPersonalInfo(DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(), DJCacheUtil.readToken(), new DefaultDataCallbackHandler<Void, Void, PersonalInfo>() {

			@Override
			public boolean onPreExecute() {
				return super.onPreExecute();
			}

			@Override
			public void onSuccess(PersonalInfo data) {
				super.onSuccess(data);

				// A null response or null content leaves every field unchanged, including the auth
				// label.
				if (data != null && data.getContent() != null) {
					ids = data.getContent().getIdCard();
					mobile = data.getContent().getMobile();
					// Only the 'dang' and 'tuan' company types keep the default rows; any other
					// type, null included, hides the political row, renames the two titles and
					// swaps the values, so txt_type gets the custom org ID and txt_part the person
					// type.
					if("dang".equals(data.getContent().getCompanyType())||"tuan".equals(data.getContent().getCompanyType())){
						txt_name.setText(data.getContent().getName());
						txt_sex.setText(data.getContent().getGender());
						txt_political.setText(data.getContent().getPoliticalFace());
						txt_type.setText(data.getContent().getPersonType());
						txt_part.setText(data.getContent().getCustomOrgID());
					}
					else{
						txt_name.setText(data.getContent().getName());
						txt_sex.setText(data.getContent().getGender());
						rl_political.setVisibility(View.GONE);
						txt_type_title.setText("归属工会委员会：");
						txt_part_title.setText("员工类别：");
						txt_type.setText(data.getContent().getCustomOrgID());
						txt_part.setText(data.getContent().getPersonType());
					}
					txt_id.setText(dealIds());
					txt_mobile.setText(dealMobile());
					if (!TextUtils.isEmpty(ids)) {
						img_id_hideshow.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(mobile)) {
						img_mobie_hideshow.setVisibility(View.VISIBLE);
					}
					txt_auth.setText("已认证");

				}

			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
			}

		});
	}

	/**
	 * Masks every character when there are 6 or fewer, otherwise indices 3 to 7; for example
	 * 12345678901 becomes 123*****901. A null or empty value gives an empty string.
	 */
	private String dealMobile() {
		if (TextUtils.isEmpty(mobile)) {
			return "";
		}
		if (mobile.length() <= 6) {
			return dealNumber(mobile, 0, mobile.length());
		}
		return dealNumber(mobile, 3, 8);
	}

	/**
	 * Masks indices 0 to 5 and then everything from 14 on, keeping 6 to 13; for example
	 * 123456789012345678 becomes ******78901234****. With 14 or fewer characters only the first
	 * mask applies, because dealNumber returns its input unchanged when start is at or past the
	 * end.
	 */
	private String dealIds() {
		if (TextUtils.isEmpty(ids)) {
			return "";
		}
		return dealNumber(dealNumber(ids, 0, 6), 14, 100);
	}

	// Replaces the characters in [start, end) with '*'
	private String dealNumber(String num, int start, int end) {
		// An end past the length just masks to the end, since the loop stops at numLength.
		if (StringUtil.isNotEmpty(num)) {
			int numLength = num.length();
			if (start >= numLength) {
				return num;
			}
			StringBuilder sbNum = new StringBuilder();
			for (int i = 0; i < numLength; i++) {
				if (i >= start && i < end) {
					sbNum.append("*");
				} else {
					sbNum.append(num.charAt(i));
				}
			}
			return sbNum.toString();
		}
		return "";
	}

	@Override
	public String getPageID() {
		return null;
	}
}
