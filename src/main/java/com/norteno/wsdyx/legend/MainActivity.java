/*
 * Hosts a WebView game client that takes its account from the QuickSDK channel layer and its game
 * page from a login server. onCreate shows a blocking progress dialog and, once privacy consent is
 * stored in SharedPref or granted now, runs initView and then initSdk. initView configures the
 * WebView and starts loading the login URL; initSdk registers the SDK notifiers and then
 * initializes the SDK. Init success starts SDK login, and a login or account switch sends the
 * credentials to loginUrl in doLogin, whose zero code loads the returned game URL into the same
 * WebView. The page calls back through the androidObject bridge to pay or report role data, and
 * each overridden lifecycle callback is also passed to Sdk.
 */
package com.norteno.wsdyx.legend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norteno.wsdyx.legend.utils.BaseSDKUtils;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
    private static final String TAG = BaseSDKUtils.TAG;
    /**
     * Created in initView, which is called only after privacy consent; doLogin, the bridge and
     * onNewIntent all use it, and onDestroy sets it back to null.
     */
    private WebView mWebView;
    /**
     * Shown in onCreate before consent is checked, and dismissed by the first onPageFinished while
     * the activity is not finishing.
     */
    private ProgressDialog pDialog;
    /**
     * Background cover over the WebView: it becomes INVISIBLE on every page finish and GONE ten
     * seconds after the game URL is loaded.
     */
    private RelativeLayout bgLayout;
    private ImageView bgImage;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Permission names that go with request code 1 above.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Both identifiers are filled in initView from BaseSDKUtils.
     */
    String deviceId;
    String macId;
    /**
     * Read once when the activity object is built, before onCreate, so SharedPref must already be
     * usable then. The same URL is both the WebView's first page and the endpoint doLogin calls.
     */
    private String loginUrl = SharedPref.getInstance().getString("loginUrl", "https://login-host.example/quick/login/localid/16");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BaseSDKUtils.isLog(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The SDK gets onCreate before any consent or init step, matching the later forwarding of
        // every other lifecycle callback.
        Sdk.getInstance().onCreate(this);

        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("正在加载中，请稍候...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
        // The stored value defaults to "0", so a first launch takes the showPrivate path. After
        // consent the key holds its own name as the value, and later launches skip the prompt.
        if ("sdkShowPrivate".equals(SharedPref.getInstance().getString("sdkShowPrivate", "0"))) {
            initView();
            initSdk();
        } else {
            showPrivate();
        }

    }

    /**
     * On acceptance the consent flag is saved before initView and initSdk run, so the prompt
     * appears only once. On refusal the whole process ends with System.exit(0).
     */
    private void showPrivate() {
        Sdk.getInstance().showPrivace(this, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                SharedPref.getInstance().putString("sdkShowPrivate", "sdkShowPrivate");
                initView();
                initSdk();
            }

            @Override
            public void onFailed(Object... args) {
                System.exit(0);
            }
        });
    }

    /**
     * All notifiers are registered before Sdk init, so the init result and later login events
     * always find a listener. Init success starts login; login and switch success both lead to
     * doLogin.
     */
    private void initSdk() {
        //设置是否是横屏
        QuickSDK.getInstance().setIsLandScape(true);
        //初始化
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                User.getInstance().login(MainActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });

        //登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The parent channel type is turned into a String by concatenation, since doLogin
                // sends only String parameters.
                doLogin(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken(),"" + Extend.getInstance().getParentChannelType());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(final String message, String trace) {
            }
        });

        //登出回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //登出成功回调时，切换帐号，重新登录即可
                User.getInstance().login(MainActivity.this);

            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });

        //切换帐号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switched account goes through the same server login as a first login, so the
                // WebView is reloaded with the new account's game URL.
                doLogin(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken(),"" + Extend.getInstance().getParentChannelType());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });

        //支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {

            }

            @Override
            public void onCancel(String cpOrderID) {
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {

            }
        });

        //退出回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // An exit confirmed by the SDK ends the whole process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        //初始化SDK
        Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");

    }

    /**
     * A VIEW intent with data loads that URI into the WebView, except the one URI string compared
     * here, which is passed only to the SDK. Any exception from the load is caught, so the SDK
     * still receives the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && !"myjzsy://aimiplay.jzsy".equals(intent.getData().toString())) {
                mWebView.loadUrl(intent.getData().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Sdk.getInstance().onNewIntent(intent);

    }

    private void initView() {
        bgImage = findViewById(R.id.bg_image);
        bgLayout = findViewById(R.id.rl_bg_image);
        deviceId = BaseSDKUtils.getDeviceId(this);
        macId = BaseSDKUtils.getLocalMac(this);
        mWebView = findViewById(R.id.mWebview);
        mWebView.setVisibility(View.VISIBLE);
        //设置首页背景透明
        mWebView.setBackgroundColor(Color.alpha(0));
        // 100 sets the starting scale to 100 percent, so the page is not first zoomed out to the
        // overview width.
        mWebView.setInitialScale(100);
        //启用支持 JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //注册调用JS的接口
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "androidObject");
        // 在原有的 UserAgent 上添加 MT_APP
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString().concat("MT_APP"));
        // Passing true also removes the disk cache, so each start of the view fetches page
        // resources again.
        mWebView.clearCache(true);
        //启动 DOM 存储功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //自适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置 WebView 声称能够支持变焦
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A fixed 100 percent text zoom keeps page text the same size whatever font scale the
        // system uses.
        mWebView.getSettings().setTextZoom(100);
        //不显示webview缩放按钮
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client turns off the loading cover and dialog when a page finishes, and passes
        // app-scheme payment and login links to outside apps.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                BaseSDKUtils.logD(TAG, "onPageStarted URL==" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs on every finished page, including the first login page, while the
                // dialog is only dismissed if still showing.
                bgLayout.setVisibility(View.INVISIBLE);
                if (!MainActivity.this.isFinishing()) {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }

            }

            // Returning true stops the WebView from loading the URL itself; the URL is sent in an
            // ACTION_VIEW intent for an installed app to handle.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {//微信支付
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("alipays://platformapi/startApp?") || url.startsWith("https://wappaygw.alipay.com")) {//支付宝
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.contains("wtloginmqq://")) {//qqx相关
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // NEW_TASK starts the target app in its own task rather than on this
                    // activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default WebViewClient behaviour cancels the load when an SSL error occurs.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            // Both request overloads return the default, which is null, so the WebView fetches
            // every resource itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });


        // Page alert() calls appear as native dialogs.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MainActivity.this);
                builder.setTitle("Tips");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();

                // Returning true means the WebView shows no dialog of its own. The non-cancelable
                // dialog makes the OK button the only way to call result.confirm, which lets the
                // page's script go on.
                return true;

            }
        });

        // The user agent passed here already ends in the MT_APP suffix added above; for example,
        // "...Mobile Safari/537.36" has become "...Mobile Safari/537.36MT_APP".
        WebViewCacheInterceptorInst.getInstance().loadUrl(loginUrl, mWebView.getSettings().getUserAgentString());
    }


    /**
     * Sends the SDK account fields to loginUrl through the xUtils HTTP client and, on success,
     * replaces the WebView page with the game URL from the reply.
     */
    private void doLogin(String uid, String userName, String token, String channelType) {
        RequestParams params = new RequestParams(loginUrl);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("token", token);
        params.addBodyParameter("channelType", channelType);
        Log.i(TAG, "login url: " + loginUrl);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "login answered");
                try {
                    Log.i(TAG, "login result: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if "code" is missing or not a number; the catch below then
                    // shows the same failure toast as a non-zero code.
                    int code = jsonObject.getInt("code");
                    Log.i(TAG, "login code == 0 ? " + (code == 0));
                    if (code == 0) {
                        // The server's url is expected to start with "//", so "https:" makes it
                        // absolute. It must already hold a query string, because only "&time=" and
                        // the current epoch milliseconds are appended; this gives each load a
                        // different URL.
                        String homeUrl = "https:" + jsonObject.getString("url");
                        Log.i(TAG, "home url: " + homeUrl);
                        mWebView.loadUrl(homeUrl+"&time="+System.currentTimeMillis());
                        // The cover is only hidden ten seconds after the game URL starts loading,
                        // whether or not the page has finished.
                        new Handler().postDelayed(new Runnable() {

                            @Override

                            public void run() {

                                bgLayout.setVisibility(View.GONE);

                            }

                        }, 10000);
                    } else {
                        showLoginFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoginFailed();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

                throwable.printStackTrace();
                showLoginFailed();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.i(TAG, "login cancelled");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "login finished");
            }


        });
    }

    private void showLoginFailed() {
        Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so it never goes back through WebView history. If
        // the SDK supplies its own exit dialog it is used; otherwise a local confirm dialog calls
        // the same SDK exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(this);
            } else {
                new AlertDialog.Builder(this).setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Sdk.getInstance().exit(MainActivity.this);
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void channelPay(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Log.i(TAG, "pay json= " + json);
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID(jsonObject.getString("serverID"));
                roleInfo.setServerName(jsonObject.getString("serverName"));
                roleInfo.setGameRoleName(jsonObject.getString("gameRoleName"));
                roleInfo.setGameRoleID(jsonObject.getString("gameRoleID"));
                roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
                // The user level comes from the "gameRoleLevel" key, and the balance here from
                // "gameBalance".
                roleInfo.setGameUserLevel(jsonObject.getString("gameRoleLevel"));
                roleInfo.setVipLevel(jsonObject.getString("vipLevel"));
                roleInfo.setGameBalance(jsonObject.getString("gameBalance"));
                roleInfo.setPartyName(jsonObject.getString("partyName"));

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(jsonObject.getString("cpOrderID"));
                orderInfo.setGoodsName(jsonObject.getString("goodsName"));
                orderInfo.setCount(Integer.parseInt(jsonObject.getString("count")));
                orderInfo.setAmount(Double.parseDouble(jsonObject.getString("amount")));
                orderInfo.setGoodsID(jsonObject.getString("goodsID"));
                // The description key is the lower-case "goodsdesc".
                orderInfo.setGoodsDesc(jsonObject.getString("goodsdesc"));
                orderInfo.setPrice(Double.parseDouble(jsonObject.getString("price")));
                orderInfo.setExtrasParams(jsonObject.getString("extrasParams"));
                Payment.getInstance().pay(MainActivity.this, orderInfo, roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void reportRoleInfo(String json) {
            try {
                Log.i(TAG, "reportRoleInfo json= " + json);
                JSONObject jsonObject = new JSONObject(json);
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID(jsonObject.getString("serverID"));
                roleInfo.setServerName(jsonObject.getString("serverName"));
                roleInfo.setGameRoleName(jsonObject.getString("gameRoleName"));
                roleInfo.setGameRoleID(jsonObject.getString("gameRoleID"));
                roleInfo.setGameUserLevel(jsonObject.getString("gameRoleLevel"));
                roleInfo.setVipLevel(jsonObject.getString("vipLevel"));
                roleInfo.setGameBalance(jsonObject.getString("gameRoleBalance"));
                roleInfo.setGameUserLevel(jsonObject.getString("gameRoleLevel"));
                roleInfo.setPartyName(jsonObject.getString("partyName"));
                roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
                //渠道特殊接入参数
                roleInfo.setPartyId(jsonObject.optString("partyId"));
                roleInfo.setGameRoleGender(jsonObject.optString("gameRoleGender"));
                roleInfo.setGameRolePower(jsonObject.optString("gameRolePower"));
                roleInfo.setPartyRoleId(jsonObject.optString("partyRoleId"));
                roleInfo.setPartyRoleName(jsonObject.optString("partyRoleName"));
                roleInfo.setProfessionId(jsonObject.optString("professionId"));
                roleInfo.setProfession(jsonObject.optString("profession"));
                roleInfo.setFriendlist(jsonObject.optString("friendlist"));
                User.getInstance().setGameRoleInfo(MainActivity.this, roleInfo, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: the view is detached from its parent before destroy, then cleared to a
        // blank page and stripped of its clients, and the field is set to null so later calls see
        // no WebView.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // The SDK is told of destroy even when initView never ran and mWebView stayed null.
        Sdk.getInstance().onDestroy(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override below calls super first and then forwards the same event to Sdk.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the SDK started, such as login or payment screens, reach it
        // through this call.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The positive button finishes the activity; any other button leaves it open.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    MainActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
