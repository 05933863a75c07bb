/*
 * Shows a NavBarLayout's menu items as a list in a PopupWindow placed around an anchor view. The
 * constructor builds the list, its adapter and the window once; the showPopWindow variants then
 * toggle it, dismissing when shown and showing otherwise. A row click updates the NavBarLayout
 * title, reports the item to the MenuItemListener and dismisses the window. The inner adapter
 * reads the outer item list and listener, so they must be set before rows are drawn or clicked.
 */
package com.bratarex.library.ui.navigation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.cake.uikit.R;

import java.util.List;

public class TitlePopupWindow implements AdapterView.OnItemClickListener {

	private NavBarLayout navBarLayout;
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mRootView;
	private ListView mListView;
	private MenuItemListener mMenuItemListener;
	private List<NavBarMenuItem> list;

	private DipPixUtil.DisplayRect rect;
	public static final int SHOW_WINDOW_AT_VIEW_UP = 0;
	public static final int SHOW_WINDOW_AT_VIEW_LEFT = 1;
	public static final int SHOW_WINDOW_AT_VIEW_RIGHT = 2;
	public static final int SHOW_WINDOW_AT_VIEW_DOWN = 3;
	public static final int SHOW_WINDOW_AT_VIEW_DOWN_CENTER = 4;

