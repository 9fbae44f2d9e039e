/*
 * Follows the floating icon through its life. With overlays denied, the service adds no view. With
 * overlays allowed, leaving the launcher starts FloatingIconService, and the started service adds
 * one ImageView to the window manager. A tap on the icon asks for LauncherActivity in a new task.
 * Following that intent back to the launcher records a stop of the service, and destroying the
 * service removes the view. Services do not run by themselves here, so the test builds the service
 * from the recorded start intent.
 */
package com.welrovan.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrovan.videocall.Services.FloatingIconService;
import com.welrovan.videocall.UI.VideoCallLauncher.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
    }

    /**
     * Only ImageViews are counted, so any other views held by the shadow window manager are
     * ignored.
     */
    private static List<View> floatingIcons() {
        WindowManager windowManager = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> icons = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof ImageView) icons.add(view);
        }
        return icons;
    }

    /**
     * Drains the queue of recorded started services and returns the last one, or null when the
     * queue is empty.
     */
    private static Intent lastStartedService() {
        Intent last = null;
        for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void iconShowsWhenTheLauncherLeavesOpensItOnATapAndGoesWhenItComesBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // A service built directly while overlays are denied must add nothing.
        Robolectric.buildService(FloatingIconService.class).create().startCommand(0, 1);
        assertEquals(0, floatingIcons().size());

        ShadowSettings.setCanDrawOverlays(true);
        AppHost host = new AppHost();
        host.start();
        // Throws away services started during start, so the next read sees only the one from
        // leave.
        lastStartedService();
        host.leave();
        Intent started = lastStartedService();
        assertEquals(FloatingIconService.class.getName(), started.getComponent().getClassName());
        // The start intent is only recorded; building the service with it runs onStartCommand for
        // real.
        ServiceController<FloatingIconService> service = Robolectric.buildService(FloatingIconService.class, started)
                .create().startCommand(0, 1);
        assertEquals(1, floatingIcons().size());

        floatingIcons().get(0).performClick();
        Intent open = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Opening the launcher again must record a stop of the service. The stop is only recorded,
        // not run, so the test destroys the service itself to remove the icon.
        assertTrue(host.follow() instanceof LauncherActivity);
        Intent stopped = shadowOf(AppHost.app()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(FloatingIconService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertEquals(0, floatingIcons().size());
    }
}
