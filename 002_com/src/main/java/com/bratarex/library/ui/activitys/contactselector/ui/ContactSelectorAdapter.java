/*
 * Backs a RecyclerView of provider items (K) from which the user picks entries, while the
 * selection itself lives in ContactSelectorActivity's static maps, keyed by data type and holding
 * converted values (T). setSelector and setDataProvider must run before init, which stores the
 * activity and loads the first page; loadMore appends later pages. search debounces keywords
 * through mSearchHandler, snapshots the full list, and restores it when the keyword becomes empty.
 * A row click either returns a single result at once or toggles the item in the cancelable map.
 * returnMultiResult then gathers the selected and cancel lists per provider and hands them to the
 * selector's callback.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obvalin.cake.uikit.R;
import com.obvalin.teatalkavsdk.ICakeCallBack;
import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.MultiSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactSelectorAdapter<T, K> extends
		RecyclerView.Adapter<ContactSelectorAdapter.ViewHolder> {
	private BaseSelectorActivity mActivity;
	/**
	 * Rows currently shown; while a search is active it holds the search results instead of the
	 * full list.
	 */
	private List<K> mList = new ArrayList<>();
	/**
	 * Non-null only while a search is active: a snapshot of mList taken by the first search call
	 * and put back when the keyword is cleared.
	 */
	private List<K> mListBackup;
	/**
	 * The activity's load-more flag captured when a search starts, restored once the search is
	 * cleared.
	 */
	private boolean loadmoreBack;
	private BaseSelector<T> mSelector;
	private BaseDataProvider<T, K> mProvider;
	private List<BaseDataProvider<T, K>> mOtherProviderList = new ArrayList<>();
	private List<BaseDataProvider<T, K>> mOtherSingleProviderList = new ArrayList<>();
	private List<IWhateverAction> mActionList = new ArrayList<>();
	private SelectItemListener mSelectItemListener;
	private LayoutInflater mInflater;
	private OnClickListener mSingleSelectClick = new OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// The tag is attached in setItemSelectStatus when the row is bound.
			K item = (K) v.getTag(R.id.obvalin_adapter_item);
			returnSingleResult(mProvider.getModelName(), mProvider.convertToSelectData(item));
		}
	};
	private OnClickListener mMultiSelectClick = new OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			K item = (K) v.getTag(R.id.obvalin_adapter_item);

			// A row that is not editable ignores clicks, for example a fixed selection or any
			// unselected item once the maximum count is reached.
			if (!isItemEditable(item)) {
				return;
			}
			BaseSelectorViewHolder groupholder  = (BaseSelectorViewHolder) v.getTag(R.id.obvalin_adapter_item_viewholder);
			if (isItemSelected(item)) {
				v.setSelected(false);
				// Needs a set registered under the item's data type in the map; the converted
				// value is what gets stored, not the row item.
				ContactSelectorActivity.cancelableSelectedDataMap.get(mProvider.getDataType(item)).remove(
						mProvider.convertToSelectData(item));
				if (mSelectItemListener != null) {
					mSelectItemListener.onItemUnSelected(mProvider, item);
				}
			} else {
				v.setSelected(true);
				ContactSelectorActivity.cancelableSelectedDataMap.get(mProvider.getDataType(item)).add(
						mProvider.convertToSelectData(item));
				if (mSelectItemListener != null) {
					mSelectItemListener.onItemSelected(mProvider, item);
				}
			}
			// Rebinds every row, because whether other rows are editable depends on the total
			// selected count.
			notifyDataSetChanged();
			if (mSelectItemListener != null) {
				mSelectItemListener.onSelectItemChanged();
			}
		}
	};
	private String mSearchKeyword = null;
	/**
	 * Handles message 0, whose obj is the keyword; search() posts it with a 100 ms delay so that
	 * only the last keyword typed runs.
	 */
	Handler mSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final String keyWord = (String) msg.obj;
				if (!TextUtils.isEmpty(keyWord)) {
					mProvider.getSearchResultList(mActivity, keyWord,
							new ISelectorGetListResult<List<K>>() {
								@Override
								public void onComplete(List<K> data, boolean hasMore, int index) {
									// The search was cleared before this result arrived, so the
									// stale result is dropped instead of replacing the restored
									// list.
									if (mListBackup == null) {
										return;
									}
									mSearchKeyword = keyWord;
									mList.clear();
									if (data != null) {
										// An index of -1 means append; any other index inserts the
										// page at that position.
										if (index == -1) {
											mList.addAll(data);
										} else {
											mList.addAll(index, data);
										}
									}
									notifyDataSetChanged();
									mActivity.setLoadingMoreEnabled(hasMore);
								}
							});
				} else {
					// An empty keyword ends the search: the snapshot is copied back, then
					// discarded so the next search takes a fresh one.
					mSearchKeyword = null;
					if (mListBackup != null) {
						mList.clear();
						mList.addAll(mListBackup);
						mListBackup.clear();
						mListBackup = null;
						notifyDataSetChanged();
					}
					mActivity.setLoadingMoreEnabled(loadmoreBack);
				}
			}
		}
	};

	public ContactSelectorAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		// Stable ids are simply row positions (see getItemId).
		setHasStableIds(true);
	}

	public List<IWhateverAction> getActionList() {
		return this.mActionList;
	}

	public void setSelectItemListener(SelectItemListener listener) {
		this.mSelectItemListener = listener;
	}

	public BaseSelector getSelector() {
		return this.mSelector;
	}

	public BaseDataProvider getProvider() {
		return this.mProvider;
	}

	public List<BaseDataProvider<T, K>> getOtherProviderList() {
		return this.mOtherProviderList;
	}

	public List<BaseDataProvider<T, K>> getOtherSingleProviderList() {
		return this.mOtherSingleProviderList;
	}

	public void setIsMultiSelectMode(boolean value) {
		mSelector.setIsMultiSelectMode(value);
	}

	public boolean getIsMultiSelectMode() {
		return mSelector.isMultiSelectMode();
	}

	public void returnMultiResult() {
		// In compound mode, results are keyed by each provider's model name: first the main
		// provider, then the other providers.
		if (mSelector.isCompound()) { // use compound selector
			Map mapSelected = new HashMap<>();
			Map mapCancel = new HashMap<>();
			List listSelected = getSelectedList(mProvider);
			List listCancel = getCancelList(mProvider, listSelected);
			mapSelected.put(mProvider.getModelName(), listSelected);
			mapCancel.put(mProvider.getModelName(), listCancel);
			for (BaseDataProvider<T, K> provider : mOtherProviderList) {
				if (!provider.isIntermediateLayer()) {// 既是返回最终结果，跳过中间层provider
					listSelected = getSelectedList(provider);
					listCancel = getCancelList(provider, listSelected);
					mapSelected.put(provider.getModelName(), listSelected);
					mapCancel.put(provider.getModelName(), listCancel);
				}
			}
			// Blocked callbacks receive the activity and this method does not call onSelectFinish;
			// in the non-blocked path the screen finishes even when no callback is set.
			if (mSelector.isBlocked()) {
				BaseSelector.IBlockedCompoundSelectResult<T> callback = mSelector
						.getBlockedCompoundResultCallback();
				if (null != callback)
					callback.onMultiSelected(mActivity, mapSelected, mapCancel, mActivity);
			} else {
				BaseSelector.ICompoundSelectResult<T> callback = mSelector.getCompoundResultCallback();
				if (null != callback)
					callback.onMultiSelected(mapSelected, mapCancel);
				mActivity.onSelectFinish();
			}
		} else { // use non-compound selector
			List listSelected = getSelectedList(mProvider);
			List listCancel = getCancelList(mProvider, listSelected);
			if (mSelector.isBlocked()) {
				BaseSelector.IBlockedSelectResult<T> callback = mSelector.getBlockedResultCallback();
				if (null != callback)
					callback.onMultiSelected(mActivity, listSelected, listCancel, mActivity);
			} else {
				BaseSelector.ISelectResult<T> callback = mSelector.getResultCallback();
				if (null != callback)
					callback.onMultiSelected(listSelected, listCancel);
				mActivity.onSelectFinish();
			}
		}
	}

	/**
	 * Unions the cancelable sets for every data type the provider declares; entries in the
	 * non-cancelable map are never included.
	 */
	private List getSelectedList(BaseDataProvider dataProvider) {
		List result = new ArrayList<>();

		for (long key : dataProvider.getDataType()) {
			Set temp = ContactSelectorActivity.cancelableSelectedDataMap.get(key);
			if (null != temp) {
				result.addAll(temp);
			}
		}
		return result;
	}

	/**
	 * Requires mSelector to be a MultiSelector. Example: an initial cancelable list [a, b, c] with
	 * selection [b] yields [a, c], the items that started selected and were deselected.
	 */
	private List getCancelList(BaseDataProvider dataProvider, List SelectList) {
		List result = new ArrayList<>();
		if (dataProvider.getModelName().equals(mProvider.getModelName())) {// 是mprovider，就获取初始化的实体list
			result.addAll(((MultiSelector) mSelector).getCancelableList());
		} else {
			List temp = (List) ((MultiSelector) mSelector).getOtherCancelableList().get(dataProvider.getModelName());
			if (null != temp) {
				result.addAll(temp);
			}
		}
		result.removeAll(SelectList);// 可取消list，移除掉已选择list，留下的就是可取消list
		return result;
	}

	/**
	 * Same four-way dispatch as returnMultiResult (compound or not, blocked or not) for a single
	 * tapped item.
	 */
	public void returnSingleResult(String modelName, T data) {
		if (mSelector.isCompound()) {
			if (mSelector.isBlocked()) {
				BaseSelector.IBlockedCompoundSelectResult<T> callback = mSelector.getBlockedCompoundResultCallback();
				if (null != callback)
					callback.onSingleSelected(mActivity, modelName, data, mActivity);
			} else {
				BaseSelector.ICompoundSelectResult<T> callback = mSelector.getCompoundResultCallback();
				if (null != callback)
					callback.onSingleSelected(modelName, data);
				mActivity.onSelectFinish();
			}
		} else {
			if (mSelector.isBlocked()) {
				BaseSelector.IBlockedSelectResult<T> callback = mSelector.getBlockedResultCallback();
				if (null != callback)
					callback.onSingleSelected(mActivity, data, mActivity);
			} else {
				BaseSelector.ISelectResult<T> callback = mSelector.getResultCallback();
				if (null != callback)
					callback.onSingleSelected(data);
				mActivity.onSelectFinish();
			}
		}
	}

	public boolean isMultiSelectMode() {
		// True only if the selector supports multi-select and multi-select mode is currently on.
		return mSelector.IsMultiSelector() && mSelector.isMultiSelectMode();
	}

	public boolean isCompoundSelectMode() {
		return mSelector.isCompound();
	}

	public void setSelector(BaseSelector<T> selector) {
		this.mSelector = selector;
	}

	public void setDataProvider(BaseDataProvider<T, K> provider) {
		this.mProvider = provider;
	}

	public void setOtherDataProvider(List<BaseDataProvider<T, K>> providerList) {
		this.mOtherProviderList.clear();
		this.mOtherProviderList.addAll(providerList);
	}

	public void setOtherSingleDataProvider(List<BaseDataProvider<T, K>> providerList) {
		this.mOtherSingleProviderList.clear();
		this.mOtherSingleProviderList.addAll(providerList);
	}

	public void setActionList(List<IWhateverAction> whateverActionList) {
		this.mActionList.clear();
		this.mActionList.addAll(whateverActionList);
	}

	/**
	 * Must run after setDataProvider, because mActivity set here is used later by search and
	 * loadMore. A null page keeps the current list; no notify is issued, so the caller refreshes
	 * after the callback.
	 */
	public void init(final BaseSelectorActivity activity, final ICakeCallBack<Boolean> callBack) {
		this.mActivity = activity;
		mProvider.getList(activity, new ISelectorGetListResult<List<K>>() {
			@Override
			public void onComplete(List<K> data, boolean hasMore, int index) {
				if (data != null) {
					mList.clear();
					mList.addAll(data);
				}
				callBack.onSuccess(hasMore);
			}
		});
	}

	/**
	 * While a keyword is active, further pages come from the search query rather than the plain
	 * list.
	 */
	public void loadMore(final ICakeCallBack<Boolean> callBack) {
		if (!TextUtils.isEmpty(mSearchKeyword)) {
			mProvider.getSearchResultList(mActivity, mSearchKeyword,
					new ISelectorGetListResult<List<K>>() {
						@Override
						public void onComplete(List<K> data, boolean hasMore, int index) {
							if (data != null) {
								if (index == -1) {
									mList.addAll(data);
								} else {
									mList.addAll(index, data);
								}
								notifyDataSetChanged();
							}
							callBack.onSuccess(hasMore);
						}
					});
		} else {
			mProvider.getList(mActivity, new ISelectorGetListResult<List<K>>() {
				@Override
				public void onComplete(List<K> data, boolean hasMore, int index) {
					if (data != null) {
						if (index == -1) {
							mList.addAll(data);
						} else {
							mList.addAll(index, data);
						}
						notifyDataSetChanged();
					}
					callBack.onSuccess(hasMore);
				}
			});
		}
	}

	public K getItem(int position) {
		return mList.get(position);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		BaseSelectorViewHolder viewholder;

		public ViewHolder(View itemView) {
			super(itemView);
		}

		void setRealHolder(BaseSelectorViewHolder viewholder) {
			this.viewholder = viewholder;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View itemView = mInflater.inflate(R.layout.obvalin_common_list_item_contact_selector,
				arg0, false);
		ViewHolder viewholder = new ViewHolder(itemView);
		// The provider builds the real per-row holder, so the row layout is filled by provider
		// code.
		viewholder. setRealHolder(getProvider().makeViewHolder(itemView, mInflater));
		return viewholder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		K item = getItem(position);
		setItem(item, viewHolder.viewholder, position);

	}

	@Override
	public int getItemCount() {
		return this.mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds the provider's content first, then the selection state and click handler.
	 */
	private void setItem(K item, BaseSelectorViewHolder holder, int position) {
		setItemInfo(item, holder, position);
		setItemSelectStatus(item, holder);
	}

	private void setItemInfo(K item, BaseSelectorViewHolder holder, int position) {
		// Section headers show only on the first row of each run of equal tags. Example: tags A,
		// A, B put headers on rows 0 and 2.
		String tag = mProvider.getItemTag(item);
		if (!TextUtils.isEmpty(tag)) {
			if (position == 0) {
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setText(tag);
			} else {
				String lastTag = mProvider.getItemTag(getItem(position - 1));
				if (lastTag.equals(tag)) {
					holder.tag.setVisibility(View.GONE);
				} else {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setText(tag);
				}
			}
		} else {
			holder.tag.setVisibility(View.GONE);
		}
		// The search keyword is passed so the provider can render rows against it.
		mProvider.setItemInfo(mActivity, item, holder, mSearchKeyword);
	}

	@SuppressWarnings("unchecked")
	private void setItemSelectStatus(K item, BaseSelectorViewHolder holder) {
		// These tags are how both click listeners recover the item and holder from the clicked
		// view.
		holder.view.setTag(R.id.obvalin_adapter_item, item);
		holder.view.setTag(R.id.obvalin_adapter_item_viewholder, holder);
		// The check box and multi-select toggling apply only when the provider is not an
		// intermediate layer, the selector is multi-select and in that mode, and the item is
		// selectable; otherwise a click returns a single result.
		if (!mProvider.isIntermediateLayer() && mSelector.IsMultiSelector() // 中间层目录，则不设置checkbox按钮和多选事件
				&& mSelector.isMultiSelectMode() && mProvider.isItemSelectable(item)) {
			holder.check.setVisibility(View.VISIBLE);
			holder.view.setEnabled(isItemEditable(item));
			holder.view.setSelected(isItemSelected(item));
			holder.view.setOnClickListener(mMultiSelectClick);
		} else {
			holder.check.setVisibility(View.GONE);
			holder.view.setEnabled(true);
			holder.view.setSelected(false);
			holder.view.setOnClickListener(mSingleSelectClick);
		}
	}

	//判断是否可选
	@SuppressWarnings("unchecked")
	private boolean isItemEditable(K item) {
		// Editable means the item is not fixed and room remains, or the item is already a
		// cancelable selection. Example: with max 5 and 5 selected, unselected rows lock while
		// selected cancelable rows can still be deselected.
		return (!ContactSelectorActivity.nonCancelableSelectedDataMap.get(mProvider.getDataType(item))
				.contains(mProvider.convertToSelectData(item)) //不能取消列表 不包含   && 多选最到条数 大于 已经选择条数
				&& mSelector.getMaxSelectCount() > getAllSelectedCount())
				|| ContactSelectorActivity.cancelableSelectedDataMap.get(mProvider.getDataType(item)).contains(
				mProvider.convertToSelectData(item)); //可选列表  中包含
	}

	@SuppressWarnings("unchecked")
	private boolean isItemSelected(K item) {
		// An item counts as selected if its converted value appears in either map for its data
		// type.
		T convertValue = mProvider.convertToSelectData(item);
		return ContactSelectorActivity.nonCancelableSelectedDataMap.get(mProvider.getDataType(item)).contains(convertValue)
				|| ContactSelectorActivity.cancelableSelectedDataMap.get(mProvider.getDataType(item)).contains(convertValue);
	}

	//获得总选择条数
	int getAllSelectedCount() {
		// Sums the set sizes for every key of both maps, so fixed selections count toward the
		// maximum.
		int count = 0;
		for (int i = 0; i < ContactSelectorActivity.cancelableSelectedDataMap.size(); i++)
			count += ContactSelectorActivity.cancelableSelectedDataMap.valueAt(i).size();
		for (int i = 0; i < ContactSelectorActivity.nonCancelableSelectedDataMap.size(); i++)
			count += ContactSelectorActivity.nonCancelableSelectedDataMap.valueAt(i).size();
		return count;
	}

	public static interface SelectItemListener {
		public void onItemSelected(BaseDataProvider provider, Object data);

		public void onItemUnSelected(BaseDataProvider provider, Object data);

		public void onSelectItemChanged();
	}

	public void search(String keyword) {
		if (mListBackup == null) {

			// Only the first search call takes the snapshot, so consecutive keywords still restore
			// the original list.
			mListBackup = new ArrayList<>();
			mListBackup.addAll(mList);
			loadmoreBack = mActivity.getLoadingMoreEnabled();
		}
		// Dropping the pending message means only the last keyword within 100 ms is searched.
		mSearchHandler.removeMessages(0);
		mSearchHandler.sendMessageDelayed(mSearchHandler.obtainMessage(0, keyword), 100);
	}
}
