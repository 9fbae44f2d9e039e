/*
 * Checks the background-trip counter end to end. After a start, waiting three seconds must not
 * change the count. Each leave followed by three seconds must add one and set the background flag,
 * and each comeBack must clear the flag. Once the count reaches one below
 * R.string.ad_background_frequency, a start in a fresh process must leave it at zero or below.
 */
package com.welrovan.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAdTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
    }

    @Test
    public void tripsToTheBackgroundCountUntilTheNextStartShowsAnInterstitial() throws Exception {
        Context app = AppHost.app();
        AppHost host = new AppHost();
        host.start();
        // Whatever count the first start left behind is the baseline.
        int buffer = AppInfo.getBufferForInterstitialAd(app);

        // Moving between the app's own screens is no trip to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(buffer, AppInfo.getBufferForInterstitialAd(app));

        int frequency = Integer.parseInt(app.getString(R.string.ad_background_frequency));
        // For example, a frequency of 3 and a buffer of 0 mean two trips, which leave the count at
        // 2.
        for (int trip = buffer; trip < frequency - 1; trip++) {
            host.leave();
            // Three seconds is longer than BackgroundChecker's two-second delay, so the pending
            // check has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(AppInfo.wasInBackground(app));
            host.comeBack();
            assertFalse(AppInfo.wasInBackground(app));
        }
        assertEquals(frequency - 1, AppInfo.getBufferForInterstitialAd(app));

        // The singletons are gone but the preferences stay, so the count carries into the new
        // start.
        AppHost.newProcess();
        new AppHost().start();
        assertTrue(AppInfo.getBufferForInterstitialAd(app) <= 0);
    }
}
