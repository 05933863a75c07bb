/*
 * Hosts the tool screen as two panels in one FrameLayout: a list of tool groups and a details
 * panel that starts one display width off to the right. Choosing a tool builds that page's view,
 * swaps it into the container and slides both panels left together. The back control slides them
 * back when the page allows it. The group lists are filled lazily the first time the screen is
 * shown, and the open page is kept so picking it again reopens it without rebuilding.
 */
package com.velnotra.platform.jump.lib.trace.page.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.page.Content;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.cache.CachePage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.crash.CrashPage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.device.DevicePage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.location.LocationPage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.message.MessagePage;
import com.velnotra.platform.jump.lib.trace.page.service.common_tools.statistics.StatisticPage;
import com.velnotra.platform.jump.lib.trace.page.service.performance_tools.block.BlockPage;
import com.velnotra.platform.jump.lib.trace.page.service.performance_tools.cpu.CPUPage;
import com.velnotra.platform.jump.lib.trace.page.service.performance_tools.fps.FramePage;
import com.velnotra.platform.jump.lib.trace.page.service.performance_tools.net.WeakSimulatePage;
import com.velnotra.platform.jump.lib.trace.page.service.performance_tools.ram.RAMPage;
import com.velnotra.platform.jump.lib.trace.page.service.ui_tools.alighruler.AlightRulerPage;
import com.velnotra.platform.jump.lib.trace.page.service.ui_tools.sandbox.SanBoxPage;
import com.velnotra.platform.jump.lib.trace.page.service.ui_tools.viewcheck.ViewCheckPage;

import java.util.ArrayList;

public class ServiceContent extends FrameLayout implements Content {

    private final RecyclerView group_brief;

    /**
     * Same list object the ServiceAdapter reads, so filling it in initData fills the adapter's
     * data; it holds one inner list per group, at index COMMON, PERFORMANCE or UI.
     */
    private final ArrayList<ArrayList<BasePage>> data;

    private final LinearLayout ll_details;
    private final FrameLayout fl_container;
    private final TextView tv_title, tv_sub_title;

    /**
     * Page whose view is in fl_container; null until a tool is first chosen.
     */
    private BasePage page;

    /**
     * Screen width in pixels, used as the slide distance in both animations.
     */
    private final int displayWidth;

    public ServiceContent(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_service, this, true);

        group_brief = findViewById(R.id.group_brief);
        ll_details = findViewById(R.id.ll_details);
        fl_container = findViewById(R.id.fl_container);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;

        // Park the details panel just off the right edge so only the group list is visible at
        // first.
        ll_details.setTranslationX(displayWidth);

        data = new ArrayList<ArrayList<BasePage>>();

        ServiceAdapter otherAdapter = new ServiceAdapter(context, data);
        group_brief.setAdapter(otherAdapter);

        otherAdapter.setListener(new ServiceAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(BasePage basePage) {
                // Tags decide identity: choosing the page that is already loaded only slides the
                // details back in and keeps its state.
                if (page != null && TextUtils.equals(page.getTag(), basePage.getTag())) {
                    openContent();
                } else {
                    View view = basePage.createView(getContext());
                    // If the page yields no view, nothing changes: the old page stays loaded and
                    // the list stays in front.
                    if (view != null) {

                        if (page != null) {
                            // The previous page is destroyed before its view is removed, and the
                            // new page is set up only after its view is attached to the container.
                            page.onDestroy();
                        }
                        fl_container.removeAllViews();
                        fl_container.addView(view);

                        page = basePage;
                        page.setTitle(tv_title);
                        page.setSubTitle(tv_sub_title);
                        page.initData();
                        page.setListener();
                        openContent();
                    }
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page decides whether back closes the panel; when it returns false the
                // details panel stays in place.
                boolean pressed = page.canGoBack();
                if (pressed) {
                    closeContent();
                }
            }
        });

    }

    private void openContent() {
        // Both animators run together for 500 ms from fixed start values; on a 1080 px wide
        // display the details move from 1080 to 0 while the list moves from 0 to -1080.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_details, "translationX", displayWidth, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(group_brief, "translationX", 0f, -displayWidth);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    private void closeContent() {
        // Exact reverse of openContent, returning the details to displayWidth and the list to 0
        // over the same 500 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_details, "translationX", 0f, displayWidth);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(group_brief, "translationX", -displayWidth, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void onShown() {
        // Filling only while the list is empty keeps repeated shows from appending the groups a
        // second time.
        if (data.isEmpty()) {
            initData();
        }
    }

    private void initData() {
        ArrayList<BasePage> common = new ArrayList<>();
        common.add(new DevicePage());
        common.add(new LocationPage());
        common.add(new CrashPage());
        common.add(new CachePage());
        common.add(new StatisticPage());
        common.add(new MessagePage());
        // Inserting by index into a list that starts empty works because the groups are added at
        // 0, 1 and 2 in that order; any other order would throw IndexOutOfBoundsException.
        data.add(ServiceAdapter.COMMON, common);

        ArrayList<BasePage> performance = new ArrayList<>();
        performance.add(new FramePage());
        performance.add(new CPUPage());
        performance.add(new RAMPage());
        performance.add(new WeakSimulatePage());
        performance.add(new BlockPage());
        data.add(ServiceAdapter.PERFORMANCE, performance);

        ArrayList<BasePage> ui = new ArrayList<>();
        ui.add(new AlightRulerPage());
        ui.add(new ViewCheckPage());
        ui.add(new SanBoxPage());
        data.add(ServiceAdapter.UI, ui);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public boolean isFullscreen() {
        return false;
    }
}
