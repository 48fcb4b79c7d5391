// Small replacement for the WebView cache library (not served here): keeps the address and user agent it is handed.
package ren.yale.android.cachewebviewlib;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private String url;
    private String userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void loadUrl(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
