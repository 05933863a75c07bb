package com.cydetia.view.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.pay.model.MProduct4Qy;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service sessions: one row per shop of the products kept by {@link SyQiYuManager};
 * a row opens that shop's chat. With "qiYuNotifyShopId" (from a notice) that shop's chat opens at
 * once.
 */
public class SessionListActivity extends BaseTopActivity {

    private ListView listView;
    private final List<MProduct4Qy> shops = new ArrayList<MProduct4Qy>();

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, SessionListActivity.class);
        intent.putExtra("title", title);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        listView = new ListView(this);
        setContentView(listView);
        topbarView.setLeftImage(R.drawable.button_back);
        String title = getIntent().getStringExtra("title");
        setTitle(StringUtil.isNotEmpty(title) ? title : getString(R.string.QiYuChatList));
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(shops.get(position));
            }
        });
    }

    private void open(MProduct4Qy shop) {
        if (SyQiYuManager.mSyQiYuManager != null) SyQiYuManager.mSyQiYuManager.startCustomServiceChat(shop);
    }

    @Override
    protected void processLogic() {
        List<String> names = new ArrayList<String>();
        List<MProduct4Qy> all = SyQiYuManager.mSyQiYuManager == null ? null : SyQiYuManager.mSyQiYuManager.getMProduct4QyList();
        String notifyShop = getIntent().getStringExtra("qiYuNotifyShopId");
        if (all != null) {
            for (MProduct4Qy p : all) {
                boolean seen = false;
                for (MProduct4Qy s : shops) {
                    if (s.getQyMerchantId() != null && s.getQyMerchantId().equals(p.getQyMerchantId())) seen = true;
                }
                if (seen) continue;
                shops.add(p);
                names.add(StringUtil.isNotEmpty(p.getShopName()) ? p.getShopName() : p.getSessionTitle());
                if (notifyShop != null && notifyShop.equals(p.getQyMerchantId())) open(p);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }
}
