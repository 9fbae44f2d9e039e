/*
 * Example run for the start command. It starts a new process with WhatsApp, Skype and Telegram
 * installed, taps the app's icon once, then prints the screen in front, its action bar title, the
 * grid labels and the chart row lines to standard output. It asserts nothing, so it passes
 * whatever the screen shows.
 */
package com.welrovan.videocall;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's example (mvn -B test -Dtest=AppStart): installs three messengers, taps the
 * app's icon and prints what the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
        AppHost.installMessenger("com.skype.raider", "Skype");
        AppHost.installMessenger("org.telegram.messenger", "Telegram");

        // start() follows every screen the app opens and returns the one in front. The cast
        // requires that screen to be an AppCompatActivity, for getSupportActionBar.
        AppCompatActivity launcher = (AppCompatActivity) new AppHost().start();

        System.out.println("Screen: " + launcher.getClass().getSimpleName());
        System.out.println("Title: " + launcher.getSupportActionBar().getTitle());
        for (String label : AppHost.gridLabels(launcher)) {
            System.out.println("Grid: " + label);
        }
        for (String line : AppHost.chartRowText(launcher)) {
            System.out.println("Chart row: " + line);
        }
    }
}
