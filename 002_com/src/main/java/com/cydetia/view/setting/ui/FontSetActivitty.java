/*
 * Font size settings screen: a six-tick slider picks a level that is stored under "textSizeLevel"
 * in CacheAppData, and each change is saved at once before the activity recreates itself so the
 * sample feed header is drawn at the new size. lastTextSize keeps the level the screen was entered
 * with and, together with ischange, survives recreate through the saved state. Leaving by back,
 * the top-left button or a swipe returns to the main activity when the level differs, while the
 * top-right cancel writes lastTextSize back and just finishes.
 */
package com.cydetia.view.setting.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.setting.view.FontSliderBar;

import java.lang.reflect.Field;

public class FontSetActivitty extends BaseTopActivity{
	
	private FeedHeaderView publishView;
	
	private Button change;
	float size;
	float lastSize;
	private FontSliderBar sliderBar;
	private int fontSizeType;
	private int textSize;
	private int lastTextSize;
	private int index;
	private boolean ischange;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// Restored before super.onCreate, so both values are set by the time loadLayout, which
			// reads ischange, runs.
			ischange = savedInstanceState.getBoolean("ischange",false);
			lastTextSize = savedInstanceState.getInt("lastTextSize");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void processLogic() {

	}
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_fontsize_setting);
		
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.setting_fontsize);
		setRightTVVisibility(View.VISIBLE);
		setRightTV(R.string.btn_cancel);
		
		// Level 1 is used when nothing has been stored yet.
		textSize = CacheAppData.readInt(mContext, "textSizeLevel",1);
		// The entry level is captured only on a first open; for example, entering at 1 and sliding
		// to 3 recreates the screen with ischange true, so lastTextSize stays 1.
		if(!ischange){
			lastTextSize = textSize;
		}
		index = textSize;
	}
	
	@Override
	protected void findView() {
		
		change = (Button) findViewById(R.id.changetype_bt);
		change.setVisibility(View.GONE);
		
		publishView = (FeedHeaderView) findViewById(R.id.publishView);
		publishView.getPublishAuthor().setText(R.string.cydetia_helper);
		publishView.getPublishTime().setText(TimeUtil.getTime());
		publishView.getTagName().setText(R.string.use_helper);
		
		sliderBar = (FontSliderBar) findViewById(R.id.sliderbar);
		sliderBar
			.setTickCount(6)
			.setTickHeight(30)
			.setTextPadding(20)
			.setTextSize(40)
			.setThumbRadius(30)
			.setThumbColorNormal(Color.WHITE)
			.setThumbColorPressed(Color.LTGRAY)
			.setThumbIndex(index)
			.withAnimation(false)
			.applay();
	}
	
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener(){
			
			@Override
			public void onScrollOverThreshold(){
				// A completed swipe-back with a changed level goes to the main activity.
				if(lastTextSize != textSize){
					mApplication.exitToMainActivity(mContext);
				}
			}
			
			@Override
			public void onScrollStateChange(int state, float scrollPercent){}
			
			@Override
			public void onEdgeTouch(int edgeFlag){}
		});
		
		//进度条结果回调
		sliderBar.setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
			
			@Override
			public void onIndexChanged(FontSliderBar localSliderBar, int index) {
				ischange = true;
				// Saving the level before recreate lets loadLayout read it back as both textSize
				// and the thumb index.
				textSize = index;
				CacheAppData.keepInt(mContext,"textSizeLevel", textSize);
				recreate();
			}
		});
	}
	

	
	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			if(lastTextSize != textSize){
				mApplication.exitToMainActivity(mContext);
				break;
			}
			finish();
			break;
		case R.id.topbar_right:
			// Cancel writes the entry level back only after a change; for example, entering at 1
			// and moving to 3 stores 1 again, and no exit to main is needed.
			if(ischange){
				CacheAppData.keepInt(mContext,"textSizeLevel", lastTextSize);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("ischange", ischange);
		outState.putInt("lastTextSize", lastTextSize);
	}
	
	@Override
	public void onBackPressed() {
		if(lastTextSize != textSize){
			mApplication.exitToMainActivity(mContext);
		}
		super.onBackPressed();
	}
	
	@Override
	public void setStatusBar(){
		if(Build.VERSION.SDK_INT >= 23){//SDK 版本号不低于6.0的状态栏做相应的设置
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);//状态栏颜色设置为透明色
			if(Build.VERSION.SDK_INT >= 24){//SDK 版本号不低于7.0的使用该方法
				try{
					// The hidden DecorView field is set through reflection; any failure is ignored
					// and the status bar keeps its default tint.
					Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
					Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
					field.setAccessible(true);
					field.setInt(getWindow().getDecorView(), Color.TRANSPARENT); // 设置mSemiTransparentStatusBarColor颜色为透明
				}catch(Exception ignored){}
			}
			setTitleBarPadding();
		}
	}

	public void setTitleBarPadding(){//对标题栏进行填充
		// The top bar is padded by the status bar height and made that much taller, so its content
		// sits below the transparent status bar.
		if(mContext instanceof BaseActivity){
			int getHeight = ((BaseActivity) mContext).getStatusBarHeight();
			
			topbarView.setPadding(0, getHeight, 0, 0);
			ViewGroup.LayoutParams params = topbarView.getLayoutParams();
			if(params != null){
				params.height += getHeight;
			}
		}
	}

	@Override
	public String getPageID(){
		return null;
	}
}
