/*
 * Lets the user pick a community from one list. The list holds nested categories, placeholder or
 * template strings, and community entries, with a breadcrumb bar for moving between category
 * levels. processLogic starts two service calls. Each one rebuilds the shared mCommunityMsgList in
 * the order categories, template strings, community entries, so the reply that arrives last
 * decides what is shown. Choosing a community writes its ID, name and short chain into DJCacheUtil
 * and exits to the main activity, starting NewActivity with the share bundle when from is 2. The
 * level counter must always equal the number of breadcrumb views, because listChange and the
 * recolouring loops index children by it.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.adapter.CommunityAdapter;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.contact.model.MCommunityD;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.ArrayList;
import java.util.List;

public class MCommunityActivity extends BaseTopActivity {
	/***
	 * 社区选择activity
	 */
	private int from = 0;// 2:外分享
	/**
	 * When this equals "force", both the close button and the back key do nothing, so the user
	 * cannot leave without choosing.
	 */
	private String force;// 为"force"时 不能返回
	/**
	 * mCommunityID is captured once at start and compared with the cache after management mode
	 * ends, to detect that the current community changed.
	 */
	private String mCommunityID, mCommunityName;
	/**
	 * Static, so it is shared by every instance; the browser button is shown only if this is
	 * non-blank when the community reply arrives.
	 */
	public static String ccUrl;
	private TrackBackGroundButton button_add, button_browser, button_add_xlt;
	private View header_ll, bottom_bar, bottom_bar_xlt;
	private LinearLayout ll_crumb;
	private ListView community_list;
	private List<Object> mCommunityMsgList;
	private CommunityAdapter communityAdapter;

	/**
	 * Counts breadcrumb views; initCrumb sets it to 1 for the root crumb, and each drill-down adds
	 * 1.
	 */
	private int level = 0;
	/**
	 * Strings appended after the categories; processLogic fills it with a "blank" placeholder and
	 * sometimes the template title.
	 */
	private List<String> template = new ArrayList<String>();
	/**
	 * Top-level categories from the server, kept so a click on the root crumb can restore them.
	 */
	private List<MCommunityD> maimMCommunityD = new ArrayList<MCommunityD>();
	/**
	 * Categories currently at the head of the list; they are removed with removeAll, which matches
	 * by equals, before another level's children replace them.
	 */
	private List<MCommunityD> nowMCommunityD = new ArrayList<MCommunityD>();
	/**
	 * Community entries, always kept at the tail of the list.
	 */
	private List<KeyValue<MCommunity, Integer>> mainMcommu = new ArrayList<KeyValue<MCommunity, Integer>>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_mcommunity);

		from = getIntent().getIntExtra("from", 0);
		force = getIntent().getStringExtra("force");
		// For from 2 or 5, mCommunityID stays null, so the service calls get null and the check
		// after management mode is skipped.
		if (from != 2 && from != 5) {
			mCommunityID = DJCacheUtil.readCommunityID();
		}
		mCommunityName = DJCacheUtil.read("communityName");

		mCommunityMsgList = new ArrayList<Object>();
	}

	@Override
	protected void findView() {

		ll_crumb = (LinearLayout) findViewById(R.id.ll_crumb);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView
				.setRightTV(getResources().getString(R.string.community_manage));

		community_list = (ListView) findViewById(R.id.community_list);
		button_add = (TrackBackGroundButton) findViewById(R.id.button_add);
		button_add_xlt = (TrackBackGroundButton) findViewById(R.id.button_add_xlt);
		button_browser = (TrackBackGroundButton) findViewById(R.id.button_browser);
		bottom_bar = findViewById(R.id.bottom_bar);
		bottom_bar_xlt = findViewById(R.id.bottom_bar_xlt);

		// With the join switch off, the add button and both bottom bars stay hidden; leaving
		// management mode checks the same switch before showing bottom_bar again.
		if (!Configuration.isCustomizationSupport(mContext,
				R.string.join_community_switch)) {
			button_add.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.GONE);
			bottom_bar_xlt.setVisibility(View.GONE);
		}

	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();

		button_add.setBackgroundColor(ThemeEngine.getInstance().getColor(
				"titleBackGroundColor", R.color.topbar_blue));
		button_browser.setBackgroundColor(ThemeEngine.getInstance().getColor(
				"titleBackGroundColor", R.color.topbar_blue));
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(button_add, 0, ThemeEngine.getInstance()
				.getColor("titleColor", R.color.topbar_blue)));
		customViews
				.add(new CustomView(button_add_xlt, 0, ThemeEngine
						.getInstance().getColor("titleColor",
								R.color.topbar_blue)));

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		button_add.setOnClickListener(this);
		button_browser.setOnClickListener(this);
		button_add_xlt.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// The close button acts only when force is not "force"; from 2 exits the app, from 5
			// returns to the main activity, and any other value just finishes.
			if (TextUtils.isEmpty(force) || !force.equals("force")) {
				if (2 == from) {
					mApplication.exitApp(null);
				} else if (from == 5) {
					mApplication.exitToMainActivity(mContext);
				} else {
					finish();
				}
				overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
			}

			break;
		case R.id.button_add:
		case R.id.button_add_xlt:
			// Only the ExpStateNo state may open the category screen; any other state shows the
			// no-login hint.
			if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
				Intent intent = new Intent();
				intent.setClass(mContext, CommunityCategoryActivity.class);
				intent.putExtra("from", from);
				intent.putExtra("noLogin", 5);
				// For from 2 the share bundle is copied onto the intent so the share survives the
				// category screen.
				if (from == 2) {
					SystemShareUtil.transShareBundle(intent,
							((CydetiaBaseActivity) mContext).getIntent());
				}

				// Request code 0 is the one onActivityResult matches for result 528.
				startActivityForResult(intent, 0);
			} else {
				DJToastUtil.showHintToast(mContext, getResources().getString(
						R.string.prompt_nologin));
			}

			break;
		case R.id.topbar_right:// 社区管理
			// Management mode is refused outside ExpStateNo, the same rule the add buttons follow.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, getResources().getString(
						R.string.prompt_nologin));
				return;
			}

			// The right button toggles the adapter's edit flag, and its label switches between
			// manage and done.
			if (communityAdapter.isEdit()) {
				communityAdapter.setEdit(false);

				topbarView.setLeftClickListener(this);
				topbarView.setLeftImageVisibility(View.VISIBLE);
				topbarView.setRightTV(getResources().getString(
						R.string.community_manage));

				if (Configuration.isCustomizationSupport(mContext,
						R.string.join_community_switch)) {
					bottom_bar.setVisibility(View.VISIBLE);
					bottom_bar_xlt.setVisibility(View.GONE);
				}
				// The cached ID is compared with the one read at start. If it changed, the screen
				// returns 528 and shows a leaving/entering toast, then finishes after 1000 ms so
				// the toast can be read first.
				if (!StringUtil.isBlank(mCommunityID)
						&& !mCommunityID.equals(DJCacheUtil.readCommunityID())) {
					setResult(528);
					DJToastUtil.showMessage(
							mContext,
							getResources().getString(
									R.string.community_already_exit)
									+ mCommunityName
									+ getResources().getString(
											R.string.community_will_enter)
									+ DJCacheUtil.read("communityName"));
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 1000);

				}

			} else {
				communityAdapter.setEdit(true);

				// Editing removes the close listener and hides the left image, so only the done
				// button leaves edit mode.
				topbarView.setLeftClickListener(null);
				topbarView.setLeftImageVisibility(View.GONE);
				topbarView.setRightTV(getResources().getString(
						R.string.btn_done));

				bottom_bar.setVisibility(View.GONE);
				bottom_bar_xlt.setVisibility(View.GONE);
			}
			communityAdapter.notifyDataSetChanged();
			break;

		case R.id.button_browser:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("web_url", MCommunityActivity.ccUrl);
			intent.putExtra("hideTopBarRight", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

		// Later updates change mCommunityMsgList in place and call notifyDataSetChanged instead of
		// building a new adapter.
		communityAdapter = new CommunityAdapter(mContext, from,
				mCommunityMsgList);
		communityAdapter.notifyDataSetChanged();
		communityAdapter.setOnItemClickListener(new OnAdapterItemClickListener<Object>() {
			@Override
			public void onTextInClick(Object object) {

				if (object instanceof MCommunityD) {
					MCommunityD mcomm = (MCommunityD) object;
					// Only entries flagged as communities can be entered. Categories are handled
					// by onAdapterItemClick, which opens their children.
					if (mcomm.isCommunity()) {
						ToastUtil.showMessage(mContext, "进入:" + mcomm.getcName());

						DJCacheUtil.keepCommunityID(mcomm.getcID());
						DJCacheUtil.keep("communityName", mcomm.getcName());
						DJCacheUtil.keep("communityShortChain",
								mcomm.getShortChain());

						/** 回到第一个界面 */
						Intent data = new Intent();
						data.putExtra("from", from);
						// Returns to the main activity with from attached. For from 2, NewActivity
						// is then started with the rest of the share bundle.
						mApplication.exitToMainActivity(mContext, data);

						// 2:外分享
						if (2 == from) {
							Intent intent = new Intent(mContext,
									NewActivity.class);
							SystemShareUtil.transShareBundleEnd(intent,
									getIntent());
							startActivity(intent);
						}

						overridePendingTransition(R.anim.hold,
								R.anim.slide_down_out);
					}
				}
			}

			@Override
			public void onAdapterItemClick(Object object) {
				if (object instanceof MCommunityD) {
					MCommunityD mcomm = (MCommunityD) object;
					// A category with children adds a crumb one level deeper. Its tags store the
					// new level and the category, so listChange can later restore this level's
					// children.
					if (mcomm.isHasChild()) {

						View crumbView = View.inflate(mContext,
								R.layout.view_crumb_item, null);
						TextView crmb_name = (TextView) crumbView
								.findViewById(R.id.crumb_name);
						IconView crmb_icon = (IconView) crumbView
								.findViewById(R.id.crumb_icon);

						crmb_name.setText(mcomm.getcName());
						crumbView.setTag(R.id.tag_crumb_level, ++level);
						crumbView.setTag(R.id.tag_crumb_obj_MCommunityD, mcomm);
						crumbView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								listChange(v);
							}

						});
						ll_crumb.addView(crumbView);

						// Crumbs below the current level get colour 00ace6 and the current one
						// gets 7b7c80. For example, at level 3 crumbs 1 and 2 take the first
						// colour and crumb 3 the second.
						for (int i = 0; i < level; i++) {
							View ll = ll_crumb.getChildAt(i);
							TextView temp = (TextView) ll
									.findViewById(R.id.crumb_name);
							if (((Integer) ll
									.getTag(R.id.tag_crumb_level)) < level) {
								temp.setTextColor(getResources().getColor(
										R.color.color_00ace6));
							} else {
								temp.setTextColor(getResources().getColor(
										R.color.color_7b7c80));
							}
						}

						// 移除nowMCommunityD,我们用最后一个nowMCommunityD.
						mCommunityMsgList.removeAll(nowMCommunityD);
						// crumb 记录的objMCommunityD
						nowMCommunityD = ((MCommunityD) crumbView
								.getTag(R.id.tag_crumb_obj_MCommunityD))
								.getChildMCommunityWrapperList();

						// The children go in at index 0, so the template strings and community
						// entries stay after them.
						mCommunityMsgList.addAll(0, nowMCommunityD);
						communityAdapter.notifyDataSetChanged();
					}
				} else if (object instanceof String) {
					String model = (String) object;
					// The template entry opens the template list only outside edit mode.
					if (model
							.equalsIgnoreCase(getString(R.string.title_community_template))
							&& !communityAdapter.isEdit()) {
						IntentUtil.openTemplateList(mContext, 16);
					}
				} else if (object instanceof MCommunity) {
					// Entering a community from the tail entries follows the same cache-then-exit
					// steps as a leaf category.
					MCommunity mainMcon = (MCommunity) object;
					DJCacheUtil.keepCommunityID(mainMcon
							.getcID());
					DJCacheUtil.keep("communityName",
							mainMcon.getcName());
					DJCacheUtil
							.keep("communityShortChain",
									mainMcon.getShortChain());
					// 回到第一个界面
					Intent data = new Intent();
					data.putExtra("from", from);
					mApplication.exitToMainActivity(mContext, data);

					// 2:外分享
					if (2 == from) {
						Intent intent = new Intent(mContext, NewActivity.class);
						SystemShareUtil.transShareBundleEnd(intent, getIntent());
						startActivity(intent);
					}

					overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
				}
			}

		});

		community_list.setAdapter(communityAdapter);

		initCrumb();

		// A "blank" placeholder is always added. The template title is added only when experience
		// products are configured, and not when the app code is "149" while the cached community
		// ID differs from the fixed ID.
		if (!Configuration.isSupport(mContext,
				R.string.IsShowExperienceProduct)) {
			template.add(new String("blank"));// 占位
		} else {// 有体验产品配置
			if (Configuration.getAppCode(mContext, R.string.app_code)
					.equals("149")
					&& !"795880386308559693391125"
							.equals(DJCacheUtil.readCommunityID())) {
				template.add(new String("blank"));
			} else {
				/* 占位 */
				template.add(new String("blank"));
				template.add(new String(getString(R.string.title_community_template)));
			}
		}

		CommunityService communityService = ServiceFactory
				.getCommunityService(mContext);
		// On a non-null result, the categories are copied into maimMCommunityD and nowMCommunityD
		// is pointed at that same list. The whole list is then rebuilt with this reply's
		// categories, the template strings and any community entries already received.
		communityService.getCommunityD(DJCacheUtil.readPersonID(),
				mCommunityID, new DataCallbackHandler<Void, Void, List<MCommunityD>>() {
					@Override
					public void onSuccess(List<MCommunityD> mainMCommunityD) {
						if (mainMCommunityD != null) {
							mCommunityMsgList.clear();
							/** 社区分类 */
							maimMCommunityD.clear();
							maimMCommunityD.addAll(mainMCommunityD);
							nowMCommunityD = maimMCommunityD;
							mCommunityMsgList.addAll(0, maimMCommunityD);
							if (template != null) {
								mCommunityMsgList.addAll(
										mCommunityMsgList.size(), template);
							}
							mCommunityMsgList.addAll(mCommunityMsgList.size(),
									mainMcommu);
						}

						communityAdapter.notifyDataSetChanged();
						// super.onSuccess is called after the list update whether or not the
						// result was null, and onError only defers to the base handler.
						super.onSuccess(mainMCommunityD);
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
					}
				});

		// This reply rebuilds the list from nowMCommunityD rather than the top level, so if it
		// arrives after a drill-down the current level stays on screen.
		communityService.getCommunityMsg(DJCacheUtil.readPersonID(),
				mCommunityID,
				new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>>() {
					@Override
					public void onSuccess(List<KeyValue<MCommunity, Integer>> comks) {
						if (comks != null) {
							// The bottom bar and browser button appear only when ccUrl is set;
							// without it the browser button is hidden but the bar keeps its state.
							if (StringUtil.isNotBlank(MCommunityActivity.ccUrl)) {
								bottom_bar.setVisibility(View.VISIBLE);
								button_browser.setVisibility(View.VISIBLE);
							} else {
								button_browser.setVisibility(View.GONE);
							}

							mCommunityMsgList.clear();

							/** 社区分类 */
							mCommunityMsgList.addAll(0, nowMCommunityD);
							if (template != null) {
								mCommunityMsgList.addAll(
										mCommunityMsgList.size(), template);
							}

							/** 社区 */
							mainMcommu.clear();
							mainMcommu.addAll(comks);
							mCommunityMsgList.addAll(mCommunityMsgList.size(),
									mainMcommu);

						}

						communityAdapter.notifyDataSetChanged();
						super.onSuccess(comks);
					}
				});

	}

	/**
	 * The root crumb has no category tag and level 1. listChange handles it through the level-1
	 * branch, which restores the top-level list.
	 */
	private void initCrumb() {
		View crumbView = View.inflate(mContext, R.layout.view_crumb_item, null);
		TextView crmb_name = (TextView) crumbView
				.findViewById(R.id.crumb_name);
		IconView crmb_icon = (IconView) crumbView
				.findViewById(R.id.crumb_icon);
		crmb_icon.setVisibility(View.INVISIBLE);
		crmb_name.setText("待选择");
		crumbView.setTag(R.id.tag_crumb_level, ++level);
		crumbView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listChange(v);

			}

		});
		ll_crumb.addView(crumbView);
	}

	/**
	 * Clicking a crumb removes all crumbs after it and shows that level's list. For example, with
	 * 3 crumbs and a click on level 1, the loop removes index 2 and then index 1 and stops at i =
	 * 1. If the clicked crumb is already the last one, only the recolouring runs.
	 */
	private void listChange(View clickedView) {
		int childCount = this.ll_crumb.getChildCount();
		Integer clickedItemLevel = (Integer) clickedView
				.getTag(R.id.tag_crumb_level);
		if (clickedItemLevel != null) {
			if (childCount > (int) clickedItemLevel) {
				// 移除点击层级之后的面包屑
				for (int i = childCount; i > (int) clickedItemLevel; i--) {
					this.ll_crumb.removeViewAt(i - 1);
				}

				level = clickedItemLevel;
				if (clickedItemLevel == 1) {
					// Going back to the root rebuilds the full list: top-level categories, the
					// template strings, then the community entries.
					mCommunityMsgList.clear();
					nowMCommunityD = maimMCommunityD;
					mCommunityMsgList.addAll(0, nowMCommunityD);
					mCommunityMsgList.addAll(template);
					mCommunityMsgList.addAll(mCommunityMsgList.size(), mainMcommu);
				} else {

					// A deeper crumb swaps only the head of the list for the children of its
					// stored category; the tail is kept.
					if (clickedView.getTag(R.id.tag_crumb_obj_MCommunityD) instanceof MCommunityD) {
						mCommunityMsgList.removeAll(nowMCommunityD);
						nowMCommunityD = ((MCommunityD) clickedView
								.getTag(R.id.tag_crumb_obj_MCommunityD))
								.getChildMCommunityWrapperList();
						mCommunityMsgList.addAll(0, nowMCommunityD);
					}

				}

				communityAdapter.notifyDataSetChanged();

			}
			// This loop runs even when nothing was removed, so colours stay right after any crumb
			// click.
			for (int i = 0; i < level; i++) {
				View ll = ll_crumb.getChildAt(i);
				TextView temp = (TextView) ll.findViewById(R.id.crumb_name);
				if (((Integer) ll.getTag(R.id.tag_crumb_level)) < level) {
					temp.setTextColor(getResources().getColor(R.color.color_00ace6));
				} else {
					temp.setTextColor(getResources().getColor(R.color.color_7b7c80));
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// 528 from the category screen means a community was joined, so the activity goes to
			// the main activity. For from 2, the share flow continues in NewActivity.
			if (resultCode == 528) {
				Intent datas = new Intent();
				datas.putExtra("from", from);
				mApplication
						.exitToMainActivity(mContext, datas);

				// 2:外分享
				if (2 == from) {
					Intent intent = new Intent(mContext, NewActivity.class);
					SystemShareUtil.transShareBundleEnd(intent, getIntent());
					startActivity(intent);
				}

			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While editing, the back key returns false without calling the base class, so back
			// does nothing here; the done button must be used first.
			if (!communityAdapter.isEdit()) {
				// With force set, back is also not consumed and nothing happens, matching the
				// close button.
				if (!TextUtils.isEmpty(force) && force.equals("force")) {
					return false;
				} else {
					if (2 == from) {
						mApplication.exitApp(null);
					} else if (from == 5) {
						mApplication.exitToMainActivity(mContext);
					} else {
						finish();
					}

					overridePendingTransition(R.anim.hold,
							R.anim.slide_down_out);
					return true;
				}

			}
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String getPageID() {
		return "SwitchCommunity";
	}

}
