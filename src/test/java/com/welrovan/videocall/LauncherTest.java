/*
 * Robolectric tests of the launcher screen, each run after setUp installs WhatsApp, Skype and
 * Telegram. A test first writes the saved LastOpened or OpenRate text it needs, then calls start()
 * and reads the toolbar, the grid of messenger cells, the chart row after them and the banner at
 * the foot of the root layout. The other tests leave the screen through the close item and the
 * back key, and follow the usage-access dialog from its first showing to its closing by each
 * button and by leaving.
 */
package com.welrovan.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welrovan.videocall.UI.VideoCallLauncher.LauncherActivity;
import com.welrovan.videocall.Utils.Permissions.PermissionManager;
import com.welrovan.videocall.Views.CustomViews.Chart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * One host per test, since JUnit builds a fresh instance of this class for every test method;
     * start() and leave() both go through it.
     */
    private AppHost mHost = new AppHost();
    private LauncherActivity mLauncher;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins with the same three installed messengers and
        // only the saved text it writes itself.
        AppHost.newProcess();
        AppHost.installMessenger("com.whatsapp", "WhatsApp");
        AppHost.installMessenger("com.skype.raider", "Skype");
        AppHost.installMessenger("org.telegram.messenger", "Telegram");
    }

    private void start() throws Exception {
        // The cast throws ClassCastException if the host lands on another activity, so every test
        // here relies on start() reaching the launcher itself.
        mLauncher = (LauncherActivity) mHost.start();
    }

    @Test
    public void showsTitleCloseItemMessengersAndTheEmptyChartSpanningTheRow() throws Exception {
        AppHost.saveFile("LastOpened", ";Telegram");
        start();

        Toolbar toolbar = mLauncher.findViewById(R.id.toolbar);
        assertEquals("Video Call Launcher", toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.x_button));
        // Telegram leads because LastOpened names it, and the rest follow alphabetically; with
        // nothing saved, as in PreloaderTest, the order is Skype, Telegram, WhatsApp.
        assertEquals(Arrays.asList("Telegram", "Skype", "WhatsApp"), AppHost.gridLabels(mLauncher));
        assertNotNull(((ImageView) AppHost.grid(mLauncher).getChildAt(0)
                .findViewById(R.id.appIconImageView)).getDrawable());

        RecyclerView grid = AppHost.grid(mLauncher);
        View chartRow = grid.getChildAt(3);
        // After the three messenger cells the chart row is child 3, and a span size of 3 makes it
        // take a whole grid row on its own.
        assertEquals(3, ((GridLayoutManager.LayoutParams) chartRow.getLayoutParams()).getSpanSize());
        // No OpenRate text is saved here, so the row holds only the empty-chart message and shows
        // the emptyChart view.
        assertEquals(Arrays.asList("No messenger has been opened yet"), AppHost.chartRowText(mLauncher));
        assertEquals(View.VISIBLE, chartRow.findViewById(R.id.emptyChart).getVisibility());

        RelativeLayout root = mLauncher.findViewById(R.id.rootView);
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        // The banner must be the root layout's last child and carry the align-parent-bottom rule.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void ranksTheTopFourAndOthersInTheListAndTheChart() throws Exception {
        // None of these names are installed, yet all are ranked; six counts total 16, the top four
        // keep their own rows and E and F, 1 each, merge into Others with 2.
        AppHost.saveFile("OpenRate", ";A:5;B:4;C:3;D:2;E:1;F:1");
        start();

        assertEquals(Arrays.asList("A 5 x", "B 4 x", "C 3 x", "D 2 x", "Others 2 x"), AppHost.chartRowText(mLauncher));
        View chartRow = AppHost.grid(mLauncher).getChildAt(3);
        assertEquals(View.GONE, chartRow.findViewById(R.id.emptyChart).getVisibility());
        // Row 4 of the ranking list is the Others row; its count text takes R.color.others, the
        // colour the chart also uses for that slice.
        TextView othersRate = ((RecyclerView) chartRow.findViewById(R.id.mostOpenedAppsRecycler))
                .getChildAt(4).findViewById(R.id.appOpenRate);
        assertEquals(mLauncher.getResources().getColor(R.color.others), othersRate.getCurrentTextColor());

        Chart chart = chartRow.findViewById(R.id.customChart);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        // One arc per row: A's sweep is 5/16 of 360, 112.5 degrees, and the Others arc is 2/16 of
        // 360, 45 degrees.
        assertEquals(5, shadowCanvas.getArcPaintHistoryCount());
        assertEquals(360f * 5 / 16, shadowCanvas.getDrawnArc(0).sweepAngle, 0.01);
        assertEquals(360f * 2 / 16, shadowCanvas.getDrawnArc(4).sweepAngle, 0.01);
        assertEquals(mLauncher.getResources().getColor(R.color.others), shadowCanvas.getDrawnArc(4).paint.getColor());
    }

    @Test
    public void closeItemAndBackKeySendTheUserHome() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(mLauncher);

        // clickMenuItem returns true only when the item is handled, and the handling must start an
        // intent in the home category.
        assertTrue(shadow.clickMenuItem(R.id.x_button));
        assertTrue(shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Down and up are both sent, so one full back press must end in a home intent with
        // ACTION_MAIN while the launcher stays unfinished.
        mLauncher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mLauncher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(mLauncher.isFinishing());
    }

    @Test
    public void usageAccessDialogAsksForThePermissionClosesAndGoesOnPause() throws Exception {
        start();

        // Without usage access the launcher asks for it as it comes to the front.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Usage access is off", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals("Allow usage access so that the app can count which messengers you open.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText());
        assertEquals("Disable", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The positive button closes the dialog and requests PACKAGE_USAGE_STATS with
        // PermissionManager's request code.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(mLauncher).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.PACKAGE_USAGE_STATS), Arrays.asList(request.requestedPermissions));
        assertEquals(PermissionManager.MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS, request.requestCode);

        // The dialog can also be shown on demand; its negative button closes it.
        mLauncher.showAppBlockingDisabledDialog();
        AppHost.settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertFalse(dialog.isShowing());

        mLauncher.showAppBlockingDisabledDialog();
        AppHost.settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Leaving the launcher while the dialog is up must dismiss it too.
        mHost.leave();
        assertFalse(dialog.isShowing());
    }
}
