/*
 * Abstract base for the app's support-library fragments. onCreateView inflates the subclass
 * layout, lets the subclass build its views, optionally registers a broadcast receiver, applies
 * any stored top-bar settings and then calls init. Each broadcast goes first to the subclass
 * onReceive and then to onReceiverBase, which maps network and connection-state notifications to
 * one of four show hooks when mNetView is set; onResume repeats that check by polling the SDK. The
 * remaining helpers wrap FragmentManager transactions, pass results from a fragment to its target,
 * manage one progress dialog and trigger re-login.
 */
package com.bratarex.library.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.ClikableSpanTextView;
import com.bratarex.library.ui.viewsupport.TopBarView;
import com.bratarex.library.utils.NetworkUtils;

public abstract class BaseFragment extends Fragment {
	protected NavBarLayout navBarLayout;
	/**
	 * Holds the settings from the last public setTopBar call, so onCreateView can apply them when
	 * setTopBar ran before the view existed.
	 */
	private TopBarInfo topBarInfo;
	protected TopBarView topBarView;
	public boolean mHasNavBar = false;

	protected View parentView;

	private SDKReceiver receiver;

	/**
	 * Called from onCreateView right after inflation, before the receiver, the top bar and init
	 * are set up; view is the same object as parentView.
	 */
	public abstract void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState);

	public abstract int getLayoutId();

	public abstract void init(Bundle savedInstanceState);

	public abstract void initTitle(NavBarLayout navBarLayout);

	/**
	 * Also queried again during teardown in onDestroyView and onDestroy, which unregister the
	 * receiver only when this returns true.
	 */
	protected abstract boolean registerReceiver();

	/**
	 * Called from the receiver's onAddAction so the subclass can add its own actions;
	 * filterNetView then adds the network actions to the same filter.
	 */
	protected abstract void setBroadcaseFilter(IntentFilter filter);

	protected abstract void onReceive(String action, int errCode, Bundle data);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.setHasOptionsMenu(true);
		this.parentView = inflater.inflate(getLayoutId(), container, false);

		createView(inflater, container, parentView, savedInstanceState);

		// The receiver's callbacks call the subclass first and the base handler second, so
		// subclass handling of a network action runs before the show hooks.
		if (registerReceiver()) {
			receiver = new SDKReceiver() {

				@Override
				public void onAddAction(IntentFilter filter) {
					BaseFragment.this.setBroadcaseFilter(filter);
					BaseFragment.this.filterNetView(filter);
				}

				@Override
				public void onReceive(String action, int errCode, Bundle data) {
					BaseFragment.this.onReceive(action, errCode, data);
					BaseFragment.this.onReceiverBase(action, errCode, data);
				}
			};
			// filterNetView adds the network actions only if mNetView is non-null when the filter
			// is built; createView runs before this point, so a value assigned there is seen.
			receiver.regReceiver();
		}

		// The layout may have no R.id.top_bar; topBarView then stays null and every top-bar call
		// does nothing.
		topBarView = (TopBarView) parentView.findViewById(R.id.top_bar);
		// Replays settings stored by an earlier setTopBar call; when none are stored nothing
		// changes.
		setTopBar(topBarInfo);
		init(savedInstanceState);

		return parentView;
	}

	/**
	 * Stores the settings and applies them at once if the view exists; otherwise onCreateView
	 * applies them later.
	 */
	public void setTopBar(boolean show, boolean hasBack, String title, float titleSize, int paddingTop, String searchBtnText, String addBtnText) {
		setTopBar(topBarInfo = new TopBarInfo(show, hasBack, title, titleSize, paddingTop, searchBtnText, addBtnText));
	}

	protected ImageView mImg_connecting;

	protected ClikableSpanTextView mStateView;
	protected Animation mAnimation;

	private void setTopBar(TopBarInfo topBarInfo) {
		if (topBarView != null && topBarInfo != null) {
			topBarView.setVisibility(topBarInfo.show ? View.VISIBLE : View.GONE);
			topBarView.showBackIcon(topBarInfo.hasBack);
			topBarView.setTitle(topBarInfo.title);
			topBarView.setTitleSize(topBarInfo.titleSize);
			// Only top padding comes from the settings; left, right and bottom are set to 0.
			topBarView.setPadding(0, topBarInfo.paddingTop, 0, 0);
			topBarView.setSearchBtnText(topBarInfo.searchBtnText);
			topBarView.setAddBtnText(topBarInfo.addBtnText);
		}
	}

	public void setTopBarViewTitleSize(float size) {
		if (topBarView != null) {
			topBarView.setTitleSize(size);
		}
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Acts as an opt-in switch: while it is null, no network actions join the filter, network
	 * broadcasts are ignored and updateNetView returns at once. The base class never reads its
	 * contents.
	 */
	protected View mNetView = null;

	protected void filterNetView(IntentFilter f) {
		if (mNetView == null)
			return;
		f.addAction("NOTIFY_NETWORK_CHANGED");
		f.addAction("NOTIFY_ACP_CONNECT_STATE_CHANGE");
	}

	/**
	 * Runs after the subclass onReceive for every broadcast. The isAdded check drops updates for a
	 * detached fragment, since the state-0 branch passes getActivity() to NetworkUtils. A network
	 * change carries its state byte in the broadcast, while a connection-state change reads the
	 * current state from the SDK instead.
	 */
	protected void onReceiverBase(String action, int errCode, Bundle data) {
		if (action.equals("NOTIFY_NETWORK_CHANGED") && mNetView != null) {
			byte connect_state = data.getByte("network_state");
			if (!isAdded())
				return;
			refresh_connect_status(connect_state);
		} else if (action.equals("NOTIFY_ACP_CONNECT_STATE_CHANGE") && mNetView != null) {
			if (!isAdded())
				return;
			updateNetView();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The four show hooks are empty here; subclasses override them to update their own views.
	 */
	protected void showNoNet() {

	}

	protected void showConnecting() {

	}

	protected void showConnected() {

	}

	protected void showUnconnect() {

	}

	/**
	 * Polls the current state rather than waiting for a broadcast, so the display matches the
	 * state at the moment of resume.
	 */
	protected void updateNetView() {
		if (mNetView == null)
			return;
		refresh_connect_status(SDKApp.app().get_connect_state());
	}

	// -1: no network, 0: disconnected, 1: connecting, 2: connected
	private void refresh_connect_status(final byte connect_state) {

		// State 0 is split further: with 0 and a network reported available, showConnecting runs;
		// with 0 and none, showNoNet runs. Any value outside -1 to 2 leaves the view unchanged.
		switch (connect_state) {
		case -1:
			showNoNet();
			break;
		case 1:
			showConnecting();
			break;
		case 2:
			showConnected();
			break;
		case 0:
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				showConnecting();
			} else {
				showNoNet();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateNetView();
		if (topBarView != null) {
			topBarView.updateTheme();
		}
	}

	/**
	 * Adds the new fragment over the whole activity content instead of replacing this one, and
	 * puts it on the back stack as "popup" so close() pops it. The target is this fragment with
	 * request code 0, so the child's setFregmentResult reaches onFregmentResult here. Custom
	 * animations are used only when both enter and exit are nonzero.
	 */
	public void startNewFragment(Class<? extends Fragment> target, Bundle b, int enter, int exit) {
		Fragment frag = Fragment.instantiate(getActivity(), target.getName(), b);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
			return;
		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		frag.setTargetFragment(this, 0);
		ft.add(android.R.id.content, frag, frag.getTag());
		ft.addToBackStack("popup");
		// commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may be
		// lost if the activity is later restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Replaces the contents of this fragment's own container (getId()), which removes this
	 * fragment; no back-stack entry is added, so the change cannot be popped.
	 */
	public void repalceNewFragment(Class<? extends Fragment> target, Bundle b, int enter, int exit) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
			return;
		Fragment frag = Fragment.instantiate(getActivity(), target.getName(), b);
		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		ft.replace(getId(), frag);
		ft.commitAllowingStateLoss();
	}

	public void repalceNewFragment(Fragment frag, int resId, int enter, int exit) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
			return;
		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		ft.replace(resId, frag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Unlike the other helpers, this overload sets no animations and does not check the
	 * transaction for null.
	 */
	public void repalceNewFragment(Fragment frag, int resId, String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(resId, frag, tag);
		ft.commitAllowingStateLoss();
	}

	public void addNewFragment(Class<? extends Fragment> target, int resId, Bundle b, int enter, int exit) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment frag = Fragment.instantiate(getActivity(), target.getName(), b);
		if (ft == null)
			return;

		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		ft.add(resId, frag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * A null tag adds the fragment without a tag.
	 */
	public void addNewFragment(Fragment frag, int resId, String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
			return;
		if (tag == null) {
			ft.add(resId, frag);
		} else {
			ft.add(resId, frag, tag);
		}
		ft.commitAllowingStateLoss();
	}

	public void addNewFragment(Fragment frag, int resId, int enter, int exit) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
			return;
		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		ft.add(resId, frag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same flow as startNewFragment, but requestCode is stored with setTargetFragment and comes
	 * back as the request argument of onFregmentResult.
	 */
	public void startNewFragmentForResult(Class<? extends Fragment> target, Bundle b, int requestCode, int enter, int exit) {

		Fragment frag = Fragment.instantiate(getActivity(), target.getName(), b);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
			return;
		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		frag.setTargetFragment(this, requestCode);

		ft.add(android.R.id.content, frag, frag.getTag());
		ft.addToBackStack("popup");
		ft.commitAllowingStateLoss();
	}

	public void onFregmentResult(Object result, int request) {
	}

	/**
	 * Delivers the result synchronously and only to a BaseFragment target; otherwise it is dropped
	 * silently. Example: a child started with requestCode 5 that calls setFregmentResult("x")
	 * invokes onFregmentResult("x", 5) on its target.
	 */
	public void setFregmentResult(Object result) {
		if (getTargetFragment() == null || !(getTargetFragment() instanceof BaseFragment)) {
			return;
		}
		((BaseFragment) getTargetFragment()).onFregmentResult(result, getTargetRequestCode());
	}

	public void removeFragment(Fragment frag) {
		if (frag != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(frag);
			ft.commitAllowingStateLoss();
		}
	}

	protected Fragment findFaragment(int id) {
		FragmentManager fm = getFragmentManager();
		return fm.findFragmentById(id);
	}

	protected Fragment findFaragment(String tag) {
		FragmentManager fm = getFragmentManager();
		return fm.findFragmentByTag(tag);
	}

	public void hideFragment(Fragment frag) {
		if (frag != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(frag);
			ft.commitAllowingStateLoss();
		}
	}

	public void showFragment(Fragment frag) {
		if (frag != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(frag);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Pops the top back-stack entry at once, such as the "popup" entry from startNewFragment; with
	 * an empty back stack nothing happens.
	 */
	protected void close() {
		FragmentManager fm = getFragmentManager();
		fm.popBackStackImmediate();
	}

	/**
	 * Holds the arguments of one setTopBar call so they can be replayed once topBarView exists.
	 */
	private static class TopBarInfo {
		boolean show;
		boolean hasBack;
		String title;
		float titleSize;
		int paddingTop;
		String searchBtnText;
		String addBtnText;

		public TopBarInfo(boolean show, boolean hasBack, String title, float titleSize, int paddingTop, String searchBtnText, String addBtnText) {
			this.show = show;
			this.hasBack = hasBack;
			this.title = title;
			this.titleSize = titleSize;
			this.paddingTop = paddingTop;
			this.searchBtnText = searchBtnText;
			this.addBtnText = addBtnText;
		}
	}

	/**
	 * Unregisters together with the view, so the next onCreateView can register a new receiver;
	 * clearing the field keeps onDestroy from unregistering it again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (registerReceiver()) {
			receiver.unregReceiver();
			receiver = null;
		}
	}

	protected ProgressDialog mProgressDialog = null;

	/**
	 * A title id of 0 gives an empty title and a message id of 0 gives the general please-wait
	 * text. Any dialog still showing is dismissed before a new one replaces mProgressDialog.
	 */
	protected void showProgressDialog(final int titleResId, final int messageResId, final boolean indeterminate, final boolean cancelable, final DialogInterface.OnCancelListener listener) {
		String title = titleResId == 0 ? "" : this.getString(titleResId);
		String message = messageResId == 0 ? this.getString(R.string.general_pleasewait) : this.getString(messageResId);
		dismissProgressDialog();
		mProgressDialog = DialogFactory.createIndeterminateProgressDialog(this.getActivity(), title, message, indeterminate, cancelable, listener);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// The null check on receiver covers the case where onDestroyView has already unregistered
		// it.
		dismissProgressDialog();
		if (registerReceiver()) {
			if (receiver != null) {
				receiver.unregReceiver();
				receiver = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Starts re-login only when the SDK reports no login, a network is available and the fragment
	 * is still attached to an activity.
	 */
	protected void reLogin() {
		if (!SDKApp.app().is_logined()) {
			if (NetworkState.isNetworkAvailable(getActivity()) && getActivity() != null) {
				BaseActivityBridge.reLogin(getActivity());
			}
		}
	}
}
