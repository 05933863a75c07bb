package com.cydetia.view.contact.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.UnicodeUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.contact.model.MCommunityD;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Binds a mixed list of rows. KeyValue entries pair an MCommunity key with an Integer unread
 * count, MCommunityD entries are sub-communities, and String entries are headers. All row clicks
 * are ignored while isEdit is true.
 */
public class CommunityAdapter extends MBaseAdapter {

	private static final int TYPE_COMMUNITY = 0;
	private static final int TYPE_OTHER = 1;
	private static final int TYPE_COMMUNITY_TEMPLATE = 2;
	/**
	 * Must stay one above the highest type id, because the recycler keeps one scrap pool per type
	 * and getItemViewType returns 0 to 2.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_COMMUNITY_TEMPLATE + 1;

	private List<Object> list;

	private boolean isEdit = false;

	/**
	 * This is the current community id, read once here. It is only rewritten when the current
	 * community is quit, so it can lag behind the cache read in getView.
	 */
	private String mCommunity;

	private OnAdapterItemClickListener<Object> onItemClickListener;

	private Dialog noticeDialog;

	private final int from;

	public CommunityAdapter(Context context, int from, List<Object> list) {
		super(context);
		this.from = from;
		this.list = list;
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	// KeyValue items are joined communities, MCommunityD items are sub-communities, anything else is a header title
	@Override
	public int getItemViewType(int position) {
		Object o = list.get(position);
		if (o instanceof KeyValue) {
			return TYPE_COMMUNITY;
		} else if (o instanceof MCommunityD) {
			return TYPE_OTHER;
		} else {
			return TYPE_COMMUNITY_TEMPLATE;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object model = getItem(position);
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_COMMUNITY:
			final KeyValue keyValue = (KeyValue) model;
			final ViewHolder finalHolder;
			if (convertView == null) {
				finalHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_community, null);
				finalHolder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
				finalHolder.adapter_community_tv = (TextView) convertView.findViewById(R.id.adapter_community_tv);
				finalHolder.community_message_number = (TextView) convertView
						.findViewById(R.id.community_message_number);
				finalHolder.community_rl = (RelativeLayout) convertView.findViewById(R.id.community_rl);
				finalHolder.button_exit = (Button) convertView.findViewById(R.id.button_exit);
				finalHolder.topsort = (ImageView) convertView.findViewById(R.id.topsort);
				convertView.setTag(finalHolder);

			} else {
				finalHolder = (ViewHolder) convertView.getTag();
			}

			// Reset to the default logo first so a recycled row never shows the previous
			// community's image while the new one loads.
			finalHolder.community_icon.setImageResource(R.drawable.community_logo_def);
			if (StringUtil.isNotEmpty(((MCommunity) keyValue.key).getLogoUrl())) {
				ImageLoader.displayImage(((MCommunity) keyValue.key).getLogoUrl(), finalHolder.community_icon);
			} else if (!StringUtil.isEmpty(((MCommunity) keyValue.key).getcID())) {
				ImageLoader.displayImage(
						UrlUtil.getCommunityAvatarUrl(((MCommunity) keyValue.key).getcID(), "1"),
						finalHolder.community_icon);
			}
			finalHolder.adapter_community_tv.setText(((MCommunity) keyValue.key).getcName());

			// A null or zero count hides the badge. The value must be an Integer, or the cast
			// fails.
			if (keyValue.value != null && (Integer) keyValue.value != 0) {
				finalHolder.community_message_number.setVisibility(View.VISIBLE);
				finalHolder.community_message_number.setText(keyValue.value + "");
			} else {
				finalHolder.community_message_number.setVisibility(View.GONE);
			}
			// The cache is read on every bind, so the highlight follows a community switch made
			// elsewhere without rebuilding the adapter.
			String cid = DJCacheUtil.readCommunityID();
			if (StringUtil.isNotBlank(cid) && cid.equals(((MCommunity) keyValue.key).getcID())) {
				finalHolder.community_rl.setBackgroundResource(R.color.color_edeef2);
			} else {
				finalHolder.community_rl.setBackgroundResource(R.color.color_white);
			}
			boolean status = false;
			if (((MCommunity) keyValue.key).getTopSort() != null) {
				status = true;
			}
			finalHolder.button_exit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			// Exit is disabled for the current community, and for a pinned community (non-null
			// topSort) whose status is non-null and non-zero.
			if ((status && ((MCommunity) keyValue.key).getStatus() != null && ((MCommunity) keyValue.key).getStatus() != 0)
					|| ((MCommunity) keyValue.key).getcID().equals(DJCacheUtil.readCommunityID())) {
				finalHolder.button_exit.setEnabled(false);
			} else {
				finalHolder.button_exit.setEnabled(true);
			}

			// Listeners are set again on every bind because a recycled view still holds the
			// closure for its previous keyValue.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isEdit) {
						if (onItemClickListener != null) {
							onItemClickListener.onAdapterItemClick(keyValue.key);
						}
					}
				}
			});
			finalHolder.button_exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// In a customized build, a list holding one entry refuses the exit and shows a
					// notice instead. The count includes every entry, not only communities.
					if (Configuration.isCustomization(mContext) && list.size() == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

						builder.setTitle(mContext.getResources().getString(R.string.community_warning));
						builder.setMessage(mContext.getResources().getString(R.string.community_last_no_exit));

						builder.setCancelable(false);
						builder.setPositiveButton(mContext.getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						noticeDialog = builder.create();

						noticeDialog.show();
					} else {
						DialogUtil.showAlert(mContext,
								mContext.getResources().getString(R.string.prompt_community_exit),
								mContext.getResources().getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, mContext.getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										((BaseActivity) mContext).progressShow(mContext.getResources().getString(
												R.string.processing_exiting), false);
										CommunityService service = ServiceFactory.getCommunityService(mContext);
										service.quitCommunity(((MCommunity) keyValue.key).getcID(),
												new DefaultDataCallbackHandler<Void, Void, MReturnObject>(
														BaseActivity.errorHandler) {
													@Override
													public void onSuccess(MReturnObject result) {
														((BaseActivity) mContext).progressHide();
														if (result != null) {
															if (result.isSuccess()) {
																// Remove and refresh before the cache updates, so
																// the list that is checked next no longer contains
																// the quit community.
																list.remove(keyValue);
																notifyDataSetChanged();
																// This is compared with the snapshot id, not a fresh
																// cache read. Only quitting the community this
																// adapter considers current moves the selection.
																if (mCommunity
																		.equals(((MCommunity) keyValue.key).getcID())) {
																	if (list != null && list.size() > 0) {
																		// Entry 0 is cast to KeyValue, so the first
																		// remaining entry must be a joined community. It
																		// becomes the new current community.
																		MCommunity community = (MCommunity) ((KeyValue) list
																				.get(0)).key;
																		DJCacheUtil.keepCommunityID(community.getcID());
																		mCommunity = community.getcID();
																		DJCacheUtil.keep("communityName",
																				community.getcName());
																		DJCacheUtil.keep("communityShortChain",
																				community.getShortChain());
																		DJToastUtil.showCrouton(
																				mContext,
																				mContext.getResources().getString(
																						R.string.community_exit_success));
																	} else {
																		// Once no communities remain, the cached id, name
																		// and short chain are cleared, and the category
																		// picker opens with category 1.
																		DJCacheUtil.keepCommunityID("");
																		DJCacheUtil.keep("communityName", "");
																		DJCacheUtil.keep("communityShortChain", "");
																		Intent intent = new Intent(mContext,
																				CommunityCategoryActivity.class);
																		intent.putExtra("from", from);
																		// When from is 2, the incoming share data is copied
																		// onto the picker intent so it survives the
																		// redirect.
																		if (from == 2) {
																			Intent shareIntent = ((CydetiaBaseActivity) mContext)
																					.getIntent();
																			SystemShareUtil.transShareBundle(intent,
																					shareIntent);
																		}
																		intent.putExtra("category", 1);
																		mContext.startActivity(intent);
																		DJToastUtil.showCrouton(
																				mContext,
																				mContext.getResources().getString(
																						R.string.community_exit_success));

																	}

																} else {
																	// Quitting a non-current community only redirects
																	// when it was the last entry. Otherwise only the
																	// toast is shown.
																	if (list.size() <= 0) {
																		DJCacheUtil.keepCommunityID("");
																		DJCacheUtil.keep("communityName", "");
																		DJCacheUtil.keep("communityShortChain", "");
																		Intent intent = new Intent(mContext,
																				CommunityCategoryActivity.class);
																		intent.putExtra("from", from);
																		if (from == 2) {
																			Intent shareIntent = ((CydetiaBaseActivity) mContext)
																					.getIntent();
																			SystemShareUtil.transShareBundle(intent,
																					shareIntent);
																		}
																		intent.putExtra("category", 1);
																		mContext.startActivity(intent);
																	}

																	DJToastUtil.showCrouton(
																			mContext,
																			mContext.getResources().getString(
																					R.string.community_exit_success));
																}
															} else {
																DJToastUtil.showMessage(mContext, result.getMessage());
															}
														} else {
															DJToastUtil
																	.showErrorToast(
																			mContext,
																			mContext.getResources().getString(
																					R.string.community_exit_success));
														}
														// The base handler runs after the list and cache
														// have been updated.
														super.onSuccess(result);
													}
												});

									}
								}, false);
					}
				}
			});

			String logoUrl = ((MCommunity) keyValue.key).getCornerLogo();
			if (StringUtil.isNotBlank(logoUrl)) {
				// The corner logo is unicode-decoded before loading. A failed load falls back to
				// the same pin drawable used when no logo is set.
				ImageLoader.displayImage(UnicodeUtil.decodeUnicode(logoUrl), finalHolder.topsort,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								finalHolder.topsort.setImageResource(R.drawable.community_top);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			} else {
				finalHolder.topsort.setImageResource(R.drawable.community_top);
			}
			// The pin marker shows only for communities with a topSort, and is hidden in edit
			// mode.
			boolean flag = ((MCommunity) keyValue.key).getTopSort() != null;

			if (isEdit) {
				flag = false;
			}

			finalHolder.topsort.setVisibility(flag ? View.VISIBLE : View.GONE);

			break;
		case TYPE_COMMUNITY_TEMPLATE:
			final String title = (String) model;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.header_mycommunity, null);
				holder.community_rl = (RelativeLayout) convertView.findViewById(R.id.header_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the header whose title matches title_community_template, ignoring case, shows
			// its bar and is clickable. Other headers collapse that bar.
			if (title.equalsIgnoreCase(mContext.getString(R.string.title_community_template))) {
				holder.community_rl.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isEdit) {
							if (onItemClickListener != null) {
								onItemClickListener.onAdapterItemClick(title);
							}
						}
					}
				});

			} else {
				holder.community_rl.setVisibility(View.GONE);
			}

			break;
		default:
			final MCommunityD data = (MCommunityD) model;
			final ViewHolderDangjian holderdangjian;
			if (convertView == null) {
				holderdangjian = new ViewHolderDangjian();
				convertView = View.inflate(mContext, R.layout.adapter_community_dangjian, null);
				holderdangjian.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
				holderdangjian.adapter_community_tv = (TextView) convertView.findViewById(R.id.adapter_community_tv);
				holderdangjian.iconView = (IconView) convertView.findViewById(R.id.icon_arrow_d);
				holderdangjian.textIn = (TextView) convertView.findViewById(R.id.text_in);
				convertView.setTag(holderdangjian);
			} else {
				holderdangjian = (ViewHolderDangjian) convertView.getTag();
			}
			holderdangjian.community_icon.setImageResource(R.drawable.community_logo_def);
			// The text_in action is offered only for entries that are communities themselves, and
			// reports through onTextInClick rather than onAdapterItemClick.
			if (data.isCommunity()) {
				holderdangjian.textIn.setVisibility(View.VISIBLE);
				holderdangjian.textIn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isEdit) {
							if (onItemClickListener != null) {
								onItemClickListener.onTextInClick(data);
							}
						}
					}
				});
			} else {
				holderdangjian.textIn.setVisibility(View.GONE);
			}

			holderdangjian.adapter_community_tv.setText(data.getcName());
			// INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned whether or
			// not a row has children.
			holderdangjian.iconView.setVisibility(data.isHasChild() ? View.VISIBLE : View.INVISIBLE);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isEdit) {
						if (onItemClickListener != null) {
							onItemClickListener.onAdapterItemClick(data);
						}
					}
				}
			});

			break;
		}
		return convertView;

	}

	class ViewHolder {
		// 头像
		ImageView community_icon;
		// 名称
		TextView adapter_community_tv;
		// 消息数
		TextView community_message_number;
		// 背景
		RelativeLayout community_rl;
		// 退出按钮
		Button button_exit;
		// 是否置顶
		ImageView topsort;

	}

	class ViewHolderDangjian {

		TextView textIn;
		ImageView community_icon;
		// 名称
		TextView adapter_community_tv;

		RelativeLayout community_rl;

		IconView iconView;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Only the flag changes. Exit buttons, pin markers and click handling update when rows are
	 * bound again, so callers must refresh the list.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setOnItemClickListener(OnAdapterItemClickListener<Object> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
