/*
 * Base activity for the app's screens. It applies a saved text-size style before the framework
 * creates the screen and listens for theme, authorization and message broadcasts. It also keeps a
 * count of started screens, shared through CacheAppData, so push setup can run when the last one
 * stops. The theme receiver lives from onCreate to onDestroy, while the auth receiver lives only
 * from onResume to onPause, so login and kick prompts reach only the screen in front. Views given
 * to addCustomViews are recolored or refreshed each time refreshTheme runs. The topbar setters
 * forward to topbarView and do nothing while it is null.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class CydetiaBaseActivity extends BaseActivity {
	protected GlobalApplication mApplication;
    /**
     * Taken from the runtime subclass, so each screen logs under its own class name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected LayoutInflater inflater;
    protected CacheAppData cacheApp;
	private CommonReceiver authReceiver;
	protected ThemeReceiver themeReceiver;
    protected TopbarView topbarView;
	/**
	 * Loaded from DJCacheUtil at the end of onCreate; stays unchanged here until a subclass
	 * changes it.
	 */
	public int curStatus;
	protected SkinManager skinManager;
	/**
	 * Holds both IRefreshView and CustomView entries, which is why the element type is Object;
	 * refreshCustomViews tells them apart with instanceof.
	 */
	protected List<Object> customViews = new ArrayList<Object>();
	
	/**
	 * Set when the kicked prompt is shown and cleared when it is confirmed. If the screen pauses
	 * while the prompt is still open, onPause performs the logout instead.
	 */
	private boolean kickFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mApplication = (GlobalApplication)getApplication();

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cacheApp = CacheAppData.getInstance(this);
        skinManager = SkinManager.getInstance(this);
		
		// Reads the level stored under "textSizeLevel", defaulting to 1. Levels 0 to 5 pick
		// TextSize_0 to TextSize_5, and any other stored value, such as 7 or -1, falls back to
		// TextSize_1.
		int textSize = CacheAppData.readInt(mContext, "textSizeLevel", 1);
		switch (textSize) {
		case 0:
			setTheme(R.style.TextSize_0);
			break;
        case 1:
            setTheme(R.style.TextSize_1);
			break;
        case 2:
            setTheme(R.style.TextSize_2);
			break;
        case 3:
            setTheme(R.style.TextSize_3);
			break;
        case 4:
            setTheme(R.style.TextSize_4);
			break;
        case 5:
            setTheme(R.style.TextSize_5);
			break;

		default:
			setTheme(R.style.TextSize_1);
			break;
		}
		
        // The style is chosen before super.onCreate so it is already in force when views are
        // inflated from it.
        super.onCreate(savedInstanceState);

		// Registered once per instance and removed in onDestroy, so a theme broadcast can refresh
		// even screens that are not in front.
		themeReceiver = new ThemeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("theme");
		registerAppReceiver(themeReceiver, filter);
		
		curStatus = DJCacheUtil.readStatusInt(mContext);
	}

	@Override
	protected void onStart() {
		// Screens share one counter. For example, screen A starts (1), then B starts (2), A stops
		// (1) and B stops (0); only that last stop reaches the push branch.
		int currentCount = CacheAppData.readInt(mContext, "activeActivity", 0);
		currentCount++;
		CacheAppData.keepInt(mContext, "activeActivity", currentCount);
		if(canLog)
		    MLogger.onStart(mContext, getPageID());
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(canLog)
		    MLogger.onStop(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
		// The decremented value is tested before it is saved; a stop with a stored 0 would save
		// -1, which the <= 0 test still treats as no screen started.
		int currentCount = CacheAppData.readInt(mContext, "activeActivity", 0);
		currentCount--;
		// last visible screen stopped: hand over to push
		if(currentCount <= 0){
			// Push is set up only when a token is stored and the experience state reads
			// ExpStateNo.
			if(!StringUtil.isEmpty(DJCacheUtil.readToken()) && Configuration.ExpState.ExpStateNo==Configuration.getMISEXP(mContext))
				MPushMessageUtil.initPush(mContext);	
		}
		CacheAppData.keepInt(mContext, "activeActivity", currentCount);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// The null check keeps a repeated onResume from registering a second receiver; onPause
		// nulls the field so the next resume registers a fresh one.
		if (authReceiver == null) {
			authReceiver = new CommonReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("authorized");
			filter.addAction("message");
			registerAppReceiver(authReceiver, filter);
		}
		super.onResume();
	}

	protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps do not reach it; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
    
    @Override
    protected void refreshTheme() {
    	// Runs the base refresh first, then reapplies colors and refreshes the registered custom
    	// views.
    	super.refreshTheme();
    	refreshCustomViews();
    }

	@Override
	protected void onPause() {

		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
			authReceiver = null;
		}
		
		// The flag is cleared before logging out, so the logout runs only once per kick.
		if (kickFlag) {
			kickFlag = !kickFlag;
			NormalUtils.doLogout(mContext, mApplication, true);
		}
		
		super.onPause();
	}
	
	protected class CommonReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "message" broadcast shows its "msg" extra as a crouton and is ignored when the
			// extra is empty. An "authorized" broadcast is routed by its "type" extra, and any
			// other type does nothing.
			if ("message".equals(intent.getAction())) {
				String msg = intent.getStringExtra("msg");
				if (!StringUtil.isEmpty(msg)) {
					DJToastUtil.showCrouton(CydetiaBaseActivity.this, msg);
				}
			} else if ("authorized".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");
				if ("authorized_invalid".equals(type)) {
					receiverAuth();
				} else if ("kicked_offline".equals(type)) {
					receiverKicked();
				}
			}
		}
	}
	
	/**
	 * Type 0 sets a background color, type 1 a text color (the view must be a TextView), and type
	 * 99 tells a ListView adapter to reload. An adapter wrapped for headers is unwrapped first.
	 * Other type codes are skipped.
	 */
	protected void refreshCustomViews(){
		if(!customViews.isEmpty()){
			for(Object object : customViews){
				if(object instanceof IRefreshView){
					((IRefreshView)object).refreshView();
				}else if(object instanceof CustomView){
					CustomView customView = (CustomView)object;
					switch (customView.getType()) {
					case 0:
						customView.getCustomView().setBackgroundColor(customView.getValue());
						break;
					case 1:
						((TextView)customView.getCustomView()).setTextColor(customView.getValue());
						break;
					case 99:
						ListView listView = (ListView) customView.getCustomView();
						if(listView.getAdapter() instanceof HeaderViewListAdapter){
							((BaseAdapter)(((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter())).notifyDataSetChanged();
						}else{
							((MBaseAdapter)(listView.getAdapter())).notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	}

    @Override
    protected void onDestroy() {
        // Removes the theme receiver and drops the view list so registered views are no longer
        // referenced by this activity.
        super.onDestroy();
        
        if (themeReceiver != null) {
        	unregisterReceiver(themeReceiver);
		}
        
        if(!customViews.isEmpty()){
        	customViews.clear();
        }
    }
    
	/**
	 * 显示错误提示
	 * 
	 * @param message
	 */
	public void showErrorToast(String message) {
		// A null message shows nothing.
		if (message != null) {
			DJToastUtil.showImageToast(mContext, message, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 显示简短提示
	 * 
	 * @param message
	 */
	public void showShortToast(String message) {
		if (message != null) {
			 DJToastUtil.showMessage(mContext, message);
		}
	}
	
	/**
	 * 显示提示信息框
	 * 
	 * @param message
	 * @param negativeText
	 * @param negativeListener
	 * @param positiveText
	 * @param positiveListener
	 */
	public void showConfirmPrompt(String message, final String negativeText,
			final DialogInterface.OnClickListener negativeListener, final String positiveText, final DialogInterface.OnClickListener positiveListener) {
		 // Same dialog as the titled version, passing a null title.
		 showConfirmPrompt(null, message, negativeText, negativeListener, positiveText, positiveListener);
	}
	
	/**
	 * 显示提示信息框(可以设置标题)
	 * 
	 * @param title
	 * @param message
	 * @param negativeText
	 * @param negativeListener
	 * @param positiveText
	 * @param positiveListener
	 */
	@Override
	public void showConfirmPrompt(String title, String message, final String negativeText,
			final DialogInterface.OnClickListener negativeListener, final String positiveText, final DialogInterface.OnClickListener positiveListener) {
	    // isDestroyed is available only from API 17, hence the version guard; both checks stop a
	    // dialog from being shown for a screen that is going away.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
	        return;
		
	    if(isFinishing())
	        return;
	    
		alertDialog = DialogUtil.showAlert(mContext, title, message, negativeText, negativeListener, positiveText,
				positiveListener, false);
	}
	
	
	/**
	 * 显示选择框(列表)
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param listener
	 * @param onCancelListener
	 */
	public void showAlert(Context context,String title, List<String> items, 
			DialogUtil.OnDialogItemClickListener listener, final DialogInterface.OnCancelListener onCancelListener) {
		
		// Does not stack a second dialog over one that is already showing.
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		alertDialog = DialogUtil.showAlert(mContext, title, items, getResources().getString(R.string.btn_cancel), listener, onCancelListener);
	}
	
	/**
	 * 重新登录
	 */
	@Override
	public void receiverAuth(){
		// No negative button is given, so the user can only confirm, which dismisses the prompt
		// and logs out.
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), 
				getResources().getString(R.string.prompt_relogin), null, null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NormalUtils.doLogout(mContext, mApplication, true);
                    }
                });
	}
	
	/**
	 * 提示帐号在其它设备登录
	 */
	public void receiverKicked(){
		// The flag is set before the prompt appears, so leaving the screen without confirming
		// still logs out through onPause.
		kickFlag = true;
		Date d = new Date();
		// The time the kick was received, in local time, is placed between the two fixed message
		// strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dd = sdf.format(d);
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), 
				getResources().getString(R.string.tips_kicked_front) + dd + getResources().getString(R.string.tips_kicked_end), null, null, 
				getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared here so onPause does not log out a second time.
                        kickFlag = false;
                        NormalUtils.doLogout(mContext, mApplication, true);
                    }
                });
	}
	
    private class ThemeReceiver extends BroadcastReceiver {
		
        @Override
        public void onReceive(Context context, Intent intent) {
        	if ("theme".equals(intent.getAction())) {
                refreshTheme();
            }
        }
    }
    
    /**
     * Null is ignored; duplicates are not checked, so a view added twice is refreshed twice.
     */
    public void addCustomViews(IRefreshView iRefreshView){
    	if(iRefreshView != null){
    		customViews.add(iRefreshView);
    	}
    }
    
	public void addCustomViews(CustomView customView){
		if(customView != null){
			customViews.add(customView);
		}
	}

	/**
	 * Like every topbar setter below, this returns quietly while topbarView is null.
	 */
	public void setLeftView(View leftView) {
		if(topbarView == null)
			return;
		topbarView.setLeftView(leftView);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		if(topbarView == null)
			return;
		topbarView.setLeftClickListener(listener);
	}
	
	public void setCenterClickListener(View.OnClickListener listener) {
		if(topbarView == null)
			return;
		topbarView.setCenterClickListener(listener);
	}

	public void setRightView(View rightView) {
		if(topbarView == null)
			return;
		topbarView.setRightView(rightView);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		if(topbarView == null)
			return;
		topbarView.setRightClickListener(listener);
	}

	public void setLeftImage(int src) {
		if(topbarView == null)
			return;
		topbarView.setLeftImage(src);
	}
	
	public void setLeftImageVisibility(int visibility) {
		if(topbarView == null)
			return;
		topbarView.setLeftImageVisibility(visibility);
	}

	public void setRightImage(int src) {
		if(topbarView == null)
			return;
		topbarView.setRightImage(src);
	}
	
	public void setRightImageVisibility(int visibility) {
		if(topbarView == null)
			return;
		topbarView.setRightImageVisibility(visibility);
	}
	
	public void setRightClickEnable(boolean enable) {
		if(topbarView == null)
			return;
		topbarView.setRightClickEnable(enable);
	}
	
	public void setRightTV(String text) {
		if(topbarView == null)
			return;
		topbarView.setRightTV(text);
	}
	
	public void setRightTV(int textId) {
		if(topbarView == null)
			return;
		topbarView.setRightTV(textId);
	}
	public void setRightIC(int textId) {
		if(topbarView == null)
			return;
		topbarView.setRightIC(textId);
	}
	public void setLeftIC(int textId) {
		if(topbarView == null)
			return;
		topbarView.setLeftIC(textId);
	}
	
	public void setLeftICVisibility(int visibility) {
		if(topbarView == null)
			return;
		topbarView.setLeftICVisibility(visibility);
	}
	
	public void setRightEnable(boolean enable) {
		if(topbarView == null)
			return;
		topbarView.setRightEnable(enable);
	}
	
	public void setRightICVisibility(int visibility) {
		if(topbarView == null)
			return;
		topbarView.setRightICVisibility(visibility);
	}
	
	public void setRightTVVisibility(int visibility) {
		if(topbarView == null)
			return;
		topbarView.setRightTVVisibility(visibility);
	}
	
	public void setRightTVClickListener(View.OnClickListener listener) {
		if(topbarView == null)
			return;
		topbarView.setRightTVClickListener(listener);
	}
	
	@Override
	public void setTitle(int textRes) {
		if(topbarView == null)
			return;
		topbarView.setTitle(textRes);
	}
	
	/**
	 * 设置标题文字
	 * @param title
	 */
	public void setTitle(String title) {
		if(topbarView == null)
			return;
		topbarView.setTitle(title);
	}
	
	public TopbarView getTopbarView() {
		return topbarView;
	}
	
	/**
	 * 设置TOPBAR显示或者隐藏
	 * @param visibility: View.VISIBLE / View.INVISIBLE / View.GONE
	 */
	public void setTopbarVisibility(int visibility) {
		// Accepts View.VISIBLE, View.INVISIBLE or View.GONE and is ignored while there is no
		// topbar.
		if(topbarView != null)
		    topbarView.setVisibility(visibility);
	}
	
	/**
     * 设置状态栏的颜色
     */
    @Override
    public void setStatusBar(){
        // From API 23 the window is set to draw the system bar background and translucent status
        // is cleared, which setStatusBarColor needs. The color is the theme's
        // "titleBackGroundColor", falling back to topbar_blue.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        }
    }
}
