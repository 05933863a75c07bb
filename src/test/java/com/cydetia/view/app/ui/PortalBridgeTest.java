package com.cydetia.view.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.ui.CommunityPagesTest;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.NotificationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.community.CommunityServer;
import stubserver.paygate.PayGateServer;

/** What the portal page asks of the app through its JS bridge "dj": open a file attachment, pay an order, answer a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PortalBridgeTest {

    private CommunityServer server;
    private Context context;
    private MainActivity main;
    private DJJavascriptImplOriginal dj;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = MainActivityTest.loggedIn(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = MainActivityTest.portal(main).getView().findViewById(R.id.appView);
        dj = (DJJavascriptImplOriginal) shadowOf(page).getJavascriptInterface("dj");
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(server);
    }

    @Test
    public void opensAFileAttachmentThenSharesIt() throws Exception {
        dj.showFile("{\"fileID\":\"f-logo\",\"fileName\":\"logo.png\",\"fileSize\":\"2048\"}");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());

        FileActivity file = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        ServerSession.await(() -> file.findViewById(R.id.file_open).getVisibility() == View.VISIBLE); // downloaded
        file.findViewById(R.id.file_open).performClick(); // open with another app: a viewer is handed the file
        Intent view = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith("content://" + context.getPackageName() + ".FileProvider/"));

        file.findViewById(R.id.topbar_right).performClick(); // a member gets the share menu, not the join prompt
        ServerSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(java.util.Arrays.asList(menu.getItems()).indexOf("邮件"));
        Intent mail = shadowOf(file).getNextStartedActivity(); // the mail app gets the file's short link
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("/s/f-logo"));
    }

    @Test
    public void paysAnOrderTheBankGatewayAnswersUnpaid() throws Exception {
        PayGateServer gate = PayGateServer.start(9140);
        try {
            dj.payment("{\"orderID\":\"[\"o-1\"]\",\"paymentType\":\"4001\",\"shopID\":\"s1\",\"merchantId\":\"m1\","
                    + "\"orderAmount\":\"12.30\",\"subject\":\"物业费\"}");
            // the pay host checks the order, the bank pay step sends it to the gateway, which answers unpaid
            ServerSession.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("[\"o-1\"]", gate.orders().get(0).get("ORDERID"));
            assertEquals("unpaid", ProviderFactory.getPaymentProvider(context).confirmPayment("c1", "[\"o-1\"]", "4001").getContent());
        } finally {
            gate.close();
        }
    }

    @Test
    public void aCommentAskedBeforeThePageListedAnyFeedsOpensTheCommentForm() throws Exception {
        dj.addComment("{\"feedID\":\"feed101\"}"); // the portal's first feed (义诊), commented on before any menu's feed list
        Intent form = MainActivityTest.started(CommentActivity.class);
        assertEquals("feed101", ((com.cydetia.mobile.esn.model.feed.MFeed) form.getSerializableExtra("mFeed")).getFeedID());
    }

    @Test
    public void aCommentsNoticeComesFromTheServerAndTheCommentOpensAndIsAnswered() throws Exception {
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1); // the member's notices
        ServerSession.await(() -> new NotificationDao(context).findUnReadCount("c1") == 1);
        NotificationBean notice = new NotificationDao(context).findAllNotificationByUid("p1", "c1").get(0);
        MComment comment = new com.google.gson.Gson().fromJson(notice.notificationJson, MNotification.class).getComment();
        assertEquals("李明", comment.getAuthorName()); // a neighbour's comment on her feed

        dj.requestFeed("{\"callbackId\":\"1\",\"tagID\":\"c1m1\",\"page\":1}"); // the page lists the feeds of its menu
        WebView page = MainActivityTest.portal(main).getView().findViewById(R.id.appView);
        ServerSession.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(comment.getObjID()));
        dj.addComment("{\"feedID\":\"" + comment.getObjID() + "\",\"commentID\":\"" + comment.getCommentID() + "\"}"); // answers it
        WebActivity reply = CommunityPagesTest.open(CommentActivity.class);
        assertEquals("我家有，下午给你送过去。", ((MComment) reply.getIntent().getSerializableExtra("comment")).getMessage());
        assertTrue(CommunityPagesTest.page(reply, null).contains("commentID:'" + comment.getCommentID() + "'")); // the form answers it
        CommunityPagesTest.dj(reply).addComment("{\"feedID\":\"" + comment.getObjID() + "\",\"commentID\":\"" + comment.getCommentID()
                + "\",\"message\":\"太好了，谢谢！\"}"); // the form, sent
        ServerSession.await(reply::isFinishing);
        main.startActivity(new Intent(main, DetailActivity.class).putExtra("feedID", comment.getObjID())); // the feed's page
        assertTrue(CommunityPagesTest.page(DetailActivity.class, null).contains("<li>王小雅 回复 李明：太好了，谢谢！</li>"));

        DJCacheUtil.keepToken(context, ProviderFactory.getOauthProvider(context).oauth("13900139000", "Bright#2026", server.url())); // 李明, on his phone
        DJCacheUtil.keepPersonID(context, "p2");
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ServerSession.await(() -> !new NotificationDao(context).findAllNotificationByUid("p2", "c1").isEmpty());
        MComment answer = new com.google.gson.Gson().fromJson(new NotificationDao(context).findAllNotificationByUid("p2", "c1").get(0).notificationJson,
                MNotification.class).getComment();
        assertEquals("王小雅 1 我家有，下午给你送过去。", answer.getAuthorName() + " " + answer.getReplyType() + " " + answer.getCtoMessage()); // his notice: her reply to his comment
    }
}
