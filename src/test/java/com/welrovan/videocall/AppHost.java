/*
 * Drives the app under Robolectric the way a phone would. The usual order is newProcess,
 * installMessenger and saveFile to set the scene, then start, leave, comeBack or follow, with
 * settle after anything that queues work. mFront tracks the screen in front, mLauncher holds the
 * one LauncherActivity controller, and mInFront tells whether the user is in the app. grid,
 * gridLabels and chartRowText read the launcher's views after laying them out.
 */
package com.welrovan.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.Model.PreviousOpenedApps;
import com.welrovan.videocall.UI.Preloader.PreloaderActivity;
import com.welrovan.videocall.UI.VideoCallLauncher.LauncherActivity;
import com.welrovan.videocall.Utils.Ads.BackgroundChecker;
import com.welrovan.videocall.Utils.Ads.InterstitialAdCreator;
import com.welrovan.videocall.Utils.Storage.DataStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Plays the phone's part for the tests and the start example: installs messengers, starts the
 * screens the app asks for as the system would, and runs the main looper and the app's AsyncTasks.
 */
public class AppHost {

    /**
     * follow opens a started intent only when its component names this package.
     */
    public static final String PACKAGE = "com.welrovan.videocall";

    /**
     * When the user has left, this still holds the last screen that was in front, so comeBack can
     * restart it.
     */
    private ActivityController<? extends Activity> mFront;
    /**
     * Reused whenever the app asks for the launcher again, so the launcher keeps one instance, as
     * FLAG_ACTIVITY_REORDER_TO_FRONT makes the system do.
     */
    private ActivityController<? extends Activity> mLauncher;
    /**
     * False after leave, so open does not pause a screen that is already stopped.
     */
    private boolean mInFront;
    /** The simple names of the screens opened after the first, in order. */
    public final List<String> opened = new ArrayList<>();

    /** A new process of the app: its singletons go, its files and preferences stay. */
    public static void newProcess() throws Exception {
        // Only static fields whose type is the class itself are cleared, which is each class's
        // lazily created instance. The next get() builds a fresh one. Files and SharedPreferences
        // are left alone.
        Class<?>[] singletons = {MessengerApps.class, MostOpenedMessengerApps.class, PreviousOpenedApps.class,
                DataStorage.class, InterstitialAdCreator.class, BackgroundChecker.class};
        for (Class<?> c : singletons) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        InterstitialAd.sFill = true;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installMessenger(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        // Registers a launchable main activity named <package>.Main with the MAIN and LAUNCHER
        // filter, so package-manager queries for launcher activities find the messenger.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** A file of the app's storage folder, as an earlier run of the app saved it. */
    public static void saveFile(String name, String content) throws Exception {
        File folder = new File(app().getFilesDir(), "Messenger Shortcut");
        // mkdirs creates the folder when it is missing, and Files.write replaces any existing file
        // of that name.
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), content.getBytes("UTF-8"));
    }

    public static String readFile(String name) throws Exception {
        File file = new File(new File(app().getFilesDir(), "Messenger Shortcut"), name);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Waits for the app's AsyncTasks and runs the main looper until both are idle. */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Loops because each side can feed the other: a finished task may post to the looper, and
        // a looper message may start a new task. It returns only when both are quiet in the same
        // pass.
        while (true) {
            // The app's AsyncTasks run one after another: this one runs after all of them.
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await();
            if (main.isIdle()) return;
            main.idle();
        }
    }

    /** Taps the app's icon in the phone's launcher. */
    public Activity start() throws Exception {
        tapIcon();
        return follow();
    }

