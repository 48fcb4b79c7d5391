/*
 * Launches the app with the same helpers as MainActivityTest and writes each step to standard
 * output. It starts a LoginServer, prints every dialog shown at launch and accepts the latest one.
 * It then waits up to 10 s for any address containing uid= and reports whether the background
 * layout is still shown. There is no @After hook here, so the server is stopped by hand at the
 * end.
 */
package com.norteno.wsdyx.legend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import loginserver.LoginServer;

/** Starts the app as a user would and prints what the screen shows (README: "Start"); not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LoginServer server = MainActivityTest.startLoginStandIn();
        Activity activity = MainActivityTest.launch().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The cast holds for the dialogs shown at launch, because both the loading
            // ProgressDialog and the consent dialog are AlertDialogs.
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + shown.getTitle() + " " + shown.getMessage());
        }
        MainActivityTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        System.out.println("privacy dialog agreed");
        WebView webView = activity.findViewById(R.id.mWebview);
        // Prints null if no page loaded within 10 s, since awaitPage returns the last address it
        // saw or null.
        System.out.println("game page: " + MainActivityTest.awaitPage(webView, "uid=", 10000));
        System.out.println("background shows: " + activity.findViewById(R.id.rl_bg_image).isShown());
        server.stop();
    }
}
