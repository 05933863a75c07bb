/*
 * Message detail screen that fetches one text body by whichever id arrives in the intent. A
 * noticeId triggers the 14002 request. Otherwise a msgid triggers the 02003 detail request, plus a
 * 02004 request when read_flag is "00". Both success callbacks write into the same text view. The
 * failure callbacks and the 02004 success do nothing, so the view keeps its layout text.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.topbar.CommonToolBar;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX02003View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX02004View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX14002View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX02003Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX02004Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX14002Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02003RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02004RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02003ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspFsx14002ResponseBean;

/**
 * 消息详情
 */
public class InfoDetailActivity extends GABaseActivity implements IGSPFSX14002View, IGSPFSX02003View, IGSPFSX02004View {
    private TextView txt_content;
    private GSPFSX14002Presenter mGSPFSX14002Presenter;
    private GSPFSX02003Presenter mGSPFSX02003Presenter;
    private GSPFSX02004Presenter mGSPFSX02004Presenter;
    /**
     * Read from intent extras in initView and may be null; init relies on them being set before it
     * runs.
     */
    private String noticeId;
    private String msgid;
    private String read_flag;
    private CommonToolBar mCommonToolBar;


    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_info_detail;
    }

    @Override
    protected void initView() {
        // initView only reads extras and views; the requests are made in init.
        noticeId = getIntent().getStringExtra("noticeId");
        msgid = getIntent().getStringExtra("msgid");
        read_flag = getIntent().getStringExtra("read_flag");
        txt_content = findViewById(R.id.txt_content);
        mCommonToolBar = findViewById(R.id.title_info_detail);
    }

    @Override
    protected void init() {
        super.init();
        // noticeId takes priority when both ids are present. If both are empty, no request is made
        // and the content stays as in the layout.
        if(!TextUtils.isEmpty(noticeId)){
            //消息详情
            mGSPFSX14002Presenter = new GSPFSX14002Presenter(this);
            mGSPFSX14002Presenter.getGspfsx14002Data(noticeId);
        }else if(!TextUtils.isEmpty(msgid)){
            // The read_flag must be exactly "00" for the 02004 request to be sent; any other
            // value, including null, skips it.
            if("00".equals(read_flag)){
                mGSPFSX02004Presenter = new GSPFSX02004Presenter(this);
                mGSPFSX02004Presenter.getGspfsx02004Data(new GSPFSX02004RequestBean(msgid));
            }
            mGSPFSX02003Presenter = new GSPFSX02003Presenter(this);
            // The detail request is sent whether or not the 02004 request was made.
            GSPFSX02003RequestBean requestBean2003 = new GSPFSX02003RequestBean();
            requestBean2003.setMsg_id(msgid);
            mGSPFSX02003Presenter.getGspfsx02003Data(requestBean2003);
        }
    }

    @Override
    public void onGet14002DataSuccess(GspFsx14002ResponseBean bean) {
        // A null response is ignored; the content comes from the nested zwzs object.
        if(bean != null){
            txt_content.setText(bean.getZwzs().getContent());
        }
    }

    @Override
    public void onGet14002DataFail(String errMsg) {

    }

    @Override
    public void onGet02003DataSuccess(GSPFSX02003ResponseBean bean) {
        if(bean != null){
            // Shows the message content from the response's list object, replacing whatever text
            // was there.
            txt_content.setText(bean.getList().getMsgContent());
        }
    }

    @Override
    public void onGet02003DataFail(String errMsg) {
    }

    @Override
    public void on02004Success() {
    }

    @Override
    public void on02004Fail(String errMsg) {

    }
}
