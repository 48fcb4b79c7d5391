/*
 * Robolectric tests that drive the launcher activity end to end against a local LoginServer and
 * the com.quicksdk classes. Before every test a server starts on a free port and its login address
 * is stored under loginUrl. Most tests then launch, accept the consent dialog and wait until the
 * WebView has loaded a page whose address holds uid=10001. After that they call the page's
 * JavaScript bridge, its WebViewClient and WebChromeClient, and the SDK notifiers directly through
 * Robolectric shadows, and check what the activity loads, shows and hands on. StartApp reuses the
 * static helpers.
 */
package com.norteno.wsdyx.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;

import loginserver.LoginServer;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Brace-wrapped key:value text with unquoted keys and values. It is left open with a trailing
     * comma so that PAY and reportRoleReachesUser can append more fields and close it.
     */
    private static final String ROLE = "{serverID:1,serverName:s,gameRoleName:hero,gameRoleID:7,roleCreateTime:1,"
            + "gameRoleLevel:9,vipLevel:2,partyName:p,";
    /**
     * Appends the order fields to ROLE. The pay test removes price:2.5 from it to build input that
     * must leave the last order unchanged.
     */
    private static final String PAY = ROLE + "gameBalance:5,cpOrderID:cp1,goodsName:g,count:3,amount:6.5,goodsID:g,"
            + "goodsdesc:d,price:2.5,extrasParams:x}";

    private LoginServer server;
    /**
     * Set by startAndAgree so that tests can send new intents and step the lifecycle.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;
    private WebView webView;

    /**
     * Runs before every test, so SharedPref holds this run's login address before anything
     * launches.
     */
    @Before
    public void startLoginServer() throws IOException {
        server = startLoginStandIn();
    }

    /**
     * Stops the server with no delay after each test so that its port is released.
     */
    @After
    public void stopLoginServer() {
        server.stop();
    }

    /** Starts the login stand-in on this machine and points the app's login address at it. */
    static LoginServer startLoginStandIn() throws IOException {
        // Port 0 lets the system pick a free port, which getPort reads back.
        LoginServer server = new LoginServer(0);
        // The activity reads loginUrl, as webViewGetsUserAgentBridgeAndCacheInterceptor checks, so
        // this must run before launch.
        SharedPref.getInstance().putString("loginUrl", "http://127.0.0.1:" + server.getPort() + "/quick/login/localid/16");
        return server;
    }

    /** Starts the activity that the manifest names as the launcher. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Finds the launcher through the package manager instead of naming a class. setup() then
        // runs the activity through create, start and resume and makes it visible.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /**
     * Presses the button, then drains the main looper so that any work the click posts has run
     * before the caller checks results.
     */
    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the WebView has loaded an address with part in it, or the time is up. */
    static String awaitPage(WebView webView, String part, long millis) throws InterruptedException {
        // Returns the last loaded address even when time runs out, and null if nothing was loaded,
        // so callers must check the result themselves.
        String url = null;
        // The 10 ms sleep gives HttpManager's worker thread time to answer, and idle() runs the
        // callback it posts to the main looper.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.contains(part)) {
                break;
            }
        }
        return url;
    }

    /**
     * Launches the activity, accepts the consent dialog and waits up to 10 s for the first sign-in
     * page. User.login always signs in uid 10001 with a fresh token.
     */
    private void startAndAgree() throws Exception {
        controller = launch();
        activity = (MainActivity) controller.get();
        // The loading ProgressDialog is shown first, so the latest alert dialog is the consent
        // one.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        webView = activity.findViewById(R.id.mWebview);
        awaitAccount("10001");
    }

    private void awaitAccount(String uid) throws InterruptedException {
        // If nothing was loaded, awaitPage returns null, and the test then fails here with a
        // NullPointerException instead of an assertion message.
        assertTrue(awaitPage(webView, "uid=" + uid, 10000).contains("uid=" + uid));
    }

    private String page() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private MainActivity.JavaScriptInterface bridge() {
        // The bridge is looked up under androidObject, the name under which it was added for the
        // page's JavaScript.
        return (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("androidObject");
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void startShowsLayoutKeepsScreenOnAndShowsProgress() throws Exception {
        activity = (MainActivity) launch().get();
        assertTrue(activity.findViewById(R.id.bg_image).isShown());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress.isShowing());
        assertEquals("正在加载中，请稍候...", shadowOf(progress).getMessage());
    }

    @Test
    public void consentIsAskedOnceThenStored() throws Exception {
        startAndAgree();
        assertEquals("sdkShowPrivate", SharedPref.getInstance().getString("sdkShowPrivate", "0"));
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void webViewGetsUserAgentBridgeAndCacheInterceptor() throws Exception {
        startAndAgree();
        String userAgent = webView.getSettings().getUserAgentString();
        assertTrue(userAgent.endsWith("MT_APP"));
        assertTrue(webView.getSettings().getJavaScriptEnabled() && bridge() != null);
        // The cache interceptor must get the same login address and user agent that the WebView
        // uses.
        assertEquals(SharedPref.getInstance().getString("loginUrl", null), WebViewCacheInterceptorInst.getInstance().getUrl());
        assertEquals(userAgent, WebViewCacheInterceptorInst.getInstance().getUserAgent());
    }

    @Test
    public void loginSendsAccountAndLoadsTheNamedPage() throws Exception {
        startAndAgree();
        // getLastQuery holds the query of the most recent GET, which here is the one sent at
        // sign-in.
        Map<String, String> query = server.getLastQuery();
        // Joins the three fields so that one assertion reports all of them at once.
        assertEquals("10001 player10001 0", query.get("uid") + " " + query.get("userName") + " " + query.get("channelType"));
        assertFalse(query.get("token").isEmpty());
        assertTrue(page().matches(
                "https://127\\.0\\.0\\.1:" + server.getPort() + "/game/index\\.html\\?uid=10001&time=\\d+"));
    }

    @Test
    public void loginAnswerWithAnotherCodeLoadsNothing() throws Exception {
        startAndAgree();
        String page = page();
        // The empty token makes LoginServer answer with code 1 and no page address.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("20002", "other", ""));
        // awaitPage waits the full second and returns the old address, because no new page is
        // loaded.
        assertEquals(page, awaitPage(webView, "uid=20002", 1000));
        // The request still reached the server, carrying uid 20002.
        assertEquals("20002", server.getLastQuery().get("uid"));
    }

    @Test
    public void pageFinishedHidesBackgroundAndProgress() throws Exception {
        startAndAgree();
        // Calls onPageFinished directly instead of waiting for a real page load.
        client().onPageFinished(webView, page());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_bg_image).getVisibility());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void logoutLogsInAgainAndSwitchLoadsTheNewAccount() throws Exception {
        startAndAgree();
        // The old address already contains uid=10001, so blanking it first makes the next wait
        // prove that a new page was loaded after logout.
        webView.loadUrl("about:blank");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        awaitAccount("10001");
        // This time the token is not empty, so the server answers code 0 and a page for 20002
        // loads.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("20002", "other", "t2"));
        awaitAccount("20002");
    }

    @Test
    public void payHandsOrderAndRoleToBillingAndBadJsonPaysNothing() throws Exception {
        startAndAgree();
        // Payment.pay stores the order and role it receives. The order count is text 3 read as the
        // int 3, and amount and price are read as doubles.
        bridge().channelPay(PAY);
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("cp1", order.getCpOrderID());
        assertEquals(3, order.getCount());
        // A delta of 0 is exact here because 6.5 and 2.5 are exact binary fractions.
        assertEquals(6.5, order.getAmount(), 0);
        assertEquals(2.5, order.getPrice(), 0);
        assertEquals("hero", Payment.getInstance().getRoleInfo().getGameRoleName());
        bridge().channelPay(PAY.replace("price:2.5,", ""));
        // assertSame shows that input without price never reached Payment.pay, so the order from
        // the first call is still held.
        assertSame(order, Payment.getInstance().getOrderInfo());
    }

    @Test
    public void reportRoleReachesUser() throws Exception {
        startAndAgree();
        // The gameRoleBalance:88 field is expected to arrive as the role's gameBalance.
        bridge().reportRoleInfo(ROLE + "gameRoleBalance:88,partyId:1,gameRoleGender:m,gameRolePower:3,partyRoleId:0,"
                + "partyRoleName:n,professionId:4,profession:p,friendlist:f}");
        assertEquals("88", User.getInstance().getGameRoleInfo().getGameBalance());
    }

    @Test
    public void jsAlertShowsTipsAndOkConfirms() throws Exception {
        startAndAgree();
        // A one-element array lets the anonymous receiver record the result.
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = result.getResult();
            }
        });
        // Returning true means the chrome client handles the alert itself and shows its own
        // dialog.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://page", "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips", shadowOf(dialog).getTitle());
        assertEquals("hello", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);
    }

    @Test
    public void payLinksGoOutAndOtherLinksStay() throws Exception {
        startAndAgree();
        assertTrue(client().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=1"));
        assertEquals(Uri.parse("weixin://wap/pay?prepay=1"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(client().shouldOverrideUrlLoading(webView, "wtloginmqq://ptlogin/qlogin"));
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertTrue((qq.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://game.example/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayLinkWithoutAppShowsInstallDialog() throws Exception {
        startAndAgree();
        String alipay = "alipays://platformapi/startApp?appId=1";
        assertTrue(client().shouldOverrideUrlLoading(webView, alipay));
        assertEquals(Uri.parse(alipay), shadowOf(activity).getNextStartedActivity().getData());
        // With checkActivities(true), startActivity throws when no installed activity can handle
        // the intent. The second call must turn that failure into the install dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(webView, alipay));
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void deepLinkLoadsItsAddressButNotTheAppScheme() throws Exception {
        startAndAgree();
        // A link with the app's own scheme keeps the current uid page. Any other VIEW address is
        // loaded as it is.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myjzsy://aimiplay.jzsy")));
        assertTrue(page().contains("uid=10001"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/return")));
        assertEquals("https://game.example/return", page());
    }

    @Test
    public void backKeyAsksThenExitsThroughSdk() throws Exception {
        startAndAgree();
        // onKeyDown must consume the back key and show a confirmation dialog instead of finishing
        // the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        final boolean[] exited = {false};
        // In place of the app's notifier, which ends the process.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                exited[0] = true;
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming calls Sdk.exit, which calls the exit notifier's onSuccess, so the flag turns
        // true.
        assertTrue(exited[0]);
    }

    @Test
    public void destroyTakesTheWebViewDown() throws Exception {
        startAndAgree();
        // Steps the lifecycle in order. On destroy, the activity must remove the WebView from its
        // parent and call destroy on it.
        controller.pause().stop().destroy();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
