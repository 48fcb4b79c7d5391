// Stand-in for the channel sign-in and billing SDK (not served here): only what MainActivity calls.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
