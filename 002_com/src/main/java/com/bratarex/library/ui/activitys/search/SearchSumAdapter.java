/*
 * Backs a list of search results shown as sections: a header row, up to three result rows and a
 * "see more" row for each non-empty category. The map form of setData clears the list and then
 * builds it through addSeparatorItem, while the list form shows entries as given. getItemViewType
 * maps each entry's search type to one of three row layouts. getView inflates or reuses a row
 * through ViewHolder, then fills it by the entry's category, passing text through
 * CommonUtils.highLight whenever highLightText is set. Neither setData calls notifyDataSetChanged,
 * so callers must call it afterwards; clear does call it.
 */
package com.bratarex.library.ui.activitys.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchSumAdapter extends BaseAdapter {
	/**
	 * Row layout codes for getViewTypeCount and getItemViewType; they must stay in the range 0 to
	 * TYPE_MAX_COUNT - 1, which is why the count is TYPE_MORE + 1.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MORE = 2;
	private static final int TYPE_MAX_COUNT = TYPE_MORE + 1;
	/**
	 * Flat display list in which headers, results and "see more" entries sit in screen order;
	 * positions from the framework index straight into it.
	 */
	private List<SearchResultInfo> mSearchResultInfos = new ArrayList<SearchResultInfo>();
	private Context mContext;
	private List<Long> mStranger = new ArrayList<Long>();
	/**
	 * Consulted only by chat-log rows; when false their time view is hidden.
	 */
	private boolean showMessageTime = false;
	/**
	 * Text to highlight in names and contents; null means every row shows plain text.
	 */
	private String highLightText = null;

	public SearchSumAdapter(Context context) {
		mContext = context;
	}

	public void setShowMessageTime(boolean showMessageTime) {
		this.showMessageTime = showMessageTime;
	}

	/**
	 * Appends sections in the fixed order 1, 2, 4, 16, 8, whatever the map's own order, and skips
	 * missing or empty keys. Each header's search type is 101 to 107 and its "see more" type is
	 * that value plus 100, so getItemViewType can tell them apart. For example, five entries under
	 * key 1 add header 102, the first three entries and entry 202, which is five rows. It never
	 * clears the list, so calling it twice duplicates the sections; setData clears first.
	 */
	public void addSeparatorItem(Map<Integer, List<SearchResultInfo>> data) {
		// 聊天记录
		if (data.containsKey(1)
				&& !data.get(1).isEmpty()) {
			// Header entry whose content is the section label, later shown by the TYPE_SEPARATOR
			// branch of getView.
			SearchResultInfo searchResultInfo = new SearchResultInfo(
					102, mContext.getString(R.string.chat_log));
			mSearchResultInfos.add(searchResultInfo);

			List<SearchResultInfo> list = data
					.get(1);
			// Only lists longer than three are cut; exactly three entries are shown in full with
			// no "see more" row.
			if (list.size() > 3) {
				List<SearchResultInfo> subList = list.subList(0, 3);
				mSearchResultInfos.addAll(subList);
				// The "see more" label joins two string resources, the general prefix and the
				// section name.
				SearchResultInfo more = new SearchResultInfo(
						202, mContext.getString(R.string.general_seemore) + mContext.getString(R.string.chat_log));
				mSearchResultInfos.add(more);
			} else {
				mSearchResultInfos.addAll(list);
			}
		}
		// 联系人
		if (data.containsKey(2)
				&& !data.get(2).isEmpty()) {
			SearchResultInfo searchResultInfo = new SearchResultInfo(
					105, mContext.getString(R.string.contacts));
			mSearchResultInfos.add(searchResultInfo);

			List<SearchResultInfo> list = data.get(2);
			if (list.size() > 3) {
				List<SearchResultInfo> subList = list.subList(0, 3);
				mSearchResultInfos.addAll(subList);
				SearchResultInfo more = new SearchResultInfo(
						205, mContext.getString(R.string.general_seemore) + mContext.getString(R.string.contacts));
				mSearchResultInfos.add(more);
			} else {
				mSearchResultInfos.addAll(list);
			}
		}
		// 企业联系人
		if (data.containsKey(4)
				&& !data.get(4)
				.isEmpty()) {
			SearchResultInfo searchResultInfo = new SearchResultInfo(
					107, mContext.getString(R.string.enterprise_contacts));
			mSearchResultInfos.add(searchResultInfo);

			List<SearchResultInfo> list = data
					.get(4);
			if (list.size() > 3) {
				List<SearchResultInfo> subList = list.subList(0, 3);
				mSearchResultInfos.addAll(subList);
				SearchResultInfo more = new SearchResultInfo(
						207, mContext.getString(R.string.general_seemore) + mContext.getString(R.string.enterprise_contacts));
				mSearchResultInfos.add(more);
			} else {
				mSearchResultInfos.addAll(list);
			}
		}
		// 团队
		if (data.containsKey(16)
				&& !data.get(16).isEmpty()) {
			SearchResultInfo searchResultInfo = new SearchResultInfo(
					106, mContext.getString(R.string.organize));
			mSearchResultInfos.add(searchResultInfo);

			List<SearchResultInfo> list = data.get(16);
			if (list.size() > 3) {
				List<SearchResultInfo> subList = list.subList(0, 3);
				mSearchResultInfos.addAll(subList);
				SearchResultInfo more = new SearchResultInfo(
						206, mContext.getString(R.string.general_seemore) + mContext.getString(R.string.organize));
				mSearchResultInfos.add(more);
			} else {
				mSearchResultInfos.addAll(list);
			}
		}
		// 群聊
		if (data.containsKey(8)
				&& !data.get(8).isEmpty()) {
			SearchResultInfo searchResultInfo = new SearchResultInfo(
					101, mContext.getString(R.string.group_chat));
			mSearchResultInfos.add(searchResultInfo);

			List<SearchResultInfo> list = data.get(8);
			if (list.size() > 3) {
				List<SearchResultInfo> subList = list.subList(0, 3);
				mSearchResultInfos.addAll(subList);
				SearchResultInfo more = new SearchResultInfo(
						201, mContext.getString(R.string.general_seemore) + mContext.getString(R.string.group_chat));
				mSearchResultInfos.add(more);
			} else {
				mSearchResultInfos.addAll(list);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Header codes give TYPE_SEPARATOR and "see more" codes give TYPE_MORE; anything else,
		// including the category codes 1, 2, 4, 8 and 16 carried by real results, falls to
		// TYPE_ITEM.
		int type = mSearchResultInfos.get(position).getSearchType();
		int viewType = -1;
		switch (type) {
			case 102:
			case 105:
			case 106:
			case 107:
			case 101:
				viewType = TYPE_SEPARATOR;
				break;
			case 202:
			case 205:
			case 207:
			case 206:
			case 201:
				viewType = TYPE_MORE;
				break;
			default:
				viewType = TYPE_ITEM;
		}
		return viewType;
	}

	public void setData(Map<Integer, List<SearchResultInfo>> data,
			String highLightText) {
		mSearchResultInfos.clear();
		this.highLightText = highLightText;
		addSeparatorItem(data);
	}

	/**
	 * Shows entries as given, so headers and "see more" rows appear only if the list already holds
	 * entries with those type codes.
	 */
	public void setData(List<SearchResultInfo> data, String highLightText) {
		mSearchResultInfos.clear();
		mSearchResultInfos.addAll(data);
		this.highLightText = highLightText;
	}

	@Override
	public int getCount() {
		return mSearchResultInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchResultInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the data changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;

		// A recycled view is reused only if the holder in its tag was built for the same layout;
		// otherwise a new row is inflated. This also means every view this adapter returns must
		// carry a ViewHolder tag.
		if (convertView == null || ((ViewHolder) convertView.getTag()).type != type) {
			holder = new ViewHolder();
			switch (type) {
				case TYPE_ITEM:

					// Inflating with a null parent means the row's root layout params from the XML
					// are not applied against the list.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_list_item_session, null);
					holder.type = TYPE_ITEM;
					holder.iv_head = (CakePortraitView) convertView.findViewById(R.id.session_list_item_avatar);
					// The avatar's original background and padding are saved because organization
					// rows replace them; the bind step at 256 restores them before any other
					// category reuses the view.
					holder.headBackground = holder.iv_head.getBackground();
					holder.headPadding = new int[]{holder.iv_head.getPaddingLeft(), holder.iv_head.getPaddingTop(),
							holder.iv_head.getPaddingRight(), holder.iv_head.getPaddingBottom()};
					holder.tv_name = (TextView) convertView.findViewById(R.id.session_list_item_display_name);
					holder.tv_content = (TextView) convertView.findViewById(R.id.session_list_item_last_msg_content);
					holder.tv_time = (TextView) convertView.findViewById(R.id.session_list_item_time);
					convertView.setTag(holder);
					break;
				case TYPE_SEPARATOR:
					Trace.T(" spe  position"+position);
					holder.type = TYPE_SEPARATOR;
					convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_item_seprator, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.item_seprator);
					convertView.setTag(holder);
					break;
				case TYPE_MORE:
					Trace.T(" more  position" + position);
					holder.type = TYPE_MORE;
					convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_item_more, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.item_more_text);
					convertView.setTag(holder);
					break;
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding happens on every call, for new and reused rows alike, so every branch must set
		// each view it relies on to avoid showing stale data.
		switch (type) {
			case TYPE_ITEM:
				int infoType = mSearchResultInfos.get(position).getSearchType();
				// Undoes the organization styling applied at 413 and 416, since this holder may
				// last have shown an organization.
				holder.iv_head.setBackground(holder.headBackground);
				holder.iv_head.setPadding(holder.headPadding[0], holder.headPadding[1],
						holder.headPadding[2], holder.headPadding[3]);
				switch (infoType) {
					// 联系人
					case 2:
						// Contact rows expect a TContact as the entry's object: name and mobile
						// number are highlighted, the avatar is keyed by user id, and the time is
						// hidden.
						String name = ((TContact) mSearchResultInfos.get(position)
								.getObject()).getDisplayName();
						String phoneNum = ((TContact) mSearchResultInfos.get(position)
								.getObject()).getMobileNum();
						holder.tv_name.setText(highLightText != null ? CommonUtils
								.highLight(mContext, name, highLightText) : name);
						holder.tv_content.setText(highLightText != null ? CommonUtils
								.highLight(mContext, phoneNum, highLightText)
								: phoneNum);
						holder.iv_head.setPortrait(
								CakePortraitView.Type.Single,
								((TContact) mSearchResultInfos.get(position)
										.getObject()).getUserId());
						holder.tv_time.setVisibility(View.GONE);
						break;
					// 聊天记录
					case 1:
						// Chat-log rows hold an RCSSession. Level 1 shows the related-message
						// count plus a suffix, and level 2 shows the matching message text. Any
						// other level leaves the content and time views as they were.
						int levelType = mSearchResultInfos.get(position)
								.getLevelType();
						switch (levelType) {
							case 1:
								String contents = mSearchResultInfos.get(position)
										.getReleateNum()
										+ mContext.getResources()
										.getString(
												R.string.search_chat_hitory);
								holder.tv_content
										.setText(highLightText != null ? CommonUtils.highLight(
												mContext, contents, highLightText)
												: contents);
								// The time is shown only when enabled, and it is formatted from
								// the entry's getDataTime value.
								if (showMessageTime) {
									holder.tv_time.setVisibility(View.VISIBLE);
									holder.tv_time.setText(TimeUtils
											.formatItemTime2(mContext,
													mSearchResultInfos
															.get(position)
															.getDataTime()));
								} else {
									holder.tv_time.setVisibility(View.GONE);
								}
								break;
							case 2:
								String content = mSearchResultInfos.get(position)
										.getSearchResultContent();
								// Order matters: the text is highlighted first, then the smiley
								// rendering from IMControl is applied at the content view's text
								// size, and last it is cut with an ellipsis at the end. The cut
								// width is getTextMaxLength minus the view's left and right
								// padding.
								CharSequence spannable = TextUtils.ellipsize(
										IMControl.inst().getSmileyCharSequence(
												highLightText != null ? CommonUtils.highLight(
														mContext, content,
														highLightText) : content,
												(int) holder.tv_content.getTextSize(),
												true),
										holder.tv_content.getPaint(),
										(getTextMaxLength()
												- holder.tv_content.getPaddingRight() - holder.tv_content
												.getPaddingLeft()),
										TextUtils.TruncateAt.END);
								holder.tv_content.setText(spannable);
								
								if (showMessageTime) {
									holder.tv_time.setVisibility(View.VISIBLE);
									holder.tv_time.setText(TimeUtils
											.formatItemTime2(mContext,
													mSearchResultInfos
															.get(position)
															.getDataTime()));
								} else {
									holder.tv_time.setVisibility(View.GONE);
								}
								break;
						}
						
						// Name and avatar come from the session itself rather than from the search
						// entry, whatever the level type.
						setupName((RCSSession) mSearchResultInfos.get(position)
										.getObject(), holder.tv_name);
						setupPortrait((RCSSession) mSearchResultInfos.get(position)
								.getObject(), holder.iv_head);
						break;
					// 企业联系人
					case 4:
						String name_en = ((TContact) mSearchResultInfos
								.get(position).getObject()).getDisplayName();
						String phone = ((TContact) mSearchResultInfos.get(position)
								.getObject()).getMobileNum();
						// Department comes from NewEnterpriseManager by user id and falls back to
						// an empty string when no EnterpriseInfo is found.
						long id = ((TContact) mSearchResultInfos.get(position).getObject()).getUserId();
						EnterpriseInfo info=	NewEnterpriseManager.getEnterpriseInfo(Long.valueOf(id));
						String department=info!=null?info.department:"";

						holder.tv_name.setText(highLightText != null ? CommonUtils
								.highLight(mContext, name_en, highLightText)
								: name_en);
						holder.tv_content.setText(highLightText != null ? CommonUtils
								.highLight(mContext, department, highLightText)
								: phone);
						// 企业通讯录头像
						TContact contact = (TContact) mSearchResultInfos.get(position).getObject();

						// A non-empty portrait path is decoded from file on the calling thread;
						// otherwise the default portrait drawable is shown.
						String  path_enterprise=NewEnterpriseManager.getPortraitPath(mContext, contact.getUserId());
						if(!TextUtils.isEmpty(path_enterprise)){
							Bitmap bm=BitmapFactory.decodeFile(path_enterprise);
							holder.iv_head.setBitmap(bm);
						}else{
							holder.iv_head.setPortrait(
									CakePortraitView.Type.SimpleImage,
									R.drawable.default_portrait);
						}
						holder.tv_time.setVisibility(View.GONE);
						break;
					// 团队
					case 16:
						String displayName;
						String shoeContent;
						// Organization rows hold an Organize as the object. Level 1 shows the
						// related count, and level 2 shows the "include" prefix plus the matched
						// content.
						int organizeLevel = mSearchResultInfos.get(position)
								.getLevelType();
						switch (organizeLevel) {
							case 1:
								displayName = ((Organize) mSearchResultInfos.get(position)
										.getObject()).groupName;
								shoeContent = mSearchResultInfos.get(position)
										.getReleateNum()
										+ mContext.getResources()
										.getString(
												R.string.search_chat_hitory);
								holder.tv_name.setText(highLightText != null ? CommonUtils
										.highLight(mContext, displayName,
												highLightText) : displayName);
								holder.tv_content.setText(highLightText != null ? CommonUtils
										.highLight(mContext, shoeContent,
												highLightText) : shoeContent);
								break;
							case 2:
								displayName = ((Organize) mSearchResultInfos.get(position)
										.getObject()).groupName;
								holder.tv_name.setText(highLightText != null ? CommonUtils
										.highLight(mContext, displayName,
												highLightText) : displayName);
								if (!mSearchResultInfos.get(position)
										.getSearchResultContent().trim().equals("")) {
									shoeContent = mContext.getText(R.string.include)
											+ mSearchResultInfos.get(position)
											.getSearchResultContent();
									holder.tv_content
											.setText(highLightText != null ? CommonUtils
													.highLight(mContext,
															shoeContent,
															highLightText)
													: shoeContent);
								} else {
									// Blank or whitespace-only content empties the view, so text
									// left over from a recycled row is not shown.
									holder.tv_content.setText("");
								}
								break;
						}
						holder.tv_time.setVisibility(View.GONE);
						// Organization avatars get a special background and 5 px padding on every
						// side; both are restored at 256 when the view is reused for another
						// category.
						holder.iv_head.setBackground(mContext.getResources()
								.getDrawable(
										com.obvalin.cake.uikit.R.drawable.obvalin_organize_bg));
						holder.iv_head.setPadding(5, 5, 5, 5);
						holder.iv_head.setPortrait(CakePortraitView.Type.Organize,
								((Organize) mSearchResultInfos.get(position)
										.getObject()).groupId);
						break;
					// 群聊
					case 8:
						// Group-chat rows mirror the organization branch but take RCSGroup fields
						// and keep the default avatar styling.
						int gcLevelType = mSearchResultInfos.get(position)
								.getLevelType();
						String groupName;
						switch (gcLevelType) {
							case 1:
								groupName = ((RCSGroup) mSearchResultInfos
										.get(position).getObject()).groupName;
								shoeContent = mSearchResultInfos
										.get(position).getReleateNum()
										+ mContext.getResources()
										.getString(
												R.string.search_chat_hitory);
								holder.tv_name.setText(highLightText != null ? CommonUtils
										.highLight(mContext, groupName,
												highLightText) : groupName);
								holder.tv_content.setText(highLightText != null ? CommonUtils
										.highLight(mContext, shoeContent,
												highLightText) : shoeContent);
								break;
							case 2:
								groupName = ((RCSGroup) mSearchResultInfos
										.get(position).getObject()).groupName;
								holder.tv_name.setText(highLightText != null ? CommonUtils
										.highLight(mContext, groupName,
												highLightText) : groupName);
								if (!mSearchResultInfos.get(position)
										.getSearchResultContent().trim().equals("")) {
									shoeContent = mContext.getText(R.string.include)
											+ mSearchResultInfos.get(position)
											.getSearchResultContent();
									holder.tv_content
											.setText(highLightText != null ? CommonUtils
													.highLight(mContext,
															shoeContent,
															highLightText)
													: shoeContent);
								} else {
									holder.tv_content.setText("");
								}
								break;
						}
						holder.tv_time.setVisibility(View.GONE);
						holder.iv_head.setPortrait(CakePortraitView.Type.Group,
								((RCSGroup) mSearchResultInfos.get(position)
										.getObject()).groupId);
						break;
				}
				break;
			case TYPE_MORE:
				// Separator and "see more" rows only show the entry's content string, which for
				// entries built by addSeparatorItem is the section label.
				if (holder != null) {
					holder.tv_name.setText(mSearchResultInfos.get(position).getSearchResultContent());
				}
				break;
			case TYPE_SEPARATOR:
				if (holder != null) {
					holder.tv_name.setText(mSearchResultInfos.get(position).getSearchResultContent());
				}
				break;
		}
		return convertView;
	}

	/**
	 * Chooses the avatar by session type. Types 0, 2 and 8 and types 6 and 7 use the peer id,
	 * while types 1, 5 and 9 use fixed drawables. Type 4 uses the meeting icon when the last
	 * message has type 51 and the notification icon otherwise. Any other type gets the default
	 * portrait.
	 */
	private void setupPortrait(RCSSession session, CakePortraitView iv_head) {
		if (session.getSessionType() == 0) {
			iv_head.setPortrait(CakePortraitView.Type.Single, session.getPeerId());
		} else if (session.getSessionType() == 2) {
			iv_head.setPortrait(CakePortraitView.Type.Group, session.getPeerId());
		} else if (session.getSessionType() == 8) {
			iv_head.setPortrait(CakePortraitView.Type.Organize, session.getPeerId());
		} else if (session.getSessionType() == 1) {
			iv_head.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.multiple_session_portrait);
		} else if (session.getSessionType() == 4) {
			int resId = R.drawable.icon_system_notification;
			MessageBase lastMsg = session.getLastMessage();
			if (lastMsg != null && lastMsg.getType() == 51) {
				resId = R.drawable.eut_notice_meeting;
			}
			iv_head.setPortrait(CakePortraitView.Type.SimpleImage, resId);
		} else if (session.getSessionType() == 9) {
			iv_head.setPortrait(CakePortraitView.Type.SimpleImage,
					R.drawable.eut_notice_organize);
		} else if (session.getSessionType() == 6
				|| session.getSessionType() == 7) {
			iv_head.setPortrait(CakePortraitView.Type.Public, session.getPeerId());
		} else if (session.getSessionType() == 5) {
			iv_head.setPortrait(CakePortraitView.Type.SimpleImage,
					R.drawable.public_num_icon);
		} else {
			iv_head.setPortrait(CakePortraitView.Type.SimpleImage,
					R.drawable.default_portrait);
		}
	}

	/**
	 * Types 0, 2, 8 and 6/7 look up a name in the matching manager and fall back to the numeric
	 * peer id if the lookup returns null. Type 1 uses a fixed string and type 5 uses the session's
	 * own name.
	 */
	private void setupName(RCSSession session, TextView tv_display_name) {
		if (session.getSessionType() == 0) {
			TContact tc = Contacts.inst().get_contact_detail(session.getPeerId());
			if (tc != null) {
				tv_display_name.setText(tc.getDisplayName());
			} else {
				tv_display_name.setText(String.valueOf(session.getPeerId()));
			}
		} else if (session.getSessionType() == 2) {
			RCSGroup group = Groups.inst().get_detail_by_group_id(session.getPeerId());
			if (group != null) {
				tv_display_name.setText(group.groupName);
			} else {
				tv_display_name.setText(String.valueOf(session.getPeerId()));
			}
		} else if (session.getSessionType() == 8) {
			Organize group = Organizes.inst().get_detail_by_organize_id(session.getPeerId());
			if (group != null) {
				tv_display_name.setText(group.groupName);
			} else {
				tv_display_name.setText(String.valueOf(session.getPeerId()));
			}
		} else if (session.getSessionType() == 1) {
			tv_display_name.setText(R.string.general_broadcast);
		} else if (session.getSessionType() == 6 || session.getSessionType() == 7) {
			PublicEntity ac = Publics.inst().FindPublicFromFocusList(session.getPeerId());
			if (ac != null) {
				tv_display_name.setText(ac.getName());
			} else {
				tv_display_name.setText(String.valueOf(session.getPeerId()));
			}
		} else if (session.getSessionType() == 5) {
			tv_display_name.setText(session.getName());
		}
		// Type 4 is tested separately because the chain above has no branch for it. Only
		// last-message types 51 and 50 set a name; in every other case the view keeps its previous
		// text.
		if (session.getSessionType() == 4) {
			MessageBase lastMsg = session.getLastMessage();
			if (lastMsg != null && lastMsg.getType() == 51) {
				tv_display_name.setText(R.string.meeting_notification);
			} else if (lastMsg != null && lastMsg.getType() == 50) {
				tv_display_name.setText(R.string.system_notification);
			}
		}
	}

	private void fetchStrangerCard(Long peerId) {
		int xx = mStranger.indexOf(peerId);
		if (xx >= 0) {
			return;
		}
		mStranger.add(peerId);

		Contacts.inst().fetch_contact_detail(peerId, new Contacts.GetCardResult() {
			@Override
			public void onCard(TContact contact) {
			}

			@Override
			public void onFailed(int reason) {
			}
		});
	}

	/**
	 * Unlike setData, this notifies the list itself, so it can be called on its own to empty the
	 * display.
	 */
	public void clear() {
		mSearchResultInfos.clear();
		notifyDataSetChanged();
	}

	/*
	 * 得到文本框最大长度
	 */
	private int getTextMaxLength() {
		// Text width is the screen width minus the DipPixUtil.dip2px result for 68, two list
		// margins and the head margin. For example, with a 1080 px screen, a dip2px result of 204,
		// 30 px margins and a 24 px head margin, it is 1080 - 204 - 60 - 24 = 792.
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		int newWidth = width - DipPixUtil.dip2px(mContext, 68)
				- mContext.getResources().getDimensionPixelSize(R.dimen.sessionlist_margin) * 2
				- mContext.getResources().getDimensionPixelSize(R.dimen.sesion_item_text_margin_head);
		return newWidth;
	}

	/**
	 * type records which layout the holder was built for and drives the reuse check in getView.
	 * Only item rows fill the avatar, content, time, background and padding fields; separator and
	 * "see more" rows set only tv_name.
	 */
	static class ViewHolder {
		private CakePortraitView iv_head;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_time;
		private Drawable headBackground;
		private int[] headPadding;
		private int type;
	}
}
