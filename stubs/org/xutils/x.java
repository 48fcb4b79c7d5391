// Small replacement for the xUtils HTTP client (not served here): only what MainActivity calls.
package org.xutils;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }
}
