package com.cydetia.view.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The day cells of one month (leading blanks up to the first weekday, Sunday first); days with a
 * mood sign-in are marked.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<Integer> days = new ArrayList<Integer>();
    private final Set<Integer> signed = new HashSet<Integer>();
    private final Calendar month;

    public CalendarGridViewAdapter(Context context, Calendar calendar) {
        this.context = context;
        this.month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) days.add(0);
        int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= max; d++) days.add(d);
    }

    /** Marks the days of this month that have a sign-in (date "yyyy-MM-dd"). */
    public void refreshBySignIn(List<MPersonMood> moods) {
        signed.clear();
        if (moods != null) {
            String prefix = new SimpleDateFormat("yyyy-MM-", Locale.US).format(month.getTime());
            for (MPersonMood m : moods) {
                String date = m.getDate();
                if (date != null && date.startsWith(prefix)) {
                    try {
                        signed.add(Integer.parseInt(date.substring(prefix.length(), Math.min(date.length(), prefix.length() + 2))));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(context, R.layout.adapter_calendar_date, null);
        TextView tv = (TextView) convertView.findViewById(R.id.day_tv);
        int day = days.get(position);
        tv.setText(day == 0 ? "" : String.valueOf(day));
        boolean isSigned = signed.contains(day);
        tv.setBackgroundColor(isSigned ? context.getResources().getColor(R.color.topbar_blue) : Color.TRANSPARENT);
        tv.setTextColor(isSigned ? Color.WHITE : context.getResources().getColor(R.color.color_666666));
        return convertView;
    }
}
