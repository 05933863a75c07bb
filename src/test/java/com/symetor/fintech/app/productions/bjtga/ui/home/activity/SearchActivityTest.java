package com.symetor.fintech.app.productions.bjtga.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search keeps its keywords (newest first, no repeats) in the history database and clears it on confirm; results show the latest search. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private ActivityController<SearchActivity> controller;

    @After
    public void closeScreen() {
        ServicesAppTestRunner.closeScreens(Collections.singletonList(controller));
    }

    private void search(String keyword) {
        EditText edit = activity.findViewById(R.id.ed_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The history is written on an io thread: waits (at most 5 s) until it reads as expected. */
    private void awaitHistory(List<String> expected) throws InterruptedException {
        List<String> actual;
        int tries = 0;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            actual = new RecordsDao(activity, "temp.db").getRecordsList();
        } while (!expected.equals(actual) && ++tries < 250);
        assertEquals(expected, actual);
    }

    private void openScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        MemoryData.getInstance().setTenancyId("110100000000");
        MemoryData.getInstance().setAppId("YOUR_APP_ID");
        // Search also asks the app server: it is this machine.
        new Hosts.Builder().setBaseIp(com.symetor.fintech.app.productions.bjtga.BuildConfig.BASE_IP).build();
        controller = Robolectric.buildActivity(SearchActivity.class);
        controller.get().setTheme(R.style.AppTheme_Fintechapp);
        activity = controller.setup().get();
    }

    @Test
    public void keywordsAreKeptNewestFirstWithoutRepeatsAndClearedOnConfirm() throws InterruptedException {
        openScreen();
        search("a");
        awaitHistory(Collections.singletonList("a"));
        search("b");
        awaitHistory(Arrays.asList("b", "a"));
        search("a");
        awaitHistory(Arrays.asList("a", "b"));

        RecyclerView recycler = activity.findViewById(R.id.recycler_search);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        recycler.findViewById(R.id.txt_search_history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
        awaitHistory(Collections.<String>emptyList());
    }

    private static GspYypthl10007ResponseBean results(int services, int news) {
        List<GspYypthl10007ResponseBean.Lists> lists = new ArrayList<>();
        for (int count : new int[]{0, services, news}) {
            GspYypthl10007ResponseBean.Lists group = new GspYypthl10007ResponseBean.Lists();
            group.setTotal_counts(count);
            group.setInfo_list(new ArrayList<>(Collections.nCopies(count, new GspYypthl10007ResponseBean.Lists.Info_list())));
            lists.add(group);
        }
        GspYypthl10007ResponseBean bean = new GspYypthl10007ResponseBean();
        bean.setList(lists);
        return bean;
    }

    @Test
    public void aSearchThatFindsNoNewsShowsNoneOfTheEarlierSearchsNews() {
        openScreen();
        RecyclerView recycler = activity.findViewById(R.id.recycler_search);
        activity.onGet10007DataSuccess(results(1, 2));
        activity.onGet10007DataSuccess(results(1, 0));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        assertEquals(0, recycler.<RecyclerView>findViewById(R.id.recycler_search_info).getAdapter().getItemCount());
    }
}
