package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.view.contact.adapter.CommunityCategoryAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The community categories, two per row; a category opens its communities
 * ({@link AddCommunityActivity}). Extras "from" and "category" are passed on.
 */
public class CommunityCategoryActivity extends BaseTopActivity {

    private static final int PAGE_SIZE = 100;

    private ListView listView;
    private final List<CommunityCategoryView> rows = new ArrayList<CommunityCategoryView>();
    private CommunityCategoryAdapter adapter;

    @Override
    protected void loadLayout() {
        listView = new ListView(this);
        setContentView(listView);
        setTitle(R.string.title_community_template);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
        adapter = new CommunityCategoryAdapter(mContext, this, getIntent().getIntExtra("from", 0),
                getIntent().getIntExtra("category", 0), rows);
        listView.setAdapter(adapter);
        new MAsyncTask<Void, Void, MPageObject<MCommunityTag>>(
                new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunityTag>>(errorHandler) {
                    @Override
                    public boolean onPreExecute() {
                        progressShow(getString(R.string.processing_loading), true);
                        return super.onPreExecute();
                    }

                    @Override
                    public void onSuccess(MPageObject<MCommunityTag> page) {
                        super.onSuccess(page);
                        rows.clear();
                        if (page != null && page.getContent() != null) {
                            List<MCommunityTag> tags = page.getContent();
                            for (int i = 0; i < tags.size(); i += 2) {
                                CommunityCategoryView row = new CommunityCategoryView();
                                row.setLeftView(tags.get(i));
                                row.setRightView(i + 1 < tags.size() ? tags.get(i + 1) : new MCommunityTag());
                                rows.add(row);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }) {
            @Override
            protected MPageObject<MCommunityTag> doBackground(Void... params) {
                return ProviderFactory.getCommunityProvider(mContext).getCommunityCategoryList(1, PAGE_SIZE);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }

    @Override
    protected String getPageID() {
        return "CommunityCategoryActivity";
    }
}
