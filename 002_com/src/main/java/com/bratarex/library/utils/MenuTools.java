/*
 * Builds popup menus and a timed tip popup on a PopupWindow. Each menu inflates a container layout
 * and adds one row per item. It then installs back-key and touch-anywhere dismissal and shows the
 * window at offsets computed from the anchor's screen position. Rows dismiss the popup before
 * calling their listener, so the callback runs with the menu already closed. Each row that gets a
 * successor has its separator line turned on. showPopMenu and showPublicsMenu also restyle rows by
 * position once all of them are added.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.PublicMenuEntity;
import com.android.api.utils.android.DipPixUtil;
import com.bratarex.library.R;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 弹出式菜单 工具类
 * 
 */
public class MenuTools {

	/**
	 * 弹出 NavBar 菜单
	 * 
	 * @param anchor
	 * @param onNavBarMenuListener
	 */
	public static void showPopMenu(Context context, View anchor, onNavBarMenuListener onNavBarMenuListener) {
		View menuView = LayoutInflater.from(context).inflate(R.layout.obvalin_nav_bar_menu, null, false);
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// Rows come from the listener's menu in list order, and items that are not visible get no
		// row.
		Iterator<NavBarMenuItem> iterator = onNavBarMenuListener.onCreateOptionsMenu().getNavBarMenuItemList().iterator();
		while (iterator.hasNext()) {
			NavBarMenuItem item = iterator.next();
			if (item.isVisible()) {
				addMenuItem(context, (ViewGroup) menuView, item, popupWindow, onNavBarMenuListener);
			}
		}
		// This runs after all rows exist, because which row gets the bottom background depends on
		// the final count.
		setMenuItemBg((ViewGroup) menuView);

		// 监听返回键事件
		responseKeyEvent(menuView, popupWindow);

		// 触摸屏幕任意位置，自动隐藏 PopupWindow
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the menu's root view closes the popup. Returning false
				// leaves the event unconsumed.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// With END gravity the x offset counts from the screen's right edge, so the popup's right
		// edge lands 20 dp right of the anchor's center. For a 1080 px screen, an anchor at x 900
		// that is 100 px wide and dip2px(20) of 60, the offset is 1080 - 1010 = 70.
		@SuppressWarnings("deprecation")
		int mXOffset = wm.getDefaultDisplay().getWidth()
				// 弹出窗口显示在箭头右边，左边偏移
				- ((location[0] + anchor.getWidth() / 2) + DipPixUtil.dip2px(context, 20));
		// The top of the popup sits 5 dp above the anchor's bottom edge, so it overlaps the anchor
		// slightly.
		int mYOffset = (location[1] + anchor.getHeight()) - DipPixUtil.dip2px(context, 5);
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		popupWindow.showAtLocation(anchor, Gravity.END | Gravity.TOP, mXOffset, mYOffset);
	}

