/*
 * Robolectric tests of the background tracker, which polls usage stats and counts each time an
 * installed messenger comes to the front, writing counts to OpenRate and newest-first names to
 * LastOpened. bringToFront feeds a fake daily usage entry with an ever later last-used time, and
 * pollOnce moves the main looper one second and then settles. The second test follows task removal
 * through the scheduled alarm to the two services it starts.
 */
package com.welrovan.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrovan.videocall.Model.PreviousOpenedApps;
import com.welrovan.videocall.Services.FloatingIconService;
import com.welrovan.videocall.Services.MessengerTrackerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessengerTrackerServiceTest {

    /**
     * Grows by one per bringToFront, 1000 then 1001 and so on, so the newest call always carries
     * the latest last-used time.
     */
    private long mLastUsed = 1000;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
        AppHost.installMessenger("com.skype.raider", "Skype");
    }

    private void bringToFront(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) AppHost.app().getSystemService(Context.USAGE_STATS_SERVICE);
        // First and last timestamps of 0 and Long.MAX_VALUE keep the entry inside any queried time
        // window.
        shadowOf(usageStats).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setLastTimeUsed(mLastUsed++).build());
    }

    private static void pollOnce() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.settle();
    }

    @Test
    public void countsAMessengerThatComesToTheFrontOnceIgnoresOtherAppsAndForgetsItAfterFiveSeconds() throws Exception {
        AppHost.saveFile("LastOpened", ";WhatsApp");
        AppHost.saveFile("OpenRate", ";WhatsApp:1");
        // A second start command, as the restart broadcast gives a running service, adds no second poll.
        Robolectric.buildService(MessengerTrackerService.class).create().startCommand(0, 1).startCommand(0, 2);
        AppHost.settle();

        bringToFront("com.skype.raider");
        pollOnce();
        // Skype joins at 1 after WhatsApp's 1, so an equal count keeps the earlier entry first.
        assertEquals(";WhatsApp:1;Skype:1", AppHost.readFile("OpenRate"));
        String lastOpened = AppHost.readFile("LastOpened");
        assertTrue(lastOpened, lastOpened.startsWith(";Skype;"));

        // Still in front a second later, Skype is not counted again; notes is not an installed
        // messenger and is ignored.
        pollOnce();
        bringToFront("com.example.notes");
        pollOnce();
        // One poll after Skype left the front it is still remembered with a count of 1.
        assertEquals(Integer.valueOf(1), PreviousOpenedApps.get(AppHost.app()).getPreviousAppsMap().get("com.skype.raider"));
        // Four more polls make five seconds with Skype away, and neither file changes meanwhile.
        for (int second = 1; second < 5; second++) {
            pollOnce();
        }
        assertEquals(";WhatsApp:1;Skype:1", AppHost.readFile("OpenRate"));
        assertEquals(lastOpened, AppHost.readFile("LastOpened"));

        bringToFront("com.skype.raider");
        pollOnce();
        // Skype coming back after that counts as a new open, and its 2 now sorts ahead of
        // WhatsApp's 1.
        assertEquals(";Skype:2;WhatsApp:1", AppHost.readFile("OpenRate"));
    }

    @Test
    public void removingTheTaskSchedulesTheRestartThatStartsBothServices() throws Exception {
        Robolectric.buildService(MessengerTrackerService.class).create().startCommand(0, 1).get()
                .onTaskRemoved(new Intent());
        AppHost.settle();

        AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        // send() fires the alarm's PendingIntent at once instead of waiting for its trigger time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        AppHost.settle();

        // The restart starts the floating icon service first and the tracker second.
        assertEquals(FloatingIconService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
        assertEquals(MessengerTrackerService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
    }
}
