/*
 * Robolectric tests of tapping a messenger in the launcher grid: the tap starts the messenger's
 * main activity, moves it to the front of the grid and adds one to its count. The result must
 * still show after leaving and coming back, and after a new process.
 */
package com.welrovan.videocall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenMessengerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
        AppHost.installMessenger("com.skype.raider", "Skype");
    }

    private static Intent tap(Activity launcher, int cell) throws Exception {
        // Clicks the cell's container, settles, and returns the next activity the app started.
        AppHost.grid(launcher).getChildAt(cell).findViewById(R.id.itemLastOpenedContainer).performClick();
        AppHost.settle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void tapMovesTheMessengerFirstCountsItLaunchesItAndSurvivesARestart() throws Exception {
        AppHost host = new AppHost();
        Activity launcher = host.start();
        assertEquals(Arrays.asList("Skype", "WhatsApp"), AppHost.gridLabels(launcher));

        // Cell 1 is WhatsApp, since the grid reads Skype, WhatsApp before the tap.
        Intent launch = tap(launcher, 1);
        // The package may be set on the intent itself or only on its component; either passes.
        assertEquals("com.whatsapp", launch.getPackage() != null ? launch.getPackage() : launch.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        host.leave();
        launcher = host.comeBack();
        assertEquals(Arrays.asList("WhatsApp", "Skype"), AppHost.gridLabels(launcher));
        assertEquals(Arrays.asList("WhatsApp 1 x"), AppHost.chartRowText(launcher));

        AppHost.newProcess();
        launcher = new AppHost().start();
        assertEquals(Arrays.asList("WhatsApp", "Skype"), AppHost.gridLabels(launcher));
        assertEquals(Arrays.asList("WhatsApp 1 x"), AppHost.chartRowText(launcher));
    }

    @Test
    public void countOfTheMostOpenedGrowsAfterAReload() throws Exception {
        AppHost.saveFile("OpenRate", ";WhatsApp:2;Skype:1");
        AppHost host = new AppHost();
        Activity launcher = host.start();

        // WhatsApp, already most opened at 2, goes to 3 with this tap.
        tap(launcher, 1);
        host.leave();
        // Cleared so that only the activities opened on coming back are compared.
        host.opened.clear();
        launcher = host.comeBack();

        // The changed count sends the launcher to the preloader, which returns to it once.
        assertEquals(Arrays.asList("PreloaderActivity", "LauncherActivity"), host.opened);
        assertEquals(Arrays.asList("WhatsApp 3 x", "Skype 1 x"), AppHost.chartRowText(launcher));
        assertEquals(";WhatsApp:3;Skype:1", AppHost.readFile("OpenRate"));
    }
}