	/**
	 * 让弹窗获取焦点并响应返回键
	 * 
	 * @param layoutView
	 */
	private static void responseKeyEvent(View layoutView, final PopupWindow pw) {
		// Both the window and its content must be focusable; otherwise the key listener below
		// never receives the back key.
		pw.setFocusable(true);
		layoutView.setFocusable(true);
		layoutView.setFocusableInTouchMode(true);
		layoutView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses a showing popup, yet false is returned for every key, so the
				// event is never marked as consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (pw.isShowing())
						pw.dismiss();// 这里写明模拟menu的PopupWindow退出就行
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * 增加menu中的一项item
	 * 
	 * @param context
	 * @param parent
	 * @param item
	 * @param popupWindow
	 */
	private static void addMenuItem(Context context, ViewGroup parent, final NavBarMenuItem item,
			final PopupWindow popupWindow, final onNavBarMenuListener onNavBarMenuListener) {
		// Shows the separator of the row that was last until now, so a line appears between rows.
		// The row added last keeps the visibility its layout gives it.
		if(parent.getChildCount()>0){
			parent.getChildAt(parent.getChildCount()-1).findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.obvalin_nav_bar_menu_item, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);

		titleView.setText(item.getTitle(context));
		imageView.setImageResource(item.getIcon());

		parent.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				onNavBarMenuListener.onOptionsItemSelected(item);
			}
		});
	}

	/**
	 * menu item 点击效果样式
	 * 
	 * @param parent
	 */
	private static void setMenuItemBg(ViewGroup parent) {
		// The first row gets the top background and the last row the bottom one. A single row
		// counts as first, two rows get top and bottom, and only rows between them get the middle
		// one.
		int size = parent.getChildCount();
		for (int i = 0; i < size; i++) {
			int bgId = 0;
			if (i == 0) {
				bgId = R.drawable.obvalin_menu_up_item_background;
			} else if (i == size - 1) {
				bgId = R.drawable.obvalin_menu_bottom_item_background;
			} else {
				bgId = R.drawable.obvalin_menu_middle_item_background;
			}

			View item = parent.getChildAt(i);
			item.setBackgroundResource(bgId);
		}
	}

	/**
	 * 显示公众号子菜单
	 * 
	 * @param context
	 * @param mList
	 *            子菜单数据源
	 * @param anchor
	 *            子菜单锚点视图
	 * @param onClickPublicSubMenu
	 *            子菜单点击回调事件
	 */
	public static void showPublicsMenu(Context context, ArrayList<PublicMenuEntity> mList, View anchor,
			final onClickPublicSubMenu onClickPublicSubMenu) {
		// An empty list shows nothing.
		if (mList.isEmpty()) {
			return;
		}
		View menuView = LayoutInflater.from(context).inflate(R.layout.obvalin_publics_menu, null, false);
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		Iterator<PublicMenuEntity> iterator = mList.iterator();
		while (iterator.hasNext()) {
			PublicMenuEntity item = iterator.next();
			addMenuItem(context, (ViewGroup) menuView, item, popupWindow, onClickPublicSubMenu);
		}
		setMenuItemBg((ViewGroup) menuView);

		// 监听返回键事件
		responseKeyEvent(menuView, popupWindow);

		// 触摸屏幕任意位置，自动隐藏 PopupWindow
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		// 须提前获取view的长度，否者获取不到长度，被挤压了
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// An UNSPECIFIED spec lets the not yet attached menu report its natural size before the
		// window is shown.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		menuView.measure(w, w);
		// Holds the measured width, which is used to center the menu on the anchor.
		int height = menuView.getMeasuredWidth(); 

		// Anchor center minus half the menu width: an anchor at x 100 that is 200 wide, with a
		// menu 300 wide, gives 100 + 100 - 150 = 50.
		int xOffset = location[0] + (anchor.getWidth() / 2) - (height / 2);
		// 弹出窗口设置在 PublicsImageView底部居中
		int yOffset = anchor.getHeight() + DipPixUtil.dip2px(context, 4);
		popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
		// With BOTTOM gravity y counts up from the screen's bottom, so the popup's bottom edge
		// sits the anchor height plus 4 dp above it.
		popupWindow.showAtLocation(anchor, Gravity.START | Gravity.BOTTOM, xOffset, yOffset);
	}

	/**
	 * 增加一项子菜单
	 * 
	 * @param context
	 * @param parent
	 * @param item
	 * @param popupWindow
	 * @param listener
	 */
	private static void addMenuItem(Context context, ViewGroup parent, final PublicMenuEntity item,
			final PopupWindow popupWindow, final onClickPublicSubMenu listener) {
		if(parent.getChildCount()>0){
			parent.getChildAt(parent.getChildCount()-1).findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.obvalin_publics_menu_item, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);

		// Line breaks in the title are removed so each entry shows on one line.
		titleView.setText(item.getTitle().replace("\n", ""));

		parent.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				listener.onClick(item);
			}
		});
	}

	/**
	 * 公众号子菜单点击回调 接口
	 */
	public interface onClickPublicSubMenu {
		void onClick(PublicMenuEntity item);
	}


    public static int getStatusBarHeight(Context context){
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; when no such resource
        // exists, 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 区分左边菜单 和 右边菜单
     * @param context
     * @param anchor
     * @param isLeft
     * @param onNavBarMenuListener
     */
    public static void showSessionPopMenu(final Context context, final View anchor, boolean isLeft ,onNavBarMenuListener onNavBarMenuListener){
        View menuView = null;
        if (isLeft) {
            menuView = LayoutInflater.from(context).inflate(R.layout.obvalin_session_menu_left, null, false);
        }else {
            menuView = LayoutInflater.from(context).inflate(R.layout.obvalin_session_menu_right, null, false);
        }
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 颜色高亮
        final Drawable anchorBg = anchor.getBackground();
        // Only TextView anchors are highlighted, but the saved background is restored on dismiss
        // for any anchor.
        if (anchor instanceof TextView) {
            anchor.setBackgroundResource(R.color.setting_item_press);
        }

        Iterator<NavBarMenuItem> iterator = onNavBarMenuListener.onCreateOptionsMenu().getNavBarMenuItemList().iterator();
        while (iterator.hasNext()) {
            NavBarMenuItem item = iterator.next();
            if (item.isVisible()) {
                // Unlike the other two menus, these rows get no position-based background from
                // setMenuItemBg.
                addSessionMenuItem(context, (ViewGroup) menuView, item, popupWindow, onNavBarMenuListener);
            }
        }

        // 监听返回键事件
        responseKeyEvent(menuView, popupWindow);

        // 触摸屏幕任意位置，自动隐藏 PopupWindow
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        /**
         * （popupWindow.showAtLocation）location[0]  location[1] 参数是左上角 作为坐标原点
         * （popupWindow.showAsDropDown）anchor参数 左下角 作为坐标原点
         */
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Raw pixels, unlike the dp offsets used elsewhere.
        int marginTop = 10;
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuView.measure(w, w);
        int higth = menuView.getMeasuredHeight();

        int actionBarH = getStatusBarHeight(context);
        int topMargin = higth+actionBarH+marginTop;
        // Raises location[1] to at least menu height + status bar + 10 px. With a 400 px menu, a
        // 60 px status bar and an anchor at y 300, topMargin is 470 and replaces 300.
        if (topMargin>location[1]) {
            location[1] = topMargin;
        }

        if (isLeft) {
            // Left menus align with the anchor's left edge, and their top is 40 dp above the
            // possibly raised location[1].
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP,
                    location[0], location[1]-DipPixUtil.dip2px(context, 40));
        }else {
            // 弹出窗口显示在箭头右边，左边偏移
            int xOffset = screenWidth - (location[0]+anchor.getWidth());
            // 弹出窗口显示Y坐标 往上偏移，底部Y坐标+屏幕高度
            int yOffset = screenHeight - (location[1]);
            // Right menus align their right edge with the anchor's and their bottom with
            // location[1]. On a 1920 px screen with y raised to 470, yOffset is 1450, so the 400
            // px menu spans 70 to 470, just below the status bar.
            popupWindow.showAtLocation(anchor, Gravity.END | Gravity.BOTTOM, xOffset, yOffset);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (anchor!=null) {
                    // The background the anchor had before the menu was shown is restored.
                    anchor.setBackgroundDrawable(anchorBg);
                }

            }
        });
    }


    /**
     * 左右菜单增加一项item
     * @param context
     * @param parent
     * @param item
     * @param popupWindow
     * @param onNavBarMenuListener
     */
    private static void addSessionMenuItem(Context context, ViewGroup parent, final NavBarMenuItem item,
                                           final PopupWindow popupWindow, final onNavBarMenuListener onNavBarMenuListener) {
        if(parent.getChildCount()>0){
            parent.getChildAt(parent.getChildCount()-1).findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.obvalin_session_menu_item, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);

        titleView.setText(item.getTitle(context));

        parent.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                onNavBarMenuListener.onOptionsItemSelected(item);
            }
        });
    }

	/**
	 * 弹出提示 PopupWindow 窗口
	 * @param context
	 * @param anchor
	 * @param resId 布局xml id
	 * @param showTime 显示时间(秒)
	 * @param onShowPopWindow
	 */
	public static void showPopWindowCenter(final Context context, final View anchor, final int resId, float showTime,
			final onShowPopWindow onShowPopWindow) {
		View popWinView = LayoutInflater.from(context).inflate(resId, null, false);
		final PopupWindow popupWindow = new PopupWindow(popWinView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The callback gets the inflated view before the window shows, so the caller can fill it
		// in.
		if (onShowPopWindow != null) {
			onShowPopWindow.onViewInit(popWinView);
		}

		popWinView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		// 监听返回键事件
		responseKeyEvent(popWinView, popupWindow);

		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread. The delay truncates to whole milliseconds, so 1.5
		// s gives 1500. If a touch or the back key closed the popup first, the isShowing check
		// makes the timer a no-op.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}, (int)(showTime * 1000));
	}

	/**
	 * 视图布局初始化后
	 */
	public interface onShowPopWindow {
		void onViewInit(View view);
	}

	/**
	 * 居中显示提示弹窗
	 *
	 * @param context
	 * @param anchor
	 */
	public static void showPopWindowAddFavorSuc(final Context context, final View anchor) {
		// Shows the tips layout for 2 seconds with no view setup.
		showPopWindowCenter(context, anchor, R.layout.obvalin_layout_pop_tips, 2, null);
	}

	/**
	 * 居中显示提示弹窗
	 *
	 * @param context
	 * @param anchor
	 */
	public static void showPopWindowAddSaveSuc(final Context context, final View anchor,
			onShowPopWindow onShowPopWindow) {
		// Same layout and 2-second timeout, but the caller can fill the view through
		// onShowPopWindow.
		showPopWindowCenter(context, anchor, R.layout.obvalin_layout_pop_tips, 2, onShowPopWindow);
	}

}