	public TitlePopupWindow(NavBarLayout navBarLayout, View root, int resource,
			MenuItemListener listener, List<NavBarMenuItem> items,
			int scheduleIndex) {
		this.navBarLayout = navBarLayout;
		this.mContext = navBarLayout.getContext();
		mRootView = root;
		list = items;
		mMenuItemListener = listener;

		// Screen size used for the popup width and for centering in showPopDownCenter.
		rect = DipPixUtil.getWindowDiaplay(mContext);

		View popupview = LayoutInflater.from(mContext).inflate(
				R.layout.obvalin_layout_title_menu_list, null);
		mListView = (ListView) popupview
				.findViewById(R.id.title_menu_list_listview);
		final TitleMenuAdapter adapter = new TitleMenuAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Marks the row at scheduleIndex with the check image; -1 or an out-of-range index marks
		// none.
		adapter.selectedIndex(scheduleIndex);

		// Width is the screen width divided by 2.3 and truncated, e.g. 1080 px gives 469 px;
		// height wraps the list.
		mPopupWindow = new PopupWindow(popupview, (int) (rect.getWidth() / 2.3),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);// Touch outside the window can be dismiss

		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.nav_bar_title_popupwindow_bg));

		// Zero or a negative value keeps the window's default animation.
		if (resource > 0)
			mPopupWindow.setAnimationStyle(resource);
	}

	/**
	 * Places the window at x, y relative to gravity; a second call while it is shown dismisses
	 * instead.
	 */
	public void showPopWindow(int gravity, int x, int y) {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();

			else {
				int[] location = new int[2];
				mRootView.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(mRootView, gravity, x, y);
			}
		}
	}

	public void showPopWindow(int position) {

		// Unknown position values do nothing.
		switch (position) {
		case SHOW_WINDOW_AT_VIEW_UP:
			showPopUp();
			break;
		case SHOW_WINDOW_AT_VIEW_LEFT:
			showPopLeft();
			break;
		case SHOW_WINDOW_AT_VIEW_RIGHT:
			showPopRight();
			break;
		case SHOW_WINDOW_AT_VIEW_DOWN:
			showPopDown();
			break;
		case SHOW_WINDOW_AT_VIEW_DOWN_CENTER:
			showPopDownCenter();
			break;
		}
	}

	private void showPopUp() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			else {

				int[] location = new int[2];
				mRootView.getLocationOnScreen(location);
				View contentView = mPopupWindow.getContentView();
				// The content is measured at the fixed window width with unbounded height before
				// showing, because its height is needed to place it above the anchor.
				contentView.measure(View.MeasureSpec.makeMeasureSpec(
						mPopupWindow.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				// Bottom edge meets the anchor's top: y is the anchor's screen y minus the
				// measured height.
				mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY,
						location[0], location[1]
								- contentView.getMeasuredHeight());
			}
		}
	}

	private void showPopDown() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			else {
				mPopupWindow.showAsDropDown(mRootView);
			}
		}
	}
	
	private void showPopDownCenter() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			else {
				int[] location = new int[2];
				mRootView.getLocationOnScreen(location);
				int maxw = mPopupWindow.getWidth();
				// Centers horizontally on screen, e.g. (1080 - 469) / 2 = 305, offset from the nav
				// bar's left edge.
				int x = (rect.getWidth() - maxw)/2;
				mPopupWindow.showAsDropDown(navBarLayout,x,0);
			}
		}
	}
	
	private void showPopLeft() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {

				int[] location = new int[2];
				mRootView.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY,
						location[0] - mPopupWindow.getWidth(), location[1]);
			}
		}
	}

	private void showPopRight() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			else {
				int[] location = new int[2];
				mRootView.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY,
						location[0] + mRootView.getWidth(), location[1]);
			}
		}
	}

	public boolean isShowing() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		}
		return false;
	}

	public void dismiss() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row view carries its NavBarMenuItem as its default tag, set in getView.
		NavBarMenuItem item = (NavBarMenuItem) view.getTag();
		navBarLayout.setTitle(item.getTitle(view.getContext()));
		mMenuItemListener.onOptionsItemSelected(item);

		dismiss();
	}

	/**
	 * Adapts the outer item list to rows with icon, title and a check mark for the selected row;
	 * an empty or null list shows nothing.
	 */
	private class TitleMenuAdapter extends BaseAdapter {
		
		private int selectedIndex = -1;

		public TitleMenuAdapter() {

		}

		@Override
		public int getCount() {
			if (list != null)
				return list.size();
			else
				return 0;
		}

		@Override
		public NavBarMenuItem getItem(int position) {
			if (list != null) {
				return list.get(position);
			} else
				return null;
		}

		@Override
		public long getItemId(int position) {
			// With a list, the id comes from the item, not the row position.
			if (list != null)
				return getItem(position).getItemId();
			else
				return 0;
		}
		
		/**
		 * Refreshes the list so the check mark moves to the new row.
		 */
		public void selectedIndex(int scheduleIndex) {
			this.selectedIndex = scheduleIndex;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.obvalin_layout_title_menu_item, null);

			NavBarMenuItem menuItem = getItem(position);
			// Both tags are read back by the click handler: the item as the default tag, the
			// position under R.id.id_position.
			convertView.setTag(menuItem);
			convertView.setTag(R.id.id_position, position);
			convertView.setOnClickListener(click);

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.title_item_icon);
			TextView content = (TextView) convertView
					.findViewById(R.id.title_item_content);
			ImageView checked = (ImageView) convertView
					.findViewById(R.id.title_item_checked);

			int iconResId = menuItem.getIcon();
			// Only the resource id is shown here; a literal title from setTitleString does not
			// appear in the row.
			int contentResId = menuItem.getTitle();

			if (iconResId > 0) {
				icon.setImageResource(iconResId);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			if (contentResId > 0) {
				content.setText(contentResId);
			} else {
				// Items without a positive title resource show the fallback string.
				content.setText(R.string.contact_noname);
			}
			if (position == selectedIndex) {
				checked.setVisibility(View.VISIBLE);
			} else {
				checked.setVisibility(View.GONE);
			}

			return convertView;
		}

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recording the position moves the check mark the next time rows are drawn.
				selectedIndex = (Integer) v.getTag(R.id.id_position);
				NavBarMenuItem item = (NavBarMenuItem) v.getTag();
				navBarLayout.setTitle(item.getTitle(v.getContext()));
				mMenuItemListener.onOptionsItemSelected(item);

				dismiss();
			}
		};
	}

}
