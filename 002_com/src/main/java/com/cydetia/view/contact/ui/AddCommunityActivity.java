package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities of a category (extras "tID", "tName"); tapping one joins it, keeps it as the
 * current community and returns RESULT_OK with "communityID".
 */
public class AddCommunityActivity extends BaseTopActivity {

    private static final int PAGE_SIZE = 50;

    private ListView listView;
    private final List<MCommunity> communities = new ArrayList<MCommunity>();

    @Override
    protected void loadLayout() {
        listView = new ListView(this);
        setContentView(listView);
        setTitle(getIntent().getStringExtra("tName"));
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                join(communities.get(position));
            }
        });
    }

    @Override
    protected void processLogic() {
        final String tID = getIntent().getStringExtra("tID");
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(
                new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MCommunity> page) {
                        super.onSuccess(page);
                        communities.clear();
                        List<String> names = new ArrayList<String>();
                        if (page != null && page.getContent() != null) {
                            for (MCommunity c : page.getContent()) {
                                communities.add(c);
                                names.add(c.getcName());
                            }
                        }
                        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
                    }
                }) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                return ProviderFactory.getCommunityProvider(mContext).getTagCommunityList(1, PAGE_SIZE, tID);
            }
        }.execute();
    }

    private void join(final MCommunity community) {
        progressShow(getString(R.string.processing_waiting), false);
        ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community.getcID(),
                new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
                    @Override
                    public void onSuccess(MCommunityInfo info) {
                        super.onSuccess(info);
                        if (info != null && info.getCommunity() != null) {
                            DJCacheUtil.keepCommunityID(info.getCommunity().getcID());
                            Intent data = new Intent();
                            data.putExtra("communityID", info.getCommunity().getcID());
                            data.putExtra("community", info.getCommunity());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            showShortToast(getString(R.string.qrcode_by_audit));
                        }
                    }
                });
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }

    @Override
    protected String getPageID() {
        return "AddCommunityActivity";
    }
}
