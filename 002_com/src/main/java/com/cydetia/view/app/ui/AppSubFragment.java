/*
 * Shows a second-level portal page in a web view. The PresetMenu comes from the host activity's
 * intent, or from the fragment arguments when the intent has none. loadView asks portalService for
 * the page of a company ID. When the menu has a sub-page company ID, that ID replaces the cached
 * community ID, and its access status is stored under "sub_main_status". If the instructions
 * option is configured, the user's instruction rights are also fetched and cached. The first load,
 * the retry view, the retry button, forced refreshes and pull-to-refresh all go through loadView,
 * and the overlay views switch from progress to error when no page could be shown.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 一级页面的二级页面
 */
public class AppSubFragment extends AppBaseFragment {

	// 一级页面的二级页面的配置
	private PresetMenu presetMenu;
	/**
	 * Set once a rights request succeeds; onPause repeats the request only while this is still
	 * false.
	 */
	private boolean isSuccessRight;
	/**
	 * Theme colour read after each successful page load and applied to the page background by
	 * refreshTheme.
	 */
	private int mSecondPortalBackgroundColor;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// The intent is checked first, so a menu passed there wins over one in the arguments.
		presetMenu = (PresetMenu) getActivity().getIntent().getSerializableExtra("presetMenu");

		if (presetMenu == null) {
			presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
		}
	}

	protected void setListener() {
		super.setListener();

		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Reloads without the progress overlay (isDown false) and asks the page script to
				// reload its current tab; the pull gesture is ended at once rather than when the
				// load completes.
				loadView(false, false);
				appView.loadUrl("javascript:web.reloadTabByIndex()");
				pullToRefreshLayout.refreshFinish(0);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});

		// The top bar is shown only when the host activity's simple class name is MainActivity.
		if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
			topbarView.setVisibility(View.VISIBLE);
		}

		// INVISIBLE rather than GONE keeps the space these views take in the bar.
		button_menu.setVisibility(View.INVISIBLE);
		scan.setVisibility(View.INVISIBLE);
		ll_search.setVisibility(View.INVISIBLE);

		if (presetMenu != null) {
			community_name2.setText(presetMenu.getmName());
		}

		notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {

			@Override
			public void onRetry() {
				loadView(false, true);
			}
		});
	}

	@Override
	protected void processLogic() {

		loadView(false, true);
	}

	/**
	 * updateStamp is passed unchanged to loadHomePage. isDown selects a full load: it shows the
	 * progress overlay, and on success it forces the HTML file to be read and loaded instead of
	 * only calling the page's refreshData. isDown is a Boolean unboxed here and in the callback.
	 */
	public void loadView(boolean updateStamp, Boolean isDown) {

		if (isDown) {
			notifyProgressView.getProgressIntroView().setText(mContext.getResources().getString(R.string.refresh_loading));
			notifyView.setVisibility(View.VISIBLE);
			notifyProgressView.setVisibility(View.VISIBLE);
			notifyErrorView.setVisibility(View.INVISIBLE);
		}

		if (presetMenu != null) {
			String companyID = DJCacheUtil.readCommunityID();
			String subMainPageCompanyID = presetMenu.getSubMainPageCompanyID();

			// A non-empty sub-page company ID overrides the cached community ID for this load; an
			// empty one keeps the community ID.
			if (!StringUtil.isEmpty(subMainPageCompanyID)) {
				if (Configuration.isSupport(mContext, R.string.IsOpenInstructions)) {
					getInstructionPermission(subMainPageCompanyID);
				}
				// Cleared before the asynchronous check, so a status from an earlier load is not
				// left behind if this check returns none.
				DJCacheUtil.keep("sub_main_status", null);
				VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(getActivity(), subMainPageCompanyID, new DataCallbackHandler<Void, Void, Map>() {

					@Override
					public void onSuccess(Map data) {
						// The status is stored only when the map holds a non-empty pcStatus
						// string; otherwise the key stays cleared.
						if (null != data && data.containsKey("pcStatus")) {
							String pcStatus = (String) data.get("pcStatus");
							if (!StringUtil.isEmpty(pcStatus)) {
								DJCacheUtil.keep("sub_main_status", pcStatus);
							}
						}
					}
				});

				companyID = subMainPageCompanyID;
			}

			portalService.loadHomePage(companyID, updateStamp, presetMenu.getContent(), new DataCallbackHandler<Void, Integer, Response<String>>() {

				@Override
				public void onSuccess(Response<String> data) {

					// The theme broadcast goes out on every successful callback, even when no page
					// ends up shown.
					Intent intent = new Intent();
					intent.setAction("theme");
					mContext.sendBroadcast(intent);

					boolean isSuccess = false;
					if (data != null && StringUtil.isNotBlank(data.getData())) {
						// With data present, and neither the need-update code nor isDown, the
						// loaded page is only told to refresh its data. Otherwise the data is
						// treated as the path of an HTML file. For example, a pull-to-refresh
						// whose code differs from RESPONSE_CODE_NEED_UPDATE takes the first
						// branch.
						if (!Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(data.getCode()) && !isDown) {
							appView.loadUrl("javascript:web.refreshData();");
							isSuccess = true;
						} else {
							try {
								File file = new File(data.getData());
								String hrml = new String(FileUtil.getBytes(file.getAbsolutePath()), "UTF-8");

								// The file's directory with a trailing slash is the base URL, so
								// relative links in the HTML resolve beside the file.
								appView.loadDataWithBaseURL("file://" + file.getParent() + "/", hrml, "text/html", "UTF-8", null);
								isSuccess = true;
							} catch (Exception e) {
								// A read or decode failure leaves isSuccess false, so the error
								// view is shown below.
								e.printStackTrace();
							}
						}
					}
					if (!isSuccess) {
						notifyView.setVisibility(View.VISIBLE);
						notifyProgressView.setVisibility(View.INVISIBLE);
						notifyErrorView.setVisibility(View.VISIBLE);
					}
					mSecondPortalBackgroundColor = ThemeEngine.getInstance().getColor("secondPortalBackgroundColor", R.color.tab_bg);
					super.onSuccess(data);
				}

				@Override
				public void onProgressUpdate(Integer... progress) {
					notifyProgressView.getProgressView().setProgress(progress[0]);
					super.onProgressUpdate(progress);
				}

				@Override
				public void onError(AppException error) {

					notifyView.setVisibility(View.VISIBLE);
					notifyProgressView.setVisibility(View.INVISIBLE);
					notifyErrorView.setVisibility(View.VISIBLE);

					super.onError(error);
				}

				@Override
				public void onHandleFinal() {

					// Ends any pending pull gesture whatever the outcome.
					pullToRefreshLayout.refreshFinish(0);
					super.onHandleFinal();
				}
			});
		} else {
			// Without a menu there is nothing to load, so the error state is shown at once.
			pullToRefreshLayout.refreshFinish(0);
			notifyView.setVisibility(View.VISIBLE);
			notifyProgressView.setVisibility(View.INVISIBLE);
			notifyErrorView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClickEvent(View v) {

		super.onClickEvent(v);

		switch (v.getId()) {
		case R.id.button_try_again:
			loadView(false, true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);
	}

	@Override
	public void onForceRefresh() {
		loadView(false, false);
		super.onForceRefresh();
	}

	/**
	 * Asks the comment service for the current person's rights in the company. On a successful
	 * reply with content, the instruction flag and the recommended tag ID list (as JSON) are
	 * cached under their keys when present. isSuccessRight is set even if neither key is there.
	 */
	private void getInstructionPermission(String companyID) {
		ServiceFactory.getCommentService(mContext).getRight(companyID, DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
			@Override
			public void onSuccess(MReturnObject data) {
				super.onSuccess(data);
				if (data.isSuccess() && data.getContent() != null) {
					Map content = (Map) data.getContent();
					if (content.containsKey("instruction")) {
						boolean isSupportInstruction = (Boolean) content.get("instruction");
						DJCacheUtil.keepBoolean(mContext, "isSupportInstructions2", isSupportInstruction);
					}
					if (content.containsKey("recommendTagIDList")) {
						Object object = content.get("recommendTagIDList");
						String recommendTagIDListJson = JSONUtil.toJSON((ArrayList<String>) object);
						DJCacheUtil.keep("recommendTagIDListJson2", recommendTagIDListJson);
					}
					isSuccessRight = true;
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// While the rights request has not yet succeeded, each pause retries it, given the option
		// is on and the menu has a sub-page company ID.
		if (Configuration.isSupport(mContext, R.string.IsOpenInstructions)) {
			if (presetMenu != null && !isSuccessRight) {
				String companyID = presetMenu.getSubMainPageCompanyID();
				if (!StringUtil.isEmpty(companyID)) {
					getInstructionPermission(companyID);
				}
			}
		}
	}

}
