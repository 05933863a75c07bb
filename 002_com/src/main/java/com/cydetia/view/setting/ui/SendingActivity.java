package com.cydetia.view.setting.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.setting.adapter.UploadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The send queue: feeds and comments not sent yet (table cydetia_upload). A failed row can be
 * tapped to remove it from the queue; rows still sending are not clickable.
 */
public class SendingActivity extends BaseTopActivity {

    private ListView listView;
    private final List<UploadBean> items = new ArrayList<UploadBean>();
    private UploadAdapter adapter;
    private UploadDao dao;

    @Override
    protected void loadLayout() {
        listView = new ListView(this);
        setContentView(listView);
        String title = getIntent().getStringExtra("show_title");
        if (title != null) setTitle(title);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
        dao = new UploadDao(mContext);
        load();
    }

    private void load() {
        items.clear();
        List<UploadBean> list = dao.findAllUploadByUid(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
        if (list != null) items.addAll(list);
        adapter = new UploadAdapter(mContext, items);
        listView.setAdapter(adapter);
    }

    /** Rows cannot be tapped (something is being sent). */
    public void cancelListViewClick() {
        listView.setOnItemClickListener(null);
    }

    /** A tap on a failed row removes it from the queue. */
    public void addListViewClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UploadBean bean = items.get(position);
                if (bean.messageStatus == 2) {
                    dao.deleteOneUpload(DJCacheUtil.readPersonID(), bean.messageID, bean.communityID);
                    load();
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }
}
