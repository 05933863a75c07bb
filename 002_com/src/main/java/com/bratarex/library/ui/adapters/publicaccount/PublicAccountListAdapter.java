/*
 * Turns a list of ContactItemViewModel entries into public-account rows in three modes: plain
 * data, search results whose names are highlighted, and recommendations that show either a follow
 * button or a followed label. Each new row inflates a picker layout and nests the item layout from
 * getView(LayoutInflater) inside its container. A Holder caching the subviews is kept under
 * R.id.holder_id. Click listeners are stored by the setters and attached on every bind, so rows
 * bound before a setter runs keep the old or null listener until they are bound again.
 */
package com.bratarex.library.ui.adapters.publicaccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.adapters.AbsContactsListAdapter;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.ContactDataLabelUtil;

import java.util.List;

public class PublicAccountListAdapter extends AbsContactsListAdapter {

	protected View.OnClickListener mOnItemClickListener;
	protected View.OnLongClickListener mOnItemLongClickListener;
	protected View.OnClickListener mOnFocusCLickListener;
	protected View.OnClickListener mOnHandleClickListener;
	protected View.OnClickListener mOnPortraitClickListener;
	protected int mHandleIconId;
	Context mContext;
	/**
	 * When false, the portrait is made non-clickable and non-focusable instead of getting
	 * mOnPortraitClickListener.
	 */
	protected boolean isHeaderViewClickable = true;

	public PublicAccountListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setHeaderViewClickable(boolean headerViewClickable) {
		this.isHeaderViewClickable = headerViewClickable;
	}

	/**
	 * Non-null only after setSearchData; each name is then passed through CommonUtils.highLight,
	 * and setData and setRecommendData reset it.
	 */
	private String highLightText = null;

	@Override
	public synchronized void setData(List<ContactItemViewModel> data) {
		// isRecommend is inherited; clearing it puts rows into plain mode, which hides both follow
		// controls.
		isRecommend = false;
		super.setData(data);
		highLightText = null;
		notifyDataSetChanged();
	}

	public void setSearchData(List<ContactItemViewModel> data,
			String highLightingText) {
		// Fills the list directly rather than through super.setData; with null data the list ends
		// empty and highLightText keeps its previous value.
		list.clear();
		isRecommend = false;
		if (data != null) {
			list.addAll(data);
			highLightText = highLightingText;
		}
		notifyDataSetChanged();
	}

	public void setRecommendData(List<ContactItemViewModel> data) {
		highLightText = null;
		// Set before super.setData so rows bound afterwards check each account against the focus
		// list.
		isRecommend = true;
		super.setData(data);
	}

	@Override
	public View getView(LayoutInflater inflater) {
		return inflater
				.inflate(R.layout.obvalin_layout_contacts_list_item, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only fresh rows inflate the outer layout and nest the item view; recycled rows reuse the
		// cached Holder.
		if (convertView == null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.obvalin_layout_contacts_list_picker, null);
			FrameLayout mItemContainerView = (FrameLayout) convertView
					.findViewById(R.id.layout_contacts_list_item_container);
			mItemContainerView.addView(getView(mLayoutInflater));
			holder = new Holder(convertView);
			// The holder uses a keyed tag because the plain tag is rewritten with the current item
			// on every bind.
			convertView.setTag(R.id.holder_id, holder);
		} else {
			holder = (Holder) convertView.getTag(R.id.holder_id);
		}
		convertView.setTag(getItem(position));
		// Passes this position's section header views to the inherited initHeadher.
		initHeadher(position, holder.layoutHeader, holder.headerLable);
		bindView(position, holder);
		convertView.setOnClickListener(mOnItemClickListener);
		convertView.setOnLongClickListener(mOnItemLongClickListener);
		return convertView;
	}

	public void bindView(int position, Holder holder) {
		ContactItemViewModel item = getItem(position);

		if (holder.header != null) {
			holder.header.setVisibility(View.VISIBLE);
		}

		if (isHeaderViewClickable) {
			holder.header.setOnClickListener(mOnPortraitClickListener);
		} else {
			holder.header.setClickable(false);
			holder.header.setFocusable(false);
		}
		// The portrait is requested by the Public type and the item's id.
		holder.header.setPortrait(CakePortraitView.Type.Public, item.id);

		bindViewForContact(position, holder, item);

	}

