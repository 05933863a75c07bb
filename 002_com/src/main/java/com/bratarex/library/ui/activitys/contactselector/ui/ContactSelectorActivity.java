/*
 * Shows a pageable contact list for one data provider and collects single or multi selections,
 * using a ContactSelectorAdapter that show() hands over through a static map keyed by a random id.
 * Pages of one selection flow share static state: per-data-type sets of cancelable and
 * non-cancelable selected items seeded by a root page, a changedDataMap of items toggled since,
 * and a hasChanged flag that drives the Done menu item. Header rows open further selector pages or
 * an enterprise picker for other providers, and their picks come back through the adapter or
 * through the selector's blocked callback. A provider that also implements ISelectorExtend adds a
 * top view with search and is told of mode and selection changes. A finish broadcast closes pages
 * whose provider level is deeper than the level sent, and only a root page clears the shared state
 * when destroyed.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.ICakeCallBack;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.ComplexMultiSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.MultiSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.third.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as the list page, as the adapter's item listener and as the list's paging listener.
 */
public class ContactSelectorActivity extends BaseSelectorActivity implements
		ContactSelectorAdapter.SelectItemListener,
		XRecyclerView.LoadingListener {
	private XRecyclerView mListView;
	/**
	 * Taken from the static adapter map in initDate; most methods below assume it is set.
	 */
	private ContactSelectorAdapter mAdapter;
	// for overall selected data with cancelable and noncancelable id list:
	// model_hashcode->cancelable list
	// model_hashcode->noncancelable list
	static LongSparseArray<Set> cancelableSelectedDataMap = new LongSparseArray<Set>();
	static LongSparseArray<Set> nonCancelableSelectedDataMap = new LongSparseArray<Set>();

	// the adapters stored by activity map id -> adapter
	private static Map<String, ContactSelectorAdapter> mAdapterList = new HashMap<String, ContactSelectorAdapter>();

	/**
	 * 其他模块选择的联系人的model index->new multi selected data set
	 */
	static LongSparseArray<Set<Object>> changedDataMap = new LongSparseArray<Set<Object>>();
	// whether the selected data has been changed or not
	static boolean hasChanged = false;


	/**
	 * Set only when the provider also implements ISelectorExtend; while null there is no top view,
	 * no search box and no selection callbacks to the extend.
	 */
	private ISelectorExtend extend;

	private String mAdapterId;
	/**
	 * Read from the launch Intent; onSelectFinish checks it before forwarding the finish to the
	 * selector's ISelectFinish.
	 */
	private boolean mNeedFinishAll = false;

	/**
	 * An adapter cannot travel in an Intent, so it is parked in the static map under a random UUID
	 * and only that key is passed; initDate looks it up and onDestroy removes it. A caller that is
	 * itself a selector page passes on its own finishAll flag; otherwise finishAll is the inverse
	 * of multi-select mode, so a single-select page started from outside gets true.
	 */
	public static void show(Context context, ContactSelectorAdapter adapter) {
		Intent intent = new Intent(context, ContactSelectorActivity.class);
		String id = UUID.randomUUID().toString();
		mAdapterList.put(id, adapter);
		intent.putExtra("id", id);
		// 如果第一次启动，则子页面取决于自己的selector属性
		// 如果不是第一次启动（由于上一个页面的点击事件发起，则向外部返回结果时，不需要使用finishAll)
		if (context instanceof BaseSelector.ISelectFinish) {
			intent.putExtra("finishAll",
					((BaseSelector.ISelectFinish) context).needFinishAll());
		} else
			intent.putExtra("finishAll", !adapter.getSelector().isMultiSelectMode());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Receives the action rows from setWhateverActions and the provider rows from setCompoundData.
	 */
	private LinearLayout mHeader;
	/**
	 * Receives the extend's optional top view; the extend is handed the container's first child,
	 * so the container should hold nothing before it.
	 */
	private ViewGroup mTopContainer;

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_common_activity_contact_selectot;
	}

	@Override
	protected void findViewById() {
		// Pull-to-refresh is turned off, so the list drives onLoadMore rather than onRefresh.
		mListView = (XRecyclerView) findViewById(R.id.listView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView.setLayoutManager(linearLayoutManager);
		mListView.setPullRefreshEnabled(false);
		mListView.setLoadingListener(this);

		mHeader = (LinearLayout) findViewById(R.id.header);

		mTopContainer = (ViewGroup) findViewById(R.id.top_container);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// A provider without a title gets no nav bar at all; the else branch hides it.
		if (mAdapter.getProvider().hasTitle()) {
			navBarLayout.setHomeAsUp(this);
			// An empty title falls back to the select-prefix string formatted with the provider
			// label.
			String title = mAdapter.getProvider().getTitle();
			navBarLayout
					.setTitle(TextUtils.isEmpty(title) ? getString(
							R.string.obvalin_common_select_prefix, mAdapter
									.getProvider().getProviderLabel()) : title);

			// A title icon installs a listener with an empty menu and no item handling, so the
			// multi-select menu below is not built in that case.
			if (mAdapter.getProvider().getTitleIconRes() != 0) {
				navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

					@Override
					public NavBarMenu onCreateOptionsMenu() {
						return new NavBarMenu();
					}

					@Override
					public void onPrepareOptionsMenu(NavBarMenu menu) {

					}

					@Override
					public boolean onOptionsItemSelected(NavBarMenuItem item) {
						return false;
					}
				});
			} else if (mAdapter != null
					&& (mAdapter.getSelector() instanceof MultiSelector)) {
				navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

					@Override
					public NavBarMenu onCreateOptionsMenu() {
						NavBarMenu navBarMenu = new NavBarMenu();
						MultiSelector selector = (MultiSelector) mAdapter
								.getSelector();
						// The mode item is labelled with the mode it would switch to: in multi
						// mode it reads single, and the reverse.
						if (selector.isSelectModeChangeable()) {
							if (selector.isMultiSelectMode()) {
								navBarMenu.addItem(
										R.id.menu_selector_mode_change, 0,
										R.string.obvalin_common_selector_single,
										true, 1);
							} else {
								navBarMenu.addItem(
										R.id.menu_selector_mode_change, 0,
										R.string.obvalin_common_selector_multi,
										true, 1);
							}
						} else {
							// Without a mode switch the only item is Done, disabled until
							// setMenuEnable sees hasChanged.
							navBarMenu.addItem(R.id.menu_one, 0,
									R.string.general_done, true, 1);
							navBarMenu.getMenuItem(R.id.menu_one).setEnable(
									false);
						}
						return navBarMenu;
					}

					@Override
					public void onPrepareOptionsMenu(NavBarMenu menu) {

					}

					@Override
					public boolean onOptionsItemSelected(NavBarMenuItem item) {
						// Done hands the gathered multi selection back through the adapter.
						if (item.getItemId() == R.id.menu_one) {
							mAdapter.returnMultiResult();
							return true;
						} else if (item.getItemId() == R.id.menu_selector_mode_change) {
							// Flipping the mode redraws the rows, relabels the item with the next
							// target mode and tells the extend.
							mAdapter.setIsMultiSelectMode(!mAdapter
									.getIsMultiSelectMode());
							mAdapter.notifyDataSetChanged();
							item.setTitle(mAdapter.isMultiSelectMode() ? R.string.obvalin_common_selector_single
									: R.string.obvalin_common_selector_multi);
							if (extend != null) {
								extend.onSelectorModeChanged(
										ContactSelectorActivity.this,
										mAdapter.isMultiSelectMode());
							}
						}
						return false;
					}
				});
			}
		} else {
			navBarLayout.hide();
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Both extras come from show(); a missing or already removed id leaves mAdapter null and
		// the method returns before any setup.
		mAdapterId = getIntent().getStringExtra("id");
		mNeedFinishAll = getIntent().getBooleanExtra("finishAll", false);
		Trace.T(mAdapterId);
		for (String key : mAdapterList.keySet()) {
			Trace.T(key);
		}
		mAdapter = mAdapterList.get(mAdapterId);
		if (mAdapter == null)
			return;

		setWhateverActions();
		// Rows for the other providers are built only in compound mode.
		if (mAdapter.isCompoundSelectMode())
			setCompoundData();

		// 如果不是从别的入口转到该页面，则需要将多选初始化为上次的选择的内容
		if (mAdapter.getSelector().getISelectFinish() == null) {
			// Seeding runs only on a root page, one with no ISelectFinish; nested pages work on
			// the static sets already in place.
			initSelectedData();
		}

		if (mAdapter.getProvider() instanceof ISelectorExtend) {
			extend = (ISelectorExtend) mAdapter.getProvider();
		}
		if (extend != null) {
			int topViewResId = extend.getTopViewResId(this);
			if (topViewResId != 0) {
				// Inflating with a root attaches the layout and returns the root itself, so
				// topView is mTopContainer and the search box is searched for inside it.
				View topView = LayoutInflater
						.from(this)
						.inflate(topViewResId, mTopContainer);
				extend.onTopViewInflated(this, mTopContainer.getChildAt(0));

				int searchEditTextResId = extend.getSearchEditTextResId(this);
				if (searchEditTextResId != 0) {
					EditText searchEditText = (EditText) topView
							.findViewById(searchEditTextResId);
					if (searchEditText != null) {
						searchEditText.addTextChangedListener(mTextWatcher);
					}
				}
			}
		}

		mListView.setAdapter(mAdapter);
		// Loading is asynchronous: the item listener is attached and the extend told the mode only
		// after the first result arrives, and hasMore decides whether paging stays on. On error
		// nothing is attached.
		mAdapter.init(this, new ICakeCallBack<Boolean>() {
			@Override
			public void onSuccess(Boolean hasMore) {
				mAdapter.setSelectItemListener(ContactSelectorActivity.this);

				if (extend != null) {
					extend.onSelectorModeChanged(ContactSelectorActivity.this,
							mAdapter.isMultiSelectMode());
				}
				mListView.setLoadingMoreEnabled(hasMore);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errorCode) {

			}
		});
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// Only the finish action is listened for; onReceive handles it.
		intentFilter
				.addAction("CAKE_OBVALIN_SELECTOR_FINISH");
	}

	@Override
	public void onReceive(String action, int result, Bundle data) {
		if ("CAKE_OBVALIN_SELECTOR_FINISH".equals(action)) {
			// Pages deeper than the sent level close themselves: with index 1, pages whose
			// provider level is 2 or 3 finish and level 1 stays. A level of -1 never finishes this
			// way.
			int level = data
					.getInt("index");
			int selfLevel = mAdapter.getProvider().getLevel();
			if (selfLevel != -1 && selfLevel > level)
				finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks Done, since the shared selection may have changed while another page was on
		// top.
		setMenuEnable();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Redraws the rows so they reflect selections made while the page was hidden.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each action with a non-zero layout is inflated into the header; the header's last child is
	 * the new row, which the action may set up and which forwards clicks to it. Actions returning
	 * 0 get no row.
	 */
	private void setWhateverActions() {
		List<IWhateverAction> whateverActions = mAdapter.getActionList();
		if (whateverActions.isEmpty())
			return;

		View v;
		for (final IWhateverAction action : whateverActions) {
			int layoutId = action.getLayoutResId(this);
			if (layoutId == 0)
				continue;

			LayoutInflater.from(this).inflate(layoutId, mHeader);
			v = mHeader.getChildAt(mHeader.getChildCount() - 1);
			action.onViewInflated(this, v);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					action.onClicked(ContactSelectorActivity.this, v);
				}
			});
		}
	}

	/**
	 * Merges one provider's initial selection into the shared sets for each data type it reports,
	 * creating sets on first use. Non-cancelable items win: on empty sets, cancelable [1, 2] with
	 * non-cancelable [2] leaves cancelable {1} and non-cancelable {2}. A null list adds nothing.
	 */
	private void setProviderSelectedData(BaseDataProvider provider,
			@Nullable List cancelableSelectedData,
			@Nullable List nonCancelableSelectedData) {
		long[] dataTypes = provider.getDataType();
		for (long each : dataTypes) {
			if (cancelableSelectedDataMap.get(each) == null)
				cancelableSelectedDataMap.put(each, new HashSet<Object>());
			if (nonCancelableSelectedDataMap.get(each) == null)
				nonCancelableSelectedDataMap.put(each, new HashSet<Object>());

			if (cancelableSelectedData != null)
				cancelableSelectedDataMap.get(each).addAll(
						cancelableSelectedData);
			if (nonCancelableSelectedData != null) {
				nonCancelableSelectedDataMap.get(each).addAll(
						nonCancelableSelectedData);
				// extract don't cancel items from cancel set
				cancelableSelectedDataMap.get(each).removeAll(
						nonCancelableSelectedData);
			}
		}
	}

	/**
	 * Only multi mode seeds anything, and then the selector must be a ComplexMultiSelector. The
	 * main provider takes the selector's own lists; each other provider, except intermediate
	 * layers, takes the lists stored under its model name, and a name with no entry adds nothing.
	 */
	private void initSelectedData() {
		if (mAdapter.isMultiSelectMode()) {
			ComplexMultiSelector sSelector = (ComplexMultiSelector) mAdapter
					.getSelector();

			List cancelableSelectedData = sSelector.getCancelableList();
			List nonCancelableSelectedData = sSelector.getNonCancelableList();

			setProviderSelectedData(mAdapter.getProvider(),
					cancelableSelectedData, nonCancelableSelectedData);

			Map otherCancelableSelectedData = ((ComplexMultiSelector) mAdapter
					.getSelector()).getOtherCancelableList();
			Map otherNonCancelableSelectedList = ((ComplexMultiSelector) mAdapter
					.getSelector()).getOtherNonCancelableList();
			List otherList = mAdapter.getOtherProviderList();
			if (otherList != null) {
				for (Object provider : otherList) {
					if (((BaseDataProvider) provider).isIntermediateLayer())
						continue;

					setProviderSelectedData(
							(BaseDataProvider) provider,
							(List) otherCancelableSelectedData
									.get(((BaseDataProvider) provider)
											.getModelName()),
							(List) otherNonCancelableSelectedList
									.get(((BaseDataProvider) provider)
											.getModelName()));
				}
			}
		}
	}

	/**
	 * Builds one header row per other provider, normal ones with headerClick and single ones with
	 * headerSimpleClick; initHeaderItem leaves disabled providers out. A main provider named
	 * Session also gets a create-new-session row.
	 */
	private void setCompoundData() {
		List normalProviderList = mAdapter.getOtherProviderList();
		if (normalProviderList != null) {
			for (Object provider : normalProviderList) {
				View headerItem = LayoutInflater.from(this).inflate(
						R.layout.obvalin_common_module_list_item, null);
				initHeaderItem(headerItem, (BaseDataProvider) provider, false);
			}
		}
		List singleProviderList = mAdapter.getOtherSingleProviderList();
		if (singleProviderList != null) {
			for (Object provider : singleProviderList) {
				View headerItem = LayoutInflater.from(this).inflate(
						R.layout.obvalin_common_module_list_item, null);
				initHeaderItem(headerItem, (BaseDataProvider) provider, true);
			}
		}
		// entry for creating a new session
		if (mAdapter.getProvider().getModelName()
				.equals("Session")) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.obvalin_common_module_list_item, null);
			v.setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.label))
					.setText(R.string.obvalin_common_create_new_session);
			v.setOnClickListener(createNewSessionClick);
			mHeader.addView(v);
		}
	}

	/**
	 * The provider is kept as the row's tag, which every click listener reads back. Enterprise
	 * rows use enterpriseClick whatever isSingle says.
	 */
	private void initHeaderItem(View headerItem, BaseDataProvider provider,
			boolean isSingle) {
		if (provider.isEnable()) {
			headerItem.setVisibility(View.VISIBLE);
			((ImageView) headerItem.findViewById(R.id.icon))
					.setImageDrawable(provider.getProviderIcon());
			((TextView) headerItem.findViewById(R.id.label))
					.setText(provider.getProviderLabel());
			headerItem.setTag(provider);
			if ("Enterprise".equals(provider.getModelName())) {
				headerItem.setOnClickListener(enterpriseClick);
			} else if (isSingle) {
				headerItem.setOnClickListener(headerSimpleClick);
			} else {
				headerItem.setOnClickListener(headerClick);
			}
			mHeader.addView(headerItem);
		}
	}

	/**
	 * create new session action: navigate to
	 * friend | group | organize | enterprise
	 */
	private View.OnClickListener createNewSessionClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Opens a compound single selector on Friend with Group, Organize and Enterprise as
			// extra entries; only a single pick is acted on, and it is returned through this
			// page's adapter.
			new CompoundSingleSelectorWrapper<>().setDataProvider(DataProviderConsts.getProvider("Friend")).addOtherDataProvider(
			DataProviderConsts.getProvider("Group")).addOtherDataProvider(
			DataProviderConsts.getProvider("Organize")).addOtherDataProvider(
			DataProviderConsts.getProvider("Enterprise")).startActivity(ContactSelectorActivity.this,
			new BaseSelector.ICompoundSelectResult<Object>() {
				@Override
				public void onMultiSelected(Map<String, List<Object>> selected, Map<String, List<Object>> cancelable) {
				}

				@Override
				public void onSingleSelected(String modelName, Object result) {
					mAdapter.returnSingleResult(modelName, result);
				}

				@Override
				public void onCancel() {
				}
			});
		}
	};

	/**
	 * Used for single-only providers: opens a compound single selector on that provider. With a
	 * blocked selector the pick, with its context and ISelectFinish, goes to the selector's
	 * blocked callback when one is set; otherwise it goes back through the adapter.
	 */
	private View.OnClickListener headerSimpleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseDataProvider provider = (BaseDataProvider) v.getTag();
			if (mAdapter.getSelector().isBlocked()) {
				new CompoundSingleSelectorWrapper()
						.setDataProvider(provider).startActivity(
								ContactSelectorActivity.this,
								new BaseSelector.IBlockedCompoundSelectResult<Object>() {
									@Override
									public void onMultiSelected(Context context, Map selected,
																Map cancelable,
																BaseSelector.ISelectFinish selectFinish) {
									}

									@Override
									public void onSingleSelected(Context context,String modelName, Object result, BaseSelector.ISelectFinish selectFinish) {

										BaseSelector.IBlockedCompoundSelectResult<Object> call = (BaseSelector.IBlockedCompoundSelectResult) mAdapter
												.getSelector().getBlockedCompoundResultCallback();
										if (call != null) {
											call.onSingleSelected(context,modelName, result,
													selectFinish);
										}
									}

									@Override
									public void onCancel() {
									}
								});
			} else {
				new CompoundSingleSelectorWrapper()
						.setDataProvider(provider).startActivity(
								ContactSelectorActivity.this,
								new BaseSelector.ICompoundSelectResult() {
									@Override
									public void onMultiSelected(Map selected, Map cancelable) {

									}

									@Override
									public void onSingleSelected(String modelName, Object result) {

										mAdapter.returnSingleResult(modelName,result);
									}

									@Override
									public void onCancel() {

									}
								});
			}
		}
	};

	/**
	 * The enterprise picker runs as a separate screen started for a result. In multi mode the
	 * current cancelable and non-cancelable ids of the enterprise data type are copied into new
	 * lists for it; single mode allows one pick and passes no ids. The result arrives in
	 * onActivityResult under the matching request code.
	 */
	private View.OnClickListener enterpriseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final BaseDataProvider provider = (BaseDataProvider) v.getTag();

			if (mAdapter.isMultiSelectMode()) {
				int maxSelectCount = mAdapter.getSelector().getMaxSelectCount();

				List cancelableIds = new ArrayList<>();
				cancelableIds.addAll(cancelableSelectedDataMap.get(provider
						.getDataType(null)));

				List nonCancelableIds = new ArrayList<>();
				nonCancelableIds.addAll(nonCancelableSelectedDataMap
						.get(provider.getDataType(null)));

				NewEnterpriseManager.showEnterprise(
						ContactSelectorActivity.this,
						REQUEST_CODE_SELECT_ENTERPRISE_MULTI, maxSelectCount,
						cancelableIds, nonCancelableIds,
						R.string.general_ok);
			} else {
				NewEnterpriseManager.showEnterprise(
						ContactSelectorActivity.this,
						REQUEST_CODE_SELECT_ENTERPRISE_SINGLE, 1,
						null, null,
						R.string.general_ok);
			}
		}
	};

	/**
	 * Used for normal providers. The provider may handle the click itself; only when its handler
	 * returns false does the page fall back to a generic selector page.
	 */
	private View.OnClickListener headerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final BaseDataProvider provider = (BaseDataProvider) v.getTag();

			if (mAdapter.isMultiSelectMode()) {
				int maxSelectCount = mAdapter.getSelector().getMaxSelectCount();
				// 如果提供多级模块
				if(!provider
						.handleMultiSelect(
								ContactSelectorActivity.this,
								provider,
								maxSelectCount,
								new BaseSelector.IMultiSelectResult() {
									@Override
									public void onMultiSelected(
											BaseDataProvider provider,
											List selected,
											List cancelable) {
										// Only the Done state and the extend are updated here;
										// null or empty lists are not reported.
										setMenuEnable();
										if (extend != null) {
											if (selected != null
													&& !selected
															.isEmpty()) {
												extend.onItemsSelected(
														ContactSelectorActivity.this,
														provider,
														selected);
											}
											if (cancelable != null
													&& !cancelable
															.isEmpty()) {
												extend.onItemsUnSelected(
														ContactSelectorActivity.this,
														provider,
														cancelable);
											}
										}
									}
								})){ // 如果不提供多级模块
					// Fallback for a provider without its own multi handling: a plain multi
					// selector with the same cap.
					new MultiSelectorWrapper()
						.setMaxSelectCount(
								mAdapter.getSelector()
										.getMaxSelectCount())
						.setDataProvider(provider)
						.startActivity(
								ContactSelectorActivity.this,
								new BaseSelector.ISelectResult() {
									@Override
									public void onMultiSelected(
											List selected,
											List cancelable) {
										// 此处只需要处理导航栏
										setMenuEnable();
										if (extend != null) {
											if (selected != null
													&& !selected
															.isEmpty()) {
												extend.onItemsSelected(
														ContactSelectorActivity.this,
														provider,
														selected);
											}
											if (cancelable != null
													&& !cancelable
															.isEmpty()) {
												extend.onItemsUnSelected(
														ContactSelectorActivity.this,
														provider,
														cancelable);
											}
										}
									}

									@Override
									public void onCancel() {
									}

									@Override
									public void onSingleSelected(Object result1) {
										// 该应用场景不会调用到此处
									}
								});
				}
			} else {
				if (mAdapter.getSelector().isBlocked()) {
					// In single mode handleSelect is tried first and false means it did not take
					// over, so a compound single selector is opened instead. Blocked selectors
					// pass the blocked callback as the fourth argument and forward picks to the
					// selector's blocked callback.
					boolean blocked = provider
							.handleSelect(
									ContactSelectorActivity.this,
									provider,
									null,
									new BaseSelector.IBlockedCompoundSelectResult<Object>() {
										@Override
										public void onMultiSelected(Context context, Map selected,
																	Map cancelable,
																	BaseSelector.ISelectFinish selectFinish) {
										}

										@Override
										public void onSingleSelected(Context context, String modelName,
																	 Object result, BaseSelector.ISelectFinish selectFinish) {
											BaseSelector.IBlockedCompoundSelectResult<Object> call = (BaseSelector.IBlockedCompoundSelectResult) mAdapter
													.getSelector()
													.getBlockedCompoundResultCallback();
											if (call != null) {
												call.onSingleSelected(context, modelName,
														result,
														selectFinish);
											}
										}

										@Override
										public void onCancel() {

										}
									});
					if(!blocked){
						new CompoundSingleSelectorWrapper()
								.setDataProvider(provider).startActivity(
										ContactSelectorActivity.this,
										new BaseSelector.IBlockedCompoundSelectResult<Object>() {
											@Override
											public void onMultiSelected(Context context,
																		Map selected,
																		Map cancelable,
																		BaseSelector.ISelectFinish selectFinish) {
											}

											@Override
											public void onSingleSelected(Context context,
																		 String modelName,
																		 Object result,
																		 BaseSelector.ISelectFinish selectFinish) {
												BaseSelector.IBlockedCompoundSelectResult<Object> call = (BaseSelector.IBlockedCompoundSelectResult) mAdapter
														.getSelector()
														.getBlockedCompoundResultCallback();
												if (call != null) {
													call.onSingleSelected(context,
															modelName, result,
															selectFinish);
												}
											}

											@Override
											public void onCancel() {
											}
										});
					}
				} else {
					// Same pattern without blocking: the plain callback is the third argument, the
					// blocked slot is null, and picks return through the adapter.
					boolean hasInterface = provider
							.handleSelect(
									ContactSelectorActivity.this,
									provider,
									new BaseSelector.ICompoundSelectResult() {
										@Override
										public void onMultiSelected(Map selected,
												Map cancelable) {
										}

										@Override
										public void onSingleSelected(String modelName,
												Object result) {
											mAdapter.returnSingleResult(
													modelName, result);
										}

										@Override
										public void onCancel() {
										}
									}, null);

					if (!hasInterface) {
						new CompoundSingleSelectorWrapper()
								.setDataProvider(provider)
								.startActivity(ContactSelectorActivity.this,
										new BaseSelector.ICompoundSelectResult() {
											@Override
											public void onMultiSelected(
													Map selected,
													Map cancelable) {
											}

											@Override
											public void onSingleSelected(
													String modelName,
													Object result) {
												mAdapter.returnSingleResult(
														modelName, result);
											}

											@Override
											public void onCancel() {
											}
										});
					}
				}
			}
		}
	};

	// forwards text typed in the extend's search box to the adapter
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, clearing the box to an empty string included, starts a new search.
			String keyword = s.toString();
			mAdapter.search(keyword);
		}
	};

	@Override
	public void onDestroy() {
		Trace.T(mAdapterId);
		// Every page drops its adapter entry, but shared selection state is cleared only by a root
		// page with no ISelectFinish, so closing a nested page keeps the root's selection.
		mAdapterList.remove(mAdapterId);
		if (mAdapter != null && mAdapter.getSelector().getISelectFinish() == null) {
			// when quit the whole process, clear the temp selected data cache
			cancelableSelectedDataMap.clear();
			nonCancelableSelectedDataMap.clear();
			changedDataMap.clear();
			hasChanged = false;

			if(extend != null) {
				extend.onSelectorFinish();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onSelectFinish() {
		BaseSelector.ISelectFinish selectFinish = mAdapter.getSelector()
				.getISelectFinish();
		// The finish is forwarded only when finishAll was set at launch; this page finishes either
		// way.
		if (needFinishAll() && selectFinish != null)
			selectFinish.onSelectFinish();
		finish();
	}

	@Override
	public boolean needFinishAll() {
		return mNeedFinishAll;
	}

	@Override
	public void onSelectItemChanged() {
		// Assumes a MultiSelector. A customized menu is left alone. With mode switching allowed
		// and multi mode on, one item is reused: with nothing pending in changedDataMap it becomes
		// the mode switch labelled single, otherwise Done. Both ids are looked up because an
		// earlier call may have swapped the id.
		MultiSelector multiSelector = ((MultiSelector) mAdapter.getSelector());
		if(navBarLayout.getMenuItem(R.id.menu_customize) != null){
			return;
		}
		if (multiSelector.isSelectModeChangeable()) {
			NavBarMenuItem menu = navBarLayout
					.getMenuItem(R.id.menu_selector_mode_change);
			if (menu == null) {
				menu = navBarLayout.getMenuItem(R.id.menu_one);
			}
			if (multiSelector.isMultiSelectMode()) {
				if (changedDataMap.size() == 0) {
					menu.setItemId(R.id.menu_selector_mode_change);
					menu.setTitle(R.string.obvalin_common_selector_single);
				} else {
					menu.setItemId(R.id.menu_one);
					menu.setTitle(R.string.general_done);
				}
			}
		} else
			setMenuEnable();
	}

	private void setMenuEnable() {
		// Done follows hasChanged, the shared flag set by the item callbacks; a custom menu or
		// single mode leaves the menu untouched.
		if(navBarLayout.getMenuItem(R.id.menu_customize) != null){
			return;
		}
		if (mAdapter.isMultiSelectMode()) {
			NavBarMenuItem menu = navBarLayout.getMenuItem(R.id.menu_one);
			if (menu != null) {
				menu.setEnable(hasChanged);
			}
		}
	}

	/**
	 * @param provider
	 * @param data
	 */

	@Override
	public void onItemSelected(BaseDataProvider provider, Object data) {
		if(extend != null) {
			extend.onItemsSelected(this, provider, Arrays.asList(data));
		}
		// changedDataMap keeps a per-type set of items toggled since the flow began: adding an
		// item already there cancels it, and an emptied set is removed, so the map's size is zero
		// when nothing is pending. Example: selecting contact A of type 5 twice first creates {A},
		// then removes type 5.
		Object realData = provider.convertToSelectData(data);
		Long modelType = provider.getDataType(data);
		if (changedDataMap.get(modelType) == null) {
			Set<Object> selected = new HashSet<>();
			selected.add(realData);
			changedDataMap.put(modelType, selected);
		} else {
			// if already exist, mean this operation should be cancel, just remove the item from the set
			if (changedDataMap.get(modelType).contains(realData)) {
				changedDataMap.get(modelType).remove(realData);
				if (changedDataMap.get(modelType).size() == 0)
					changedDataMap.remove(modelType);
			} else
				changedDataMap.get(modelType).add(realData);
		}
		// Set even when this call cancelled an earlier toggle, so Done stays enabled after
		// selecting the same item twice.
		hasChanged = true;
	}

	/**
	 * @param provider
	 * @param data
	 */
	@Override
	public void onItemUnSelected(BaseDataProvider provider, Object data) {
		if(extend != null) {
			extend.onItemsUnSelected(this, provider, Arrays.asList(data));
		}
		// Uses the same toggle sets as onItemSelected, so unselecting an item just selected
		// cancels both.
		Object realData = provider.convertToSelectData(data);
		Long modelType = provider.getDataType(data);
		if (changedDataMap.get(modelType) == null) {
			Set<Object> unselected = new HashSet<>();
			unselected.add(realData);
			changedDataMap.put(modelType, unselected);
		} else {
			// if already exist, mean this operation should be cancel, just remove the item from the set
			if (changedDataMap.get(modelType).contains(realData)) {
				changedDataMap.get(modelType).remove(realData);
				if (changedDataMap.get(modelType).size() == 0)
					changedDataMap.remove(modelType);
			} else
				changedDataMap.get(modelType).add(realData);
		}
		// Unlike onItemSelected, the flag follows this type's set alone: if the toggle emptied it,
		// hasChanged turns false even when other types still hold changes.
		if (changedDataMap.get(modelType) == null) {
			hasChanged = false;
		} else {
			hasChanged = true;
		}
	}

	/**
	 * Request codes for the enterprise picker started by enterpriseClick; each picks a branch of
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_ENTERPRISE_MULTI = 0x03E5;
	private static final int REQUEST_CODE_SELECT_ENTERPRISE_SINGLE = 0x03E6;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUEST_CODE_SELECT_ENTERPRISE_SINGLE) {
				// A single pick comes back under user_id; 0 is used when the extra is absent.
				long enterpriseId = data.getLongExtra("user_id", 0L);
				mAdapter.returnSingleResult(
                    "Enterprise", enterpriseId);
			} else if (requestCode == REQUEST_CODE_SELECT_ENTERPRISE_MULTI) {
				BaseDataProvider mProvider = DataProviderConsts
						.getProvider("Enterprise");

				// Ids picked and ids removed in the picker, each possibly null.
				ArrayList<Long> selectEnterprises = (ArrayList<Long>) data
						.getSerializableExtra("selectedIds");
				ArrayList<Long> unSelectEnterprises = (ArrayList<Long>) data
						.getSerializableExtra("removedIds");

				Collection selectedList = cancelableSelectedDataMap.get(mProvider
						.getDataType(null));
				if (selectEnterprises != null) {
					if (selectedList != null)
						selectEnterprises.removeAll(selectedList);

					// The extend is detached while ids are toggled one by one so it gets one
					// batched onItemsSelected call instead of one per id; it is restored right
					// after.
					ISelectorExtend savedExtend = extend;
					extend = null;
					for (long each : selectEnterprises) {
						// Each id is wrapped in a TContact so it goes through the same
						// onItemSelected path as a tapped row.
						TContact taItem = new TContact();
						taItem.setUserId(each);
						this.onItemSelected(mProvider, taItem);
					}
					extend = savedExtend;
					// The shared cancelable set is updated so the next enterprise picker opens
					// with these ids.
					selectedList.addAll(selectEnterprises);
					if(extend != null && !selectEnterprises.isEmpty()) {
						extend.onItemsSelected(this, mProvider, selectEnterprises);
					}

				}
				if (unSelectEnterprises != null) {

					// Removals use the same batching: per-id toggles without the extend, then one
					// onItemsUnSelected call.
					ISelectorExtend savedExtend = extend;
					extend = null;
					for (long each : unSelectEnterprises) {
						TContact taItem = new TContact();
						taItem.setUserId(each);
						this.onItemUnSelected(mProvider, taItem);
					}
					extend = savedExtend;
					selectedList.removeAll(unSelectEnterprises);
					if(extend != null && !unSelectEnterprises.isEmpty()) {
						extend.onItemsUnSelected(this, mProvider, unSelectEnterprises);
					}
				}
				// Rows and Done are refreshed once after both lists are applied.
				mAdapter.notifyDataSetChanged();
				setMenuEnable();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// loadMoreComplete runs on success and on error to end the loading state; paging stays on
		// only while the adapter reports more.
		mAdapter.loadMore(new ICakeCallBack<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				mListView.loadMoreComplete();
				mListView.setLoadingMoreEnabled(aBoolean);
			}

			@Override
			public void onError(int errorCode) {
				mListView.loadMoreComplete();
			}
		});
	}


	@Override
	void setLoadingMoreEnabled(Boolean enable) {
		mListView.setLoadingMoreEnabled(enable);
	}

	@Override
	boolean getLoadingMoreEnabled() {
		return mListView.getLoadingMoreEnabled();
	}

	@Override
	protected boolean registerReceiver() {
		// Returns true; the action added in setBroadcaseFilter is handled in onReceive.
		return true;
	}
}
