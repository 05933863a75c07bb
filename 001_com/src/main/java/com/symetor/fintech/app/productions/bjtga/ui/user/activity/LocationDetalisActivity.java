/*
 * Lists how many times each city appears in the current account's stored location history within a
 * chosen window of 7 or 30 days. initView finds the views, attaches the window menu to the time
 * label, and draws the 7-day view at once. Each menu choice sets the label to the item title and
 * rebuilds the list through setLoactionContent. setLoactionContent clears the container, reads a
 * JSON array of LoactionInfoBean from shared preferences, counts entries per city name, and hands
 * each city and its count to addView as one row.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.bean.LoactionInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationDetalisActivity extends GABaseActivity implements View.OnClickListener {
    private TextView mLoactionTime;
    private LinearLayout mLoactionContent;

    @Override
    protected int getLayout() {
        return R.layout.activity_location_details;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        initViews();
        // Draws the 7-day counts before the user has picked anything from the menu.
        setLoactionContent(7);
    }

    private void initViews() {
        mLoactionTime = (TextView) findViewById(R.id.loaction_time);
        mLoactionContent = (LinearLayout) findViewById(R.id.loaction_content);
        mLoactionTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is inflated on every tap of the time label, so no menu state carries
                // over between taps.
                PopupMenu popupMenu = new PopupMenu(LocationDetalisActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.loaction_details_time_menu, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mLoactionTime.setText(item.getTitle());
                        // Any menu item other than day_7 or day_30 changes the label text but
                        // leaves the list as it is.
                        switch (item.getItemId()) {
                            case R.id.day_7:
                                setLoactionContent(7);
                                break;
                            case R.id.day_30:
                                setLoactionContent(30);
                                break;
                        }
                        return true;
                    }
                });
            }
        });
    }

    private void setLoactionContent(long day) {
        // This is the window length in milliseconds. The 60L makes the product a long, so 30 days
        // (2,592,000,000) does not overflow an int; 7 days gives 604,800,000.
        long time = 1000 * 60L * 60L * 24 * day;
        // Clearing first keeps rows from an earlier window from piling up under the new ones.
        mLoactionContent.removeAllViews();

        // History is stored per account under "<loginAccountId>_loaction" (a guest's user has no
        // account id).
        String loaction = (String) SharedPreferencesHelper.getParam(this,
                MemoryData.getInstance().getUserInfo().getLoginAccountId() + "_loaction", "");
        if (!TextUtils.isEmpty(loaction)) {
            long nowTime = System.currentTimeMillis();
            Integer count;
            HashMap<String, Integer> maps = new HashMap<>();

            List<LoactionInfoBean> listBean = JSON.parseArray(loaction, LoactionInfoBean.class);
            for (LoactionInfoBean l : listBean) {
                // An entry counts only if it is strictly younger than the window, so one exactly 7
                // days old is left out. A time later than now gives a negative age and is counted.
                if ((nowTime - l.getTime()) < time) {
                    count = maps.get(l.getCityName());
                    if (count == null) {
                        count = 1;
                    } else {
                        count++;
                    }
                    maps.put(l.getCityName(), count);
                }
            }
            // HashMap has no defined iteration order, so the order of the city rows is not fixed.
            for (Map.Entry<String, Integer> entry : maps.entrySet()) {
                addView(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    /**
     * Builds one horizontal row: the title takes the spare width through weight 1, and the count
     * follows it on the right.
     */
    private void addView(String title, String info) {
        LinearLayout llItem = new LinearLayout(this);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llItem.setLayoutParams(llParams);
        llItem.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleTv = new TextView(this);
        // 10 dp is converted to pixels and used for left, top and right padding; the bottom gets
        // none.
        int l = ScreenUtils.dip2px(this, 10);
        titleTv.setPadding(l, l, l, 0);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tvParams.weight = 1;
        titleTv.setLayoutParams(tvParams);
        titleTv.setText(title);
        llItem.removeAllViews();
        llItem.addView(titleTv);

        TextView infoTv = new TextView(this);
        infoTv.setPadding(l, l, l, 0);
        // The count is shown with the suffix "次" ("times"), e.g. "3次".
        infoTv.setText(info + "次");
        llItem.addView(infoTv);

        mLoactionContent.addView(llItem);
    }
}