	protected void bindViewForContact(int position, Holder holder,
			ContactItemViewModel contact) {
		// An empty or null name clears the text so a recycled row does not keep the previous
		// contact's name.
		if (TextUtils.isEmpty(contact.name)) {
			holder.name.setText("");
		} else {
			holder.name
					.setText(highLightText == null ? contact.name : CommonUtils
							.highLight(context, contact.name, highLightText));
		}

		// The tag lets the shared focus listener tell which contact's button was tapped.
		holder.focusBtn.setTag(contact);
		if (isRecommend) {
			// Already followed accounts show a label instead of the follow button
			if (RCSAppContext.getInstance().getPublicAccountsManager()
					.FindPublicFromFocusList(contact.id) != null) {
				holder.tvFoucs.setVisibility(View.VISIBLE);
				holder.focusBtn.setVisibility(View.GONE);
			} else {
				holder.tvFoucs.setVisibility(View.GONE);
				holder.focusBtn.setVisibility(View.VISIBLE);
			}

		} else {
			// Outside recommend mode neither the follow button nor the followed label is shown.
			holder.tvFoucs.setVisibility(View.GONE);
			holder.focusBtn.setVisibility(View.GONE);
		}
		holder.focusBtn.setOnClickListener(mOnFocusCLickListener);

		// type and info are hidden on each bind so recycled rows start clean; info is shown again
		// only when there is text.
		holder.type.setVisibility(View.GONE);

		holder.info.setVisibility(View.GONE);
		String info = contact.info;
		// For the signed-in user's own id, the mood from the personal card replaces contact.info.
		if (contact.id == Contacts.inst().get_personal_card().getUserId()) {
			info = Contacts.inst().get_personal_card().getMood();
		}
		if (!TextUtils.isEmpty(info)) {

			holder.info.setVisibility(View.VISIBLE);
			holder.info.setText(info);
		}
	}

	public void setOnListItemClickListener(View.OnClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setOnListItemLongClickListener(
			View.OnLongClickListener onItemLongClickListener) {
		this.mOnItemLongClickListener = onItemLongClickListener;
	}

	public void setmOnFocusCLickListener(View.OnClickListener focusCLickListener) {
		this.mOnFocusCLickListener = focusCLickListener;
	}

	public void setOnHandleViewClickListener(View.OnClickListener listener) {
		this.mOnHandleClickListener = listener;
	}

	public void setHandleViewIcon(int iconId) {
		this.mHandleIconId = iconId;
	}

	/**
	 * Looks up each row subview once so binds avoid repeated findViewById calls.
	 */
	static class Holder {
		View layoutHeader;
		TextView headerLable;
		CakePortraitView header;
		TextView name;
		Button focusBtn;
		TextView tvFoucs;
		TextView info;
		TextView type;

		public Holder(View view) {
			layoutHeader = view
					.findViewById(R.id.layout_contacts_list_item_header);
			headerLable = (TextView) view
					.findViewById(R.id.layout_contacts_list_item_header_label);
			header = (CakePortraitView) view
					.findViewById(R.id.contacts_list_item_header_imageview);
			name = (TextView) view
					.findViewById(R.id.contacts_list_item_name_textview);
			focusBtn = (Button) view
					.findViewById(R.id.contacts_list_item_focus);
			tvFoucs = (TextView) view.findViewById(R.id.tv_contact_focus);
			info = (TextView) view
					.findViewById(R.id.contacts_list_item_info_textview);
			type = (TextView) view
					.findViewById(R.id.contacts_list_item_type_textview);
		}
	}

	/**
	 * phoneType 1 with a non-empty customTypeName returns that name, e.g. "Studio"; phoneType 1
	 * with an empty name, or any other type, falls through to ContactDataLabelUtil.
	 */
	protected String getPhoneTypeName(ContactItemViewModel contact) {
		if (contact.phoneType == 1) {
			if (!TextUtils.isEmpty(contact.customTypeName)) {
				return contact.customTypeName;
			}
		}
		return ContactDataLabelUtil.getLabelTypeString(context,
				contact.phoneType);
	}
}
