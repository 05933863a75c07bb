/*
 * Lets the signed-in user choose up to four tags from a server list and save the choice.
 * initRecycler lays the tags out in a flow, wires the tap handler and requests the list using the
 * stored account id. The success callback refills items and seeds selected2 from the tags already
 * flagged "1". A tap on txt_sure uploads every tag with its flag, and a successful save posts a
 * TagBean event and closes the screen.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.storage.constant.TagBean;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IJNT01000View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IJNT01001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.JNT01001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.JNT01002Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01002RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.TagItemAdapter;
import com.symetor.fintech.app.productions.bjtga.utils.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagActivity extends GABaseActivity implements IJNT01000View, IJNT01001View {
    private RecyclerView mRecyclerView;
    private TextView txt_sure;
    private TagItemAdapter mTagItemAdapter;
    /**
     * Handed to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned, so the code keeps updating that same instance.
     */
    private List<JNT01000ResponseBean.Item> items = new ArrayList<>();
    private List<JNT01000ResponseBean.Item> preItems = new ArrayList<>();
    /**
     * Tags currently flagged "1"; its size is what enforces the four-tag cap in the tap handler.
     */
    private List<JNT01000ResponseBean.Item> selected2 = new ArrayList<>();
    private JNT01001Presenter mJNT01001Presenter;
    private JNT01002Presenter mJNT01002Presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        txt_sure = (TextView) findViewById(R.id.txt_sure);
        // Routes the tap to this activity's onClick, which uploads the tags.
        txt_sure.setOnClickListener(this);
        initRecycler();
    }

    private void initRecycler() {
        FlowLayoutManager manager = new FlowLayoutManager();
        mRecyclerView.setLayoutManager(manager);
        mTagItemAdapter = new TagItemAdapter(this, items);
        mRecyclerView.setAdapter(mTagItemAdapter);
        mTagItemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // At the cap, only deselection is allowed: a "1" tag is cleared, while a "0" tag
                // just gets a toast. Example: with four chosen, tapping an unchosen tag changes
                // nothing, and tapping a chosen one drops selected2 to three.
                if (selected2.size() == 4) {
                    if ("1".equals(items.get(pos).getUserLabelIsSelected())) {
                        items.get(pos).setUserLabelIsSelected("0");
                        items.get(pos).setSelectedTm(0);
                        if (selected2.contains(items.get(pos))) {
                            selected2.remove(items.get(pos));
                        }
                        mTagItemAdapter.notifyDataSetChanged();
                    } else if ("0".equals(items.get(pos).getUserLabelIsSelected())) {
                        showToast("最多选择四个标签");
                    }
                } else if (selected2.size() < 4) {
                    if ("1".equals(items.get(pos).getUserLabelIsSelected())) {
                        items.get(pos).setUserLabelIsSelected("0");
                        items.get(pos).setSelectedTm(0);
                        if (selected2.contains(items.get(pos))) {
                            selected2.remove(items.get(pos));
                        }
                        mTagItemAdapter.notifyDataSetChanged();
                    } else if ("0".equals(items.get(pos).getUserLabelIsSelected())) {
                        items.get(pos).setUserLabelIsSelected("1");
                        items.get(pos).setSelectedTm(System.currentTimeMillis());
                        if (!selected2.contains(items.get(pos))) {
                            selected2.add(items.get(pos));
                        }
                        mTagItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mJNT01001Presenter = new JNT01001Presenter(this);
        mJNT01002Presenter = new JNT01002Presenter(this);
        // Sent only after the adapter and listener exist. The account id comes from shared
        // preferences, with an empty string when none is stored.
        mJNT01002Presenter.getJnt01002Data(new JNT01002RequestBean((String) SharedPreferencesHelper.getParam(this, "loginaccountId", "")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Uploads the whole list, not just selected2; each tag carries its own flag and selection
        // time and is stamped with the account id first.
        JNT01001RequestBean bean = new JNT01001RequestBean();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setUserID((String) SharedPreferencesHelper.getParam(this, "loginaccountId", ""));
        }
        bean.setList(items);
        bean.setUserId((String) SharedPreferencesHelper.getParam(this, "loginaccountId", ""));
        mJNT01001Presenter.upload01001Data(bean);
    }

    @Override
    public void onGet01000DataSuccess(JNT01000ResponseBean bean) {
        // A null or empty response leaves the current list as it was.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            items.clear();
            items.addAll(bean.getList());
            // Seeds selected2 with the tags the server already marks "1", so they count toward the
            // cap.
            for (int i = 0; i < bean.getList().size(); i++) {
                if ("1".equals(bean.getList().get(i).getUserLabelIsSelected())) {
                    selected2.add(bean.getList().get(i));
                }
            }
            mTagItemAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGet01000DataFail(String type) {

    }

    @Override
    public void onUpdateSuccess() {
        showToast("保存成功");
        // Posted on the default EventBus before finish, so subscribers to TagBean learn of the
        // save.
        EventBus.getDefault().post(new TagBean(1));
        finish();
    }

    @Override
    public void onUpdateFail(String type) {

    }
}
