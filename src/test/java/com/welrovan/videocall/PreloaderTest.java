/*
 * Robolectric tests of the preloader, which finds the installed messengers, reads the saved lists
 * and waits for an interstitial before opening the launcher. Setting InterstitialAd.sFill to false
 * makes the ad fail to load, so the preloader must move on when its wait ends; with no network it
 * skips the wait.
 */
package com.welrovan.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.welrovan.videocall.UI.Preloader.PreloaderActivity;
import com.welrovan.videocall.UI.VideoCallLauncher.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PreloaderTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
        AppHost.installMessenger("com.skype.raider", "Skype");
        AppHost.installMessenger("org.telegram.messenger", "Telegram");
    }

    @Test
    public void startFindsTheMessengersLoadsTheSavedListsAndMovesOnToTheLauncher() throws Exception {
        AppHost.saveFile("LastOpened", ";WhatsApp");
        AppHost.saveFile("OpenRate", ";WhatsApp:2;Skype:1");

        AppHost host = new AppHost();
        // The interstitial loads while the saved lists are still being read: the preloader waits for them.
        CountDownLatch reading = new CountDownLatch(1);
        // Blocks the serial AsyncTask executor until countDown, so work queued behind it cannot
        // run and the preloader is held waiting.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                reading.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        host.tapIcon();
        // Nothing has been started while the reading is held back.
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        reading.countDown();
        Activity launcher = host.follow();
        assertEquals(Arrays.asList("LauncherActivity"), host.opened);
        assertEquals(Arrays.asList("WhatsApp", "Skype", "Telegram"), AppHost.gridLabels(launcher));
        assertEquals(Arrays.asList("WhatsApp 2 x", "Skype 1 x"), AppHost.chartRowText(launcher));
        // The first run's interstitial was shown and closed: the background count started again.
        assertFalse(AppInfo.isFirstRun(launcher));
        assertTrue(AppInfo.getBufferForInterstitialAd(launcher) <= 0);
    }

    @Test
    public void withNoAdAnswerThePreloaderMovesOnWhenItsWaitEnds() throws Exception {
        InterstitialAd.sFill = false;
        AppHost host = new AppHost();

        assertTrue(host.start() instanceof PreloaderActivity);
        // Back from another app, the preloader prepares the data again and waits anew.
        host.leave();
        assertTrue(host.comeBack() instanceof PreloaderActivity);
        // 4900 ms after coming back the preloader is still showing; 100 ms more, 5000 ms in all,
        // and it opens the launcher.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(host.follow() instanceof PreloaderActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity launcher = host.follow();
        assertTrue(launcher instanceof LauncherActivity);
        // With no LastOpened text the grid is in alphabetical order.
        assertEquals(Arrays.asList("Skype", "Telegram", "WhatsApp"), AppHost.gridLabels(launcher));
    }

    @Test
    public void backWithoutNetworkDuringTheWaitThePreloaderMovesOnWithNoAd() throws Exception {
        InterstitialAd.sFill = false;
        AppHost host = new AppHost();
        assertTrue(host.start() instanceof PreloaderActivity);

        host.leave();
        // A null active network means no connection, so on return the launcher opens at once
        // instead of the preloader.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(host.comeBack() instanceof LauncherActivity);
    }
}
