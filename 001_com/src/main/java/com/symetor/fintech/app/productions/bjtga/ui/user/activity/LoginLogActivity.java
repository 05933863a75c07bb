/*
 * Shows the user's login log in a vertical RecyclerView. initView binds a LoginLogAdapter to
 * dataList, then initHttp builds the presenter and asks for the data. On success the response list
 * is passed to the adapter's addData; on failure the screen is left as it was.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPUC91001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPUC91001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPUC91001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.LoginLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoginLogActivity extends GrounpBaseActivity implements IGSPUC91001View {
    private RecyclerView mainRv;
    private LoginLogAdapter adapter;
    private GSPUC91001Presenter mGSPUC91001Presenter;
    /**
     * The adapter is built with this list, but the success callback replaces the field with the
     * response list. After that the field may no longer be the list the adapter was built with.
     */
    List<GSPUC91001ResponseBean.ListBean> dataList = new ArrayList<>();
    @Override
    protected int getLayout() {
        return R.layout.activity_login_log;
    }

    @Override
    protected void initView() {
        mainRv = findViewById(R.id.main_rv);

        adapter = new LoginLogAdapter(this, dataList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // The request starts only after the adapter is set, so the success callback always has an
        // adapter to pass data to.
        initHttp();
    }

    public void initHttp() {
        mGSPUC91001Presenter = new GSPUC91001Presenter(this);
        mGSPUC91001Presenter.getGspuc91001Data();
    }

    @Override
    public void onGet91001DataSuccess(GSPUC91001ResponseBean bean) {
        // If the response list is null it reaches addData as null; this method does not check it.
        dataList = bean.getList();
        adapter.addData(dataList);
    }

    @Override
    public void onGet91001DataFail(String type) {

    }
}
