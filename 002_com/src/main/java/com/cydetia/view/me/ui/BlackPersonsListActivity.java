package com.cydetia.view.me.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons the user blocked; a tap removes one from the list.
 */
public class BlackPersonsListActivity extends BaseTopActivity {

    private static final int PAGE_SIZE = 200;

    private ListView listView;
    private final List<MContactPerson> persons = new ArrayList<MContactPerson>();

    @Override
    protected void loadLayout() {
        listView = new ListView(this);
        setContentView(listView);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                remove(persons.get(position));
            }
        });
    }

    @Override
    protected void processLogic() {
        new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(
                new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MContactPerson> page) {
                        super.onSuccess(page);
                        persons.clear();
                        if (page != null && page.getContent() != null) persons.addAll(page.getContent());
                        show();
                    }
                }) {
            @Override
            protected MPageObject<MContactPerson> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).listBlack(1, PAGE_SIZE, DJCacheUtil.readPersonID());
            }
        }.execute();
    }

    private void show() {
        List<String> names = new ArrayList<String>();
        for (MContactPerson p : persons) names.add(p.getpName());
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void remove(final MContactPerson person) {
        new MAsyncTask<Void, Void, Void>(new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
            @Override
            public void onSuccess(Void v) {
                super.onSuccess(v);
                persons.remove(person);
                show();
            }
        }) {
            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getPersonProvider(mContext).deleteInBlack(DJCacheUtil.readCommunityID(), person.getpID());
                return null;
            }
        }.execute();
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }
}
