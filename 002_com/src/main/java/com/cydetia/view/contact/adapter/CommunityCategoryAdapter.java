/*
 * Shows community categories two per row, as a left and a right cell built from each
 * CommunityCategoryView, and hides the right cell when a row has no second category. getView
 * inflates a row or reuses a recycled one through a ViewHolder kept in the view's tag. It then
 * loads each cell's logo, colors the cell by its overall category index and wires a click that
 * opens AddCommunityActivity for a result. When the adapter was created with from equal to 2, the
 * click also copies share data from the host activity's intent.
 */
package com.cydetia.view.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CommunityCategorySkinBox;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.List;

public class CommunityCategoryAdapter extends MBaseAdapter {

	private List<CommunityCategoryView> list;

	/**
	 * Passed through unchanged as the "category" extra of every launched AddCommunityActivity.
	 */
	private int category;

	/**
	 * The value 2 makes clicks forward the host activity's share bundle; other values only set the
	 * "from" extra.
	 */
	private int mFrom;
	private String mAccessToken;
	private String mCommunity;

	private Activity activity;

	public CommunityCategoryAdapter(Context context, Activity activity, int from, int category,
			List<CommunityCategoryView> list) {
		super(context);
		this.list = list;
		this.category = category;
		this.activity = activity;
		this.mFrom = from;
		mAccessToken = DJCacheUtil.readToken();
		// The community ID is read once here and used to build logo download URLs, so the adapter
		// must be recreated to pick up a different cached community.
		mCommunity = DJCacheUtil.readCommunityID();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each id stands for a row of two categories, not for a single category.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommunityCategoryView model = (CommunityCategoryView) getItem(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the row is attached by the list itself.
			convertView = View.inflate(mContext, R.layout.adapter_community_category, null);
			holder.category_left_rl = (RelativeLayout) convertView.findViewById(R.id.category_left_rl);
			holder.category_left_iv = (ImageView) convertView.findViewById(R.id.category_left_iv);
			holder.category_left_ll = (LinearLayout) convertView.findViewById(R.id.category_left_ll);
			holder.category_left_tv = (TextView) convertView.findViewById(R.id.category_left_tv);
			holder.category_right_rl = (RelativeLayout) convertView.findViewById(R.id.category_right_rl);
			holder.category_right_iv = (ImageView) convertView.findViewById(R.id.category_right_iv);
			holder.category_right_ll = (LinearLayout) convertView.findViewById(R.id.category_right_ll);
			holder.category_right_tv = (TextView) convertView.findViewById(R.id.category_right_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set first so that a recycled row never keeps the previous row's logo.
		// A full logo URL wins over a logo key, which is turned into a download URL with the
		// community ID.
		holder.category_left_iv.setImageResource(R.drawable.pic_default);
		if (!StringUtil.isBlank(model.getLeftView().getLogoUrl())) {
			ImageLoader.displayImage(model.getLeftView().getLogoUrl(), holder.category_left_iv);
		} else if (!StringUtil.isBlank(model.getLeftView().getLogo())) {
			ImageLoader.displayImage(
					UrlUtil.getPictureDownloadUrl(mCommunity, model.getLeftView().getLogo(), 2),
					holder.category_left_iv);
		}

		// each row holds two categories, so colors are picked by the category index
		holder.category_left_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2));
		holder.category_left_tv.setText(model.getLeftView().gettName());
		// The old listener is cleared because a recycled row may now hold a category with a blank
		// tID, which must not stay clickable with the previous category's data.
		holder.category_left_rl.setOnClickListener(null);
		if (!StringUtil.isBlank(model.getLeftView().gettID())) {
			holder.category_left_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mContext is cast to BaseActivity below, so the adapter must be built with an
					// activity context; the result comes back with request code 0.
					Intent intent = new Intent(mContext, AddCommunityActivity.class);
					intent.putExtra("from", mFrom);
					intent.putExtra("tID", model.getLeftView().gettID());
					intent.putExtra("tName", model.getLeftView().gettName());
					intent.putExtra("category", category);
					// Share mode: the extras of the intent that started the host activity are
					// copied into the new intent so the shared content reaches
					// AddCommunityActivity.
					if (mFrom == 2) {
						Intent shareIntent = activity.getIntent();
						SystemShareUtil.transShareBundle(intent, shareIntent);
					}
					((BaseActivity) mContext).startActivityForResult(intent, 0);
				}
			});

		}

		// A null right view marks the last row when the number of categories is odd.
		if (model.getRightView() != null) {
			holder.category_right_rl.setVisibility(View.VISIBLE);
			holder.category_right_iv.setImageResource(R.drawable.pic_default);
			if (!StringUtil.isBlank(model.getRightView().getLogoUrl())) {
				ImageLoader.displayImage(model.getRightView().getLogoUrl(), holder.category_right_iv);
			} else if (!StringUtil.isBlank(model.getRightView().getLogo())) {
				ImageLoader.displayImage(
						UrlUtil.getPictureDownloadUrl(mCommunity, model.getRightView().getLogo(), 2),
						holder.category_right_iv);
			}

			holder.category_right_tv.setText(model.getRightView().gettName());
			// The right cell takes the odd category index; for example row 3 colors its left cell
			// with index 6 and its right cell with index 7.
			holder.category_right_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2 + 1));

			holder.category_right_rl.setOnClickListener(null);
			if (!StringUtil.isBlank(model.getRightView().gettID())) {
				holder.category_right_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AddCommunityActivity.class);
						intent.putExtra("from", mFrom);
						intent.putExtra("tID", model.getRightView().gettID());
						intent.putExtra("tName", model.getRightView().gettName());
						intent.putExtra("category", category);
						if (mFrom == 2) {
							Intent shareIntent = activity.getIntent();
							SystemShareUtil.transShareBundle(intent, shareIntent);
						}
						((BaseActivity) mContext).startActivityForResult(intent, 0);
					}
				});

			}

		} else {
			// INVISIBLE rather than GONE keeps the empty half's space, so the lone left cell stays
			// the same width as in full rows.
			holder.category_right_rl.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the eight child views of a row so that reused rows skip the findViewById lookups.
	 */
	class ViewHolder {

		RelativeLayout category_left_rl;

		ImageView category_left_iv;

		LinearLayout category_left_ll;

		TextView category_left_tv;

		RelativeLayout category_right_rl;

		ImageView category_right_iv;

		LinearLayout category_right_ll;

		TextView category_right_tv;
	}
}
