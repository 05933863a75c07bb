package com.symetor.fintech.app.productions.bjtga.ui.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX14001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.InfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The message centre: InfoActivity's "22" tab lists the notices it is given, or shows its empty view and the error. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class InfoFragmentTest {
    private InfoFragment fragment;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        MemoryData.getInstance().setTenancyId("110100000000");
        MemoryData.getInstance().setAppId("YOUR_APP_ID");
        // The tabs ask the app server for their first page: it is this machine.
        new Hosts.Builder().setBaseIp(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_IP).build();
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class);
        controller.get().setTheme(R.style.AppTheme_Fintechapp);
        InfoActivity activity = controller.setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoFragment && "22".equals(f.getArguments().getString("type"))) {
                fragment = (InfoFragment) f;
            }
        }
    }

    private static GspFsx14001ResponseBean.GspFsx14001ResponseChildBean notice(String id, String title) {
        GspFsx14001ResponseBean.GspFsx14001ResponseChildBean child = new GspFsx14001ResponseBean.GspFsx14001ResponseChildBean();
        child.setNoticeId(id);
        child.setTitle(title);
        child.setPubTime("1577966400000"); // 2020-01-02 12:00 UTC
        return child;
    }

    @Test
    public void twoNoticesShowTwoRowsAndHideEmptyView() {
        List<GspFsx14001ResponseBean.GspFsx14001ResponseChildBean> list = new ArrayList<>();
        list.add(notice("n1", "First"));
        list.add(notice("n2", "Second"));
        GspFsx14001ResponseBean bean = new GspFsx14001ResponseBean();
        bean.setList(list);

        fragment.onGet14001DataSuccess(bean);
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        RecyclerView recycler = root.findViewById(R.id.recycler);
        assertEquals(View.GONE, root.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(2, recycler.getAdapter().getItemCount());
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        assertEquals(2, recycler.getChildCount());
        View row = recycler.getChildAt(1);
        assertEquals("Second", ((TextView) row.findViewById(R.id.txt_info_item_title)).getText().toString());
        assertEquals("2020-01-02", ((TextView) row.findViewById(R.id.txt_info_item_date)).getText().toString());
    }

    @Test
    public void failedRequestToastsTheErrorAndShowsEmptyView() {
        new GSPFSX14001Presenter(fragment).onHttpFailure(10001, "服务器开小差了，请稍后再试");

        assertEquals("服务器开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_empty).getVisibility());
    }
}
