/*
 * Builds a month grid: a seven-column header of weekday names above a seven-column grid of day
 * cells filled by CalendarGridViewAdapter. create stores the page number in the arguments, and
 * onCreate reads it back and builds the day adapter from the resulting Calendar. Sign-in moods can
 * arrive through setSignInMood before or after onCreate. They are kept in a field, so when they
 * come first, onCreate builds a fresh adapter and applies the stored list to it again.
 */
package com.cydetia.view.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.adapter.CalendarGridViewAdapter;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * One month page of a calendar. The page number from the arguments selects the Calendar through
 * Utils.getSelectCalendar.
 */
public class CalendarFragment extends Fragment {

	public static final String ARG_PAGE = "page";

	private CalendarGridViewAdapter calendarGridViewAdapter;
	/**
	 * Read and written only through its getter and setter; nothing else in this class uses it.
	 */
	private String month;
	private int mPageNumber;
	private Calendar mCalendar;
	private List<MPersonMood> mSignInMoods;

	public static CalendarFragment create(int pageNumber) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments bundle that create sets up.
		mPageNumber = getArguments().getInt(ARG_PAGE);
		mCalendar = Utils.getSelectCalendar(mPageNumber);
		calendarGridViewAdapter = new CalendarGridViewAdapter(getActivity(), mCalendar);
		if (mSignInMoods != null) {
			calendarGridViewAdapter.refreshBySignIn(mSignInMoods);
		}
	}

	/**
	 * Stores the list for onCreate to replay and applies it now, creating the adapter if onCreate
	 * has not yet run.
	 */
	public void setSignInMood(List<MPersonMood> signInMoods) {
		mSignInMoods = signInMoods;
		if (calendarGridViewAdapter == null) {
			calendarGridViewAdapter = new CalendarGridViewAdapter(getActivity(), mCalendar);
		}
		calendarGridViewAdapter.refreshBySignIn(signInMoods);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.calendar_view, container, false);
		// Both grids get the same column, spacing and padding setup, so the header cells line up
		// with the day columns.
		initGridView((GridView) rootView.findViewById(R.id.gridview), new TitleGridAdapter(getActivity()));
		initGridView((GridView) rootView.findViewById(R.id.calendarView), calendarGridViewAdapter);

		return rootView;
	}

	private void initGridView(GridView gv, BaseAdapter adapter) {
		setGirdView(gv).setAdapter(adapter);
	}

	private GridView setGirdView(GridView gv) {
		gv.setNumColumns(7);
		gv.setGravity(Gravity.CENTER_VERTICAL);
		gv.setVerticalSpacing(1);
		gv.setHorizontalSpacing(1);
		gv.setBackgroundColor(getResources().getColor(R.color.color_white));

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Integer division gives the column width, and half of the leftover pixels becomes the
		// left padding. For example, a 1080-pixel display gives width 154, a leftover of 1080 -
		// 1078 = 2, and padding 1.
		int width = display.getWidth() / 7;
		int remiss = (display.getWidth() - 7 * width) / 2;
		gv.setPadding(remiss, 0, 0, 0);

		return gv;
	}

	public class TitleGridAdapter extends BaseAdapter {
		/**
		 * Weekday string resources, starting with Sunday; getItem returns the resource ID, which
		 * getView passes to setText.
		 */
		int[] titles = { R.string.Sun, R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thu, R.string.Fri, R.string.Sat };
		private Activity activity;

		public TitleGridAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {

			return titles.length;
		}

		@Override
		public Object getItem(int position) {

			return titles[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its ViewHolder in the tag, so its TextView is not
			// looked up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.adapter_calendar_date, null);
				holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.day_tv.setBackgroundColor(activity.getResources().getColor(R.color.color_fafafa));
			holder.day_tv.setTextColor(activity.getResources().getColor(R.color.color_666666));

			int title = (Integer) getItem(position);
			holder.day_tv.setText(title);
			holder.day_tv.setTextSize(12);

			// Fixed header cell height of 22 dp, converted to pixels.
			holder.day_tv.getLayoutParams().height = PhoneUtil.dip2px(activity, 22);

			return convertView;
		}
	}

	class ViewHolder {
		TextView day_tv;
	}
}
