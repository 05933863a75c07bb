/*
 * Hosts one child page, chosen from the PresetMenu in the fragment arguments, under its own title
 * bar. processLogic picks the child by the menu code through FragmentIndex. A "web" menu whose
 * content holds a particular push-message page address goes to the rich-text fragment instead. The
 * child gets this fragment as its attach delegate and is swapped into the content container.
 * Through the AttachDelegate methods the child sets the title, the right-hand text button and
 * icon, and the status bar padding.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;

public class CommonParentFragment extends BaseFragment implements AttachDelegate {
	
	private TextView titleTV;
	private TextView topRightTV;
	private TextView topRightIC;
	private PresetMenu presetMenu;
	private View top_bar;
	private LinearLayout topbar_right;
	
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_common_parent;
	}

	@Override
	protected void findView() {
		
		top_bar=findViewById(R.id.top_bar);
		
		titleTV=(TextView) findViewById(R.id.topTitleTV);
		
		topRightTV=(TextView) findViewById(R.id.topRightTV);
		
		topRightIC=(TextView) findViewById(R.id.topRightIC);
		
		topbar_right=(LinearLayout) findViewById(R.id.topbar_right);
		
		// Skips the title while presetMenu has not yet been read from the arguments.
		if(presetMenu!=null){
			setTitle(presetMenu.getmName());
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		Bundle bundle=getArguments();
		presetMenu=(PresetMenu)bundle.getSerializable("presetMenu");
		
		// Nothing is attached when the arguments hold no menu or its code is blank.
		if(presetMenu==null || !StringUtil.isNotBlank(presetMenu.getCode())){
			return;
		}
		
		BaseFragment fragment;
		if("web".equals(presetMenu.getCode()) && presetMenu.getContent()!=null && presetMenu.getContent().contains("staff.cydetia.com/myPushMessage")){
			fragment= FragmentIndex.getFragment("sm.menu.richtext");
		}else{
			fragment= FragmentIndex.getFragment(presetMenu.getCode());
		}
		
		fragment.setAttachDelegate(this);
		
		setTitle(presetMenu.getmName());
		
		// A cached copy of the menu for the current community, found by menu ID, replaces the one
		// in this fragment's own bundle. That same bundle is then handed to the child, so the
		// child sees the cached version when one exists.
		PresetMenu newPresetMenu = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(), presetMenu.getmID());
		if(newPresetMenu!=null){
			bundle.putSerializable("presetMenu", newPresetMenu);
		}
		
		fragment.setArguments(bundle);
		
		FragmentTransaction mFragmentTransaction=getChildFragmentManager().beginTransaction();
		
		// replace removes any child already in the container before adding the new one.
		mFragmentTransaction.replace(R.id.contentFL, fragment);
		mFragmentTransaction.commit();
	}
	
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
	}
	

	@Override
	public void setTitle(int strID) {
		titleTV.setText(strID);
	}

	@Override
	public void setAttachRightEnable(boolean enable) {
		topRightTV.setEnabled(enable);
	}

	@Override
	public void setAttachRightVisiable(int v) {
		topRightTV.setVisibility(v);
	}

	@Override
	public String getPageID() {
		return null;
	}
	
	@Override
	public void setTitle(String str) {
		titleTV.setText(str);
	}

	@Override
	public void setTitleBarPadding() {
		// Only inside MainActivity, the bar is pushed down by the status bar height and made that
		// much taller, so its content area keeps its height.
		if (mContext instanceof MainActivity) {
			int statusBarHeight = ((BaseActivity) mContext).getStatusBarHeight();
			top_bar.setPadding(0, statusBarHeight, 0, 0);
			ViewGroup.LayoutParams params = top_bar.getLayoutParams();
			if (params != null) {
				params.height += statusBarHeight;
			}
		}
	}

	@Override
	public void setRightIC(int nullOrIcon) {
		// Zero leaves the bar unchanged; a non-zero resource shows the icon view in place of the
		// text button.
		if(nullOrIcon!=0){
			topbar_right.setVisibility(View.VISIBLE);
			topRightIC.setVisibility(View.VISIBLE);
			topRightTV.setVisibility(View.GONE);
			topRightIC.setText(nullOrIcon);
		}
	}
}
