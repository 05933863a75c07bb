package com.cydetia.view.im.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: the user's notices in this community (newest first), marked read when shown,
 * and the entry to the customer-service sessions.
 */
public class MessageFragment extends BaseFragment {

    private ListView listView;
    private TextView serviceEntry;

    @Override
    protected int getContentView() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.message_list);
        serviceEntry = (TextView) findViewById(R.id.message_service_entry);
    }

    @Override
    protected void setListener() {
        serviceEntry.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        serviceEntry.setVisibility(Configuration.isSupport(mContext, R.string.QiYu_switch) ? View.VISIBLE : View.GONE);
        load();
    }

    private void load() {
        NotificationDao dao = new NotificationDao(mContext);
        List<NotificationBean> list = dao.findAllNotificationByUid(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
        List<String> rows = new ArrayList<String>();
        if (list != null) {
            for (NotificationBean b : list) rows.add(b.notificationTime + "  " + b.notificationJson);
        }
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
        dao.setRead(DJCacheUtil.readCommunityID());
    }

    @Override
    public void onClickEvent(View view) {
        if (view.getId() == R.id.message_service_entry) changeTomessage();
    }

    @Override
    public void onForceRefresh() {
        load();
    }

    /** Opens the customer-service sessions. */
    public void changeTomessage() {
        SessionListActivity.start(mContext, getString(R.string.QiYuChatList));
    }
}
