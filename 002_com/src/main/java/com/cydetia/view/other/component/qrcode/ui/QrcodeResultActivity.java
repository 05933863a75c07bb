package com.cydetia.view.other.component.qrcode.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * The result of a scanned join code: joins the community (extra "joinCommunityID") or its group
 * (extra "joinGroupID") on confirmation.
 */
public class QrcodeResultActivity extends BaseTopActivity {

    private Button join;
    private TextView text;
    private String communityID;
    private String groupID;

    @Override
    protected void loadLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        text = new TextView(this);
        communityID = getIntent().getStringExtra("joinCommunityID");
        groupID = getIntent().getStringExtra("joinGroupID");
        text.setText(StringUtil.isNotEmpty(groupID) ? "groupID: " + groupID : "communityID: " + communityID);
        root.addView(text);
        join = new Button(this);
        join.setText(R.string.btn_apply_open);
        root.addView(join);
        setContentView(root);
        setTitle(R.string.title_qrcode_scan);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        join.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (StringUtil.isEmpty(groupID)) { // the community's name in place of its id
            ServiceFactory.getCommunityService(mContext).getCommunityComplate(communityID,
                    new DefaultDataCallbackHandler<Void, Void, MCommunityComplate>(errorHandler) {
                        @Override
                        public void onSuccess(MCommunityComplate complate) {
                            super.onSuccess(complate);
                            if (complate != null && complate.getCommunity() != null) {
                                text.setText(complate.getCommunity().getcName());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) {
            finish();
        } else if (view == join) {
            if (StringUtil.isNotEmpty(groupID)) {
                ServiceFactory.getGroupService(mContext).joinGroup(communityID, groupID, "2",
                        new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
                            @Override
                            public void onSuccess(Void result) {
                                super.onSuccess(result);
                                showShortToast(getString(R.string.qrcode_by_audit));
                                finish();
                            }
                        });
            } else {
                ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), communityID,
                        new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
                            @Override
                            public void onSuccess(MCommunityInfo info) {
                                super.onSuccess(info);
                                if (info != null && info.getCommunity() != null) {
                                    DJCacheUtil.keepCommunityID(info.getCommunity().getcID());
                                    mApplication.exitToMainActivity(mContext);
                                } else {
                                    showShortToast(getString(R.string.qrcode_by_audit));
                                }
                                finish();
                            }
                        });
            }
        }
    }
}
