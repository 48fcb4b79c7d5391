// Small replacement for the xUtils HTTP client (not served here): only what MainActivity calls.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final String uri;
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    /** The address with the body parameters in its query string, as a GET sends them. */
    public String getQueryUri() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder(uri);
        char separator = uri.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : bodyParams.entrySet()) {
            query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            separator = '&';
        }
        return query.toString();
    }
}
