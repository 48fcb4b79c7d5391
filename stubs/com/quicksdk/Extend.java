// Stand-in for the channel sign-in and billing SDK (not served here): only what MainActivity calls.
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getParentChannelType() {
        return 0;
    }
}
