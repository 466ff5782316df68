/*
 * Checks the launch path. The splash screen asks the disclaimer screen for an answer, and that
 * answer's result code is fed back to the splash, which then either moves on to the home screen or
 * closes. Without a network, the splash instead shows an error view whose retry starts the splash
 * over. launchAndAnswer() performs the shared first half and returns the splash, so each test can
 * check what it does next.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Layout;
import android.widget.TextView;

import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.libojas.ActDisclaimer;
import com.zalratec.rahukalam.libojas.ActOtherAppAdvt;
import com.zalratec.rahukalam.splash.MySplash;

import java.time.Year;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LaunchTest extends AppTestCase {

    /** Splash, the disclaimer's answer and its result back to the splash; returns the splash. */
    private MySplash launchAndAnswer(String answer) throws InterruptedException {
        MySplash splash = start(MySplash.class);
        Intent disclaimerRequest = shadowOf(app).getNextStartedActivity();
        assertEquals(ActDisclaimer.class.getName(), disclaimerRequest.getComponent().getClassName());
        ActDisclaimer disclaimer = start(ActDisclaimer.class, disclaimerRequest);
        TextView disclaimerText = disclaimer.findViewById(R.id.textDisclaimerText);
        // The length check only asserts that substantial text was set, not its wording.
        assertTrue(disclaimerText.isShown() && disclaimerText.getText().length() > 100);
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, disclaimerText.getJustificationMode());
        // Answers are found by view tag: the tests use tag "0" to accept and tag "1" to decline.
        disclaimer.getWindow().getDecorView().findViewWithTag(answer).performClick();
        assertTrue(disclaimer.isFinishing());
        // The splash receives the disclaimer's result code as an activity result and decides from
        // it whether to continue.
        shadowOf(splash).receiveResult(disclaimerRequest, shadowOf(disclaimer).getResultCode(), null);
        return splash;
    }

    @Test
    public void firstLaunchAcceptsDisclaimerThenLaterLaunchesGoStraightHome() throws Exception {
        MySplash splash = launchAndAnswer("0");
        // Year.now() keeps the check valid in whatever year the test runs.
        assertTrue(text(splash, R.id.copyright_tv).contains(String.valueOf(Year.now().getValue())));
        assertTrue(waitFor(splash::isFinishing));
        assertEquals(RahuKaalamDetails.class.getName(), nextActivity());

        RahuKaalamDetails home = start(RahuKaalamDetails.class);
        // Starting the home screen opens the promotion screen first, which must be closed before
        // the place name is checked.
        assertEquals(ActOtherAppAdvt.class.getName(), nextActivity());
        Activity promotion = start(ActOtherAppAdvt.class);
        promotion.findViewById(R.id.btnCloseAdvt).performClick();
        assertTrue(promotion.isFinishing());
        assertTrue(waitFor(() -> text(home, R.id.txvPlaceValue).equals("New Delhi")));

        // A second launch in the same test finds the accepted answer remembered, so the splash
        // finishes and heads home without starting the disclaimer.
        MySplash second = start(MySplash.class);
        assertTrue(waitFor(second::isFinishing));
        assertEquals(RahuKaalamDetails.class.getName(), nextActivity());
    }

    @Test
    public void declineClosesTheAppAndTheNextLaunchAsksAgain() throws Exception {
        MySplash splash = launchAndAnswer("1");
        assertTrue(splash.isFinishing());
        // settle lets pending work finish, so the null check also covers anything started late.
        settle();
        assertNull(nextActivity());

        // Declining is not remembered: launchAndAnswer asserts again that the disclaimer opens.
        launchAndAnswer("0");
    }

    @Test
    public void offlineShowsTheErrorScreenWhoseRetryRestartsTheSplash() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network info and the network list are cleared, so no connectivity check
        // can find a network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).clearAllNetworks();
        MySplash splash = start(MySplash.class);
        assertTrue(texts(splash.getWindow().getDecorView()).contains(app.getString(R.string.no_internet)));
        assertNull(nextActivity());

        splash.findViewById(R.id.retry).performClick();
        assertTrue(splash.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MySplash.class.getName(), restart.getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once reconnected over Wi-Fi, the restarted splash shows its normal layout and goes on to
        // the disclaimer instead of the error view.
        MySplash restarted = start(MySplash.class, restart);
        assertTrue(restarted.findViewById(R.id.copyright_tv) != null);
        assertEquals(ActDisclaimer.class.getName(), nextActivity());
    }
}
