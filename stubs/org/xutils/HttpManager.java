// Small replacement for the xUtils HTTP client (not served here): only what MainActivity calls.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends each request on a worker thread and hands the answer to the callback on the main thread. */
public class HttpManager {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Returns nothing, unlike xUtils, whose get hands back a Cancelable that can stop the request.
     */
    public void get(final RequestParams params, final Callback.CommonCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try (InputStream in = new URL(params.getQueryUri()).openStream()) {
                    body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                } catch (Exception e) {
                    error = e;
                }
                final String result = body;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(failure, false);
                        }
                        callback.onFinished();
                    }
                });
            }
        });
    }
}
