package com.symetor.fintech.app.productions.bjtga.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.webactivity.BaseWebView2Activity;
import com.symetor.fintech.app.productions.bjtga.ui.home.activity.SearchActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.HomeHeadAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.InfoItemAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.ServiceItemAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.app.productions.bjtga.ui.login.LoginActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.InfoActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.InfoDetailActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.LoginLogActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.MyCollectionActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.PersonDetalisActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.PersonSettingActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.SettingActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.TagActivity;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ServiceLoadUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.AppStart;
import stubserver.services.ServicesServer;

/**
 * The services app's jobs, from its launcher and its screens as a user drives them, against the app-server
 * replacement on this machine (BuildConfig.BASE_IP).
 */
@RunWith(ServicesAppTestRunner.class)
public class ServicesAppJobsTest {

    private static ServicesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServicesServer.start(URI.create(BuildConfig.BASE_IP).getPort());
    }

    /** Each test starts as a fresh start of the app does: no screen open, no user in memory. */
    @Before
    public void freshStart() {
        AppManager.getAppManager().finishAllActivity();
        UserInfoUtil.cleanUser();
    }

    /** The screens the test has built, in order. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen;
    }

    @After
    public void closeScreens() {
        ServicesAppTestRunner.closeScreens(screens);
        screens.clear();
    }

    @AfterClass
    public static void closeServer() {
        server.close();
    }

    /** Lets the main looper run until the condition holds (replies come back from the server), at most 10 s. */
    private static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            return build((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that {@code from} has started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** The text a phone's screen (1080 x 1920) shows: the view tree laid out at that size, as a frame does. */
    private static String text(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return String.join("|", AppStart.texts(root));
    }

    private static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Clicks the view that shows {@code label} (or its nearest clickable parent), as a finger does. */
    private static void click(View root, String label) {
        String shown = text(root);
        View view = find(root, label);
        assertNotNull(label + " not shown in " + shown, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForText(Activity activity, String shown) {
        try {
            runUntil(() -> text(activity).contains(shown));
        } catch (AssertionError e) {
            throw new AssertionError(shown + " not in " + text(activity));
        }
    }

    /** Choose personal login with the agreement ticked, then the sign-in page hands the app a code for the user. */
    private static MainActivity signIn() {
        ChoiceLoginActivity choice = build(ChoiceLoginActivity.class, null).setup().get();
        choice.<android.widget.CheckBox>findViewById(R.id.cb).setChecked(true);
        choice.findViewById(R.id.personage).performClick();
        LoginActivity login = next(choice, LoginActivity.class);
        WebView web = login.findViewById(R.id.mywebview);
        String redirect = BuildConfig.BASE_URL + "/thatperson_wxlogin?code=" + server.issueCode("zhangsan") + "&state=";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        return next(login, MainActivity.class);
    }

    private static Dialog latestDialog() {
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginTypeNeedsTheAgreementTickedAndOpensTheSignInPageWithThisMachineAsRedirect() {
        ChoiceLoginActivity choice = build(ChoiceLoginActivity.class, null).setup().get();
        choice.findViewById(R.id.personage).performClick();
        Dialog hint = latestDialog();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(hint.getWindow().getDecorView(), ((TextView) hint.findViewById(R.id.tv_agree)).getText().toString());
        assertTrue(choice.<android.widget.CheckBox>findViewById(R.id.cb).isChecked());

        choice.findViewById(R.id.personage).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("url"), login.getStringExtra("url").contains("redirect_uri=http%3A%2F%2F127.0.0.1%3A18310%2Fwebs-h5"));
    }

    @Test
    public void webLoginWithACodeKeepsTheUserAndOpensTheMainScreen() {
        MainActivity main = signIn();
        assertEquals("A1001", SharedPreferencesHelper.getParam(main, "loginaccountId", ""));
        assertEquals("13800000001", SharedPreferencesHelper.getParam(main, "usermobile", ""));
    }

    @Test
    public void homeTabShowsBannerServicesAndNewsFromTheServerAndABannerOpensItsPage() {
        MainActivity main = build(MainActivity.class, null).setup().get();
        waitForText(main, "公积金查询");
        String shown = text(main);
        assertTrue(shown, shown.contains("社保查询") && shown.contains("本市社保查询服务全面上线"));
        assertTrue(shown, !shown.contains("乡村振兴扶持政策")); // the news card holds its own column's news (工作动态) alone
        ViewGroup pages = (ViewGroup) main.<ViewGroup>findViewById(R.id.banner).getChildAt(0);
        runUntil(() -> text(main) != null && pages.getChildCount() > 0); // laid out, the banner makes its pages
        pages.getChildAt(0).performClick();
        Activity page = next(main, GrounpBaseWebViewActivity.class);
        // the first page is the second banner: the first has no picture, so no page
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/webs-h5/#/convenience"));
        click(main.getWindow().getDecorView(), "本市社保查询服务全面上线"); // a news row opens its detail page
        Activity news = next(main, GrounpBaseWebViewActivity.class);
        assertTrue(news.getIntent().getStringExtra("url").endsWith("/rural_revitalization_detail?id=n1"));
    }

    @Test
    public void userOnlyServiceAsksAGuestToLogInAndOpensItsPageForAUser() {
        MainActivity guest = build(MainActivity.class, null).setup().get();
        waitForText(guest, "公积金查询");
        click(guest.getWindow().getDecorView(), "公积金查询");
        click(latestDialog().getWindow().getDecorView(), "去登录");
        ChoiceLoginActivity choice = next(guest, ChoiceLoginActivity.class);
        choice.<android.widget.CheckBox>findViewById(R.id.cb).setChecked(true);
        choice.findViewById(R.id.personage).performClick();
        LoginActivity login = next(choice, LoginActivity.class);
        WebView web = login.findViewById(R.id.mywebview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BuildConfig.BASE_URL + "/thatperson_wxlogin?code=" + server.issueCode("zhangsan"));
        runUntil(login::isFinishing);

        click(guest.getWindow().getDecorView(), "公积金查询");
        Activity page = next(guest, GrounpBaseWebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/webs-h5/#/housing_fund"));
        runUntil(() -> server.data().clicks().size() == 2);
        assertEquals("A1001", server.data().clicks().getJSONObject(1).getString("member_id"));
    }

    @Test
    public void searchRefusesEmptyTextAndFindsServicesAndNewsHoldingBothWords() {
        MainActivity main = build(MainActivity.class, null).setup().get();
        main.findViewById(R.id.txt_search_head_adapter_home).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        EditText edit = search.findViewById(R.id.ed_search);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("社保 查询");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "本市社保查询服务全面上线");
        assertTrue(text(search).contains("社保查询") && text(search).contains("2026-12-01")); // the news row shows its date
        assertTrue(!text(search).contains("公积金查询"));
    }

    @Test
    public void h5ContainerAnswersThePagesCallsForLoginStatusAndAccessLink() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrounpBaseWebViewActivity.class)
                .putExtra("url", BuildConfig.BASE_URL + "/social_security");
        BaseWebView2Activity page = open(intent);
        WebView web = page.findViewById(R.id.mywebview);
        page.jsCallJava(72, "{}");
        runUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:appLoginStatusCallback"));
        page.jsCallJava(69, "{\"type\":\"inner\"}");
        runUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:getUserInfo("));
        page.jsCallJava(69, "{\"type\":\"third\"}");
        runUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:getAccessLink("));
    }

    @Test
    public void mineTabShowsTheUserHisCollectionsAndTheMessageCentreTheServerKeeps() {
        MainActivity main = signIn();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitForText(main, "张**");
        waitForText(main, "农业补贴查询");
        click(main.getWindow().getDecorView(), "我的收藏");
        Activity collections = next(main, MyCollectionActivity.class);
        waitForText(collections, "本市社保查询服务全面上线");
        main.findViewById(R.id.img_info_mine).performClick();
        Activity messages = next(main, InfoActivity.class);
        waitForText(messages, "系统升级公告");
        assertTrue(text(messages), text(messages).contains("2026-12-02")); // the notice row shows its date
        click(messages.getWindow().getDecorView(), "系统升级公告");
        Activity notice = next(messages, InfoDetailActivity.class);
        waitForText(notice, "本周六凌晨系统升级，期间部分服务暂停。");
        assertTrue(text(notice), text(notice).contains("系统升级公告"));
    }

    /** The server stops; started again, it holds no session: each user's session has ended. */
    private static void restartServer() throws Exception {
        server.close();
        server = ServicesServer.start(URI.create(BuildConfig.BASE_IP).getPort());
    }

    @Test
    public void mineTabShownAgainAfterTheServerEndedTheSessionShowsAGuest() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitForText(main, "张**");
        main.findViewById(R.id.main_tab_home).performClick();
        restartServer();
        main.findViewById(R.id.main_tab_mine).performClick();
        runUntil(() -> "登录已过期，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", CCBRouter.getInstance().build("/GASPD/getToken").value()); // the ended session's token is dropped
        waitForText(main, "未登录");
    }

    @Test
    public void backFromAScreenWhereTheSessionEndedTheMineTabShowsAGuest() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = build(MainActivity.class, null).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitForText(main, "张**");
        restartServer();
        click(main.getWindow().getDecorView(), "我的收藏");
        next(main, MyCollectionActivity.class);
        runUntil(() -> "登录已过期，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().stop().restart().start().resume(); // the user goes back to the main screen
        waitForText(main, "未登录");
    }

    @Test
    public void withTheServerStoppedTheFailureToastSaysSoInWords() throws Exception {
        server.close();
        try {
            build(MainActivity.class, null).setup();
            runUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = ServicesServer.start(URI.create(BuildConfig.BASE_IP).getPort());
        }
    }

    @Test
    public void settingsShowTheLoginLogAndProfileAndLogOutEndsTheSession() {
        MainActivity main = signIn();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitForText(main, "张**");
        main.findViewById(R.id.img_avatar_mine).performClick();
        Activity profile = next(main, PersonSettingActivity.class);
        waitForText(profile, "138");

        main.findViewById(R.id.img_setting_mine).performClick();
        Activity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.rl_login_log).performClick();
        Activity log = next(settings, LoginLogActivity.class);
        waitForText(log, "登录时间：");

        settings.findViewById(R.id.txt_logout).performClick();
        Dialog confirm = latestDialog();
        List<String> buttons = new ArrayList<>(AppStart.texts(confirm.getWindow().getDecorView()));
        click(confirm.getWindow().getDecorView(), buttons.get(buttons.size() - 1));
        next(settings, ChoiceLoginActivity.class);
    }

    @Test
    public void tagsAreChosenAndKeptByTheServer() {
        MainActivity main = signIn();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitForText(main, "张**");
        main.findViewById(R.id.txt_add_mine_mine).performClick();
        Activity tags = next(main, TagActivity.class);
        waitForText(tags, "公积金");
        click(tags.getWindow().getDecorView(), "公积金");
        tags.findViewById(R.id.txt_sure).performClick();
        runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(main, "公积金");
    }

    @Test
    public void aServiceOfRegion3410WithNoHandleAuthorityOpensItsPageForAGuest() {
        MainActivity main = build(MainActivity.class, null).setup().get();
        ServiceInfoResponseNewBean bean = new ServiceInfoResponseNewBean();
        bean.setOrgCode("341000000001");
        bean.setAppLink(BuildConfig.BASE_URL + "/#/housing_fund");
        ServiceLoadUtil.of(main).loadService(bean, main);
        assertTrue(next(main, GrounpBaseWebViewActivity.class).getIntent().getStringExtra("url").endsWith("/#/housing_fund"));
    }

    @Test
    public void searchResultListsShowTheResultsTheyAreRefreshedWith() {
        MainActivity main = build(MainActivity.class, null).setup().get();
        List<GspYypthl10007ResponseBean.Lists.Info_list> results = Arrays.asList(
                new GspYypthl10007ResponseBean.Lists.Info_list(), new GspYypthl10007ResponseBean.Lists.Info_list());
        ServiceItemAdapter services = new ServiceItemAdapter(main, new ArrayList<>());
        InfoItemAdapter news = new InfoItemAdapter(main, new ArrayList<>());
        services.refresh(results);
        news.refresh(results);
        assertEquals(2, services.getItemCount());
        assertEquals(2, news.getItemCount());
    }

    @Test
    public void aTapOnAShortcutOfTheHomeHeadGridReachesItsOwner() {
        MainActivity main = build(MainActivity.class, null).setup().get();
        GspYypthl20001ResponseBean shortcuts = new GspYypthl20001ResponseBean();
        shortcuts.setSematterList(Arrays.asList(new GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean()));
        HomeHeadAdapter head = new HomeHeadAdapter(main, new SingleLayoutHelper());
        head.setData(shortcuts);
        List<Integer> taps = new ArrayList<>();
        head.setOnItemClick((position, view) -> taps.add(position));
        BaseRecyclerHolder row = head.onCreateViewHolder(new FrameLayout(main), 0);
        head.onBindViewHolder(row, 0);
        text(row.itemView); // laid out, the grid makes its cells
        row.itemView.findViewById(R.id.csl_item).performClick();
        assertEquals(Arrays.asList(0), taps);
    }

    @Test
    public void personalDataPageOpensForAGuestWithNoStoredNumberOrName() {
        PersonDetalisActivity page = build(PersonDetalisActivity.class, null).setup().get();
        assertEquals("", page.<TextView>findViewById(R.id.txt_phone).getText().toString());
    }
}
