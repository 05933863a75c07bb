package com.symetor.fintech.app.productions.bjtga.ui.home.activity;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10007RequestBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.InfoItemAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.ServiceItemAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT10007View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT10007Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All search results of one kind for the "key" extra: "type" "3" services (opened through the
 * service chain), "2" news (opened in the H5 page).
 */
public class InfoMoreActivity extends GABaseActivity implements IGSPYYPT10007View {
    private static final String TYPE_SERVICE = "3";
    /** Index in the 10007 reply: 1 services, 2 news. */
    private static final int INDEX_SERVICE = 1;
    private static final int INDEX_INFO = 2;

    private final List<GspYypthl10007ResponseBean.Lists.Info_list> datas = new ArrayList<>();
    private BaseRecyclerAdapter<GspYypthl10007ResponseBean.Lists.Info_list> adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private String type;
    private String keyword;

    @Override
    protected int getLayout() {
        return R.layout.activity_info_more;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        keyword = getIntent().getStringExtra("key");
        ((TextView) findViewById(R.id.info_more_title)).setText(TYPE_SERVICE.equals(type) ? "服务" : "资讯");
        findViewById(R.id.info_more_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.info_more_empty);
        recyclerView = findViewById(R.id.info_more_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = TYPE_SERVICE.equals(type) ? new ServiceItemAdapter(this, datas) : new InfoItemAdapter(this, datas);
        adapter.setOnItemClickListener((itemView, pos) -> open(datas.get(pos)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void init() {
        GspYypthl10007RequestBean bean = new GspYypthl10007RequestBean();
        bean.setHandleWay("1");
        bean.setKeyword(keyword);
        bean.setRegnCode("110100000000");
        new GSPYYPT10007Presenter(this).getGspyypt10007Data(bean);
    }

    private void open(GspYypthl10007ResponseBean.Lists.Info_list item) {
        if (TYPE_SERVICE.equals(type)) {
            loadService(item);
        } else {
            Intent intent = new Intent(this, GrounpBaseWebViewActivity.class);
            intent.putExtra("url", BuildConfig.BASE_URL + "/rural_revitalization_detail?id=" + Uri.encode(String.valueOf(item.getInfoId())));
            startActivity(intent);
        }
    }

    @Override
    public void onGet10007DataSuccess(GspYypthl10007ResponseBean responseBean) {
        int index = TYPE_SERVICE.equals(type) ? INDEX_SERVICE : INDEX_INFO;
        datas.clear();
        if (responseBean != null && responseBean.getList() != null && responseBean.getList().size() > index
                && responseBean.getList().get(index).getInfo_list() != null) {
            datas.addAll(responseBean.getList().get(index).getInfo_list());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGet10007DataFail(String message) {
        emptyView.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