    /** Taps the app's icon and leaves the app's AsyncTasks unfinished. */
    public void tapIcon() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PACKAGE, PreloaderActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start, postCreate, resume and visible, like a cold start from the
        // icon. AsyncTasks begun there are not waited for.
        mFront = Robolectric.buildActivity(PreloaderActivity.class, main).setup();
        mInFront = true;
    }

    /** Opens each screen of the app that the app asks for, until it asks for none; returns the one in front. */
    public Activity follow() throws Exception {
        settle();
        Intent next;
        // Stops at the first intent with no component or for another app, such as a messenger
        // launch, and leaves that intent queued.
        while ((next = shadowOf(app()).peekNextStartedActivity()) != null && next.getComponent() != null
                && PACKAGE.equals(next.getComponent().getPackageName())) {
            // Consumes the intent that was peeked, so the next pass sees the one after it.
            shadowOf(app()).getNextStartedActivity();
            open(next);
            settle();
        }
        return mFront.get();
    }

    private void open(Intent intent) throws Exception {
        // The previous screen is paused before the new one appears and stopped only after the new
        // one has resumed, the order the system uses. A screen that has called finish() is also
        // destroyed.
        ActivityController<? extends Activity> previous = mInFront ? mFront : null;
        if (previous != null) previous.pause();
        String screen = intent.getComponent().getClassName();
        opened.add(Class.forName(screen).getSimpleName());
        // Brings the existing launcher back through restart and resume, so its fields survive
        // instead of a second launcher being created.
        if (screen.equals(LauncherActivity.class.getName()) && mLauncher != null) {
            mFront = mLauncher.restart().resume();
        } else {
            mFront = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup();
            // The first launcher built is remembered for later reuse.
            if (mFront.get() instanceof LauncherActivity) mLauncher = mFront;
        }
        mInFront = true;
        if (previous != null) previous.stop();
        if (previous != null && previous.get().isFinishing()) previous.destroy();
    }

    /** The user leaves the app for the home screen or another app. */
    public void leave() {
        // Acts like pressing Home: the screen is paused, then stopped. mFront is kept so comeBack
        // restarts the same screen.
        mFront.pause().stop();
        mInFront = false;
    }

    /** The user comes back to the screen that was in front. */
    public Activity comeBack() throws Exception {
        // follow runs afterwards because resuming may make the app ask for another screen.
        mFront.restart().resume();
        mInFront = true;
        return follow();
    }

    public static RecyclerView grid(Activity launcher) {
        RecyclerView grid = launcher.findViewById(R.id.lastOpenedRecycler);
        View root = launcher.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 1080 by 4000 pixels so the RecyclerView
        // has a size and attaches its rows; without this, getChildCount can be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** The labels of the grid's messenger cells, in order. */
    public static List<String> gridLabels(Activity launcher) {
        List<String> labels = new ArrayList<>();
        RecyclerView grid = grid(launcher);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.appTitleTextView);
            // Rows without appTitleTextView, such as the chart row, are skipped.
            if (title != null) labels.add(title.getText().toString());
        }
        return labels;
    }

    /** What the chart row says: the empty text, or each ranked line as "name N x". */
    public static List<String> chartRowText(Activity launcher) {
        List<String> lines = new ArrayList<>();
        RecyclerView grid = grid(launcher);
        // Takes the chart row to be the grid's last child.
        View row = grid.getChildAt(grid.getChildCount() - 1);
        TextView empty = row.findViewById(R.id.emptyChartText);
        // Each part is read only when visible, so the result holds the empty text, the ranked
        // lines, or both if both show.
        if (empty.getVisibility() == View.VISIBLE) lines.add(empty.getText().toString());
        RecyclerView ranked = row.findViewById(R.id.mostOpenedAppsRecycler);
        for (int i = 0; ranked.getVisibility() == View.VISIBLE && i < ranked.getChildCount(); i++) {
            View line = ranked.getChildAt(i);
            // Each line joins the title text and the open-rate text with one space.
            lines.add(((TextView) line.findViewById(R.id.mostOpenedAppTitle)).getText() + " "
                    + ((TextView) line.findViewById(R.id.appOpenRate)).getText());
        }
        return lines;
    }
}
