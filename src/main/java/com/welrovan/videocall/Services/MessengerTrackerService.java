/*
 * Polls once a second for the package in the foreground and, when it matches a known messenger,
 * records that opening. onStartCommand builds the Handler and the polling Runnable once and
 * schedules it. The Runnable finds the foreground package through usage stats on Lollipop and
 * later, or through the running-task list on older systems. A match goes to
 * handleInfoAboutOpeningOfMessenger, which updates the PreviousOpenedApps, MostOpenedMessengerApps
 * and MessengerApps singletons. onDestroy stops the loop, and onTaskRemoved sends a restart
 * broadcast.
 */
package com.welrovan.videocall.Services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.welrovan.videocall.Listeners.OnFinishedListener;
import com.welrovan.videocall.Model.MessengerApp;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.Model.PreviousOpenedApps;
import com.welrovan.videocall.Utils.DataManager.FindAndSortMessengerApps;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MessengerTrackerService extends Service {

    private static final String TAG = "TRACKER_SERVICE";

    /**
     * Created on the first start command, which runs on the main thread, so every poll also runs
     * on the main thread.
     */
    private Handler mHandler;
    /**
     * Re-posts itself at the end of each run, which makes the one-second polling loop.
     */
    private Runnable blockOpeningAppRunnable;

    private FindAndSortMessengerApps mAppsFinder;
    private AlarmManager mAlarmManager;

    /**
     * Binding is not supported; the service only works through start commands.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Messenger data is prepared only when the stored list is empty and no finder exists yet.
        // The listener is empty because the polls read MessengerApps directly and pick up the list
        // once it is filled.
        if (mAppsFinder == null && MessengerApps.get(this).getMessengerApps().size() == 0){
            mAppsFinder = new FindAndSortMessengerApps(this, new OnFinishedListener() {
                @Override
                public void onFinished() {

                }
            });
            mAppsFinder.prepareMessengersData();
        }

        if (mHandler == null){
            mHandler = new Handler();
        }

        if (blockOpeningAppRunnable == null){
            blockOpeningAppRunnable = new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // The result can be null when no usage stats are returned. A null never
                        // matches, because equals(null) is false for every package name.
                        String packageOnTop = getTopActivtyFromLolipopOnwards();

                        // Packages for which isInOpenedApp returns true are skipped, so an app
                        // that stays in front is not counted again on every poll.
                        if (!PreviousOpenedApps.get(MessengerTrackerService.this).isInOpenedApp(packageOnTop)) {

                            List<MessengerApp> messengerApps = MessengerApps.get(MessengerTrackerService.this).getMessengerApps();

                            // The loop has no break, so a package listed twice would be handled
                            // twice.
                            for (MessengerApp app : messengerApps){
                                if (app.getPackageName().equals(packageOnTop)){
                                    handleInfoAboutOpeningOfMessenger(packageOnTop);
                                }
                            }
                        }
                    } else {

                        // getProcessOld may throw, for example from get(0) on an empty task list.
                        // The exception is only printed, and the loop still reschedules below.
                        try {
                            String packageOnTop = getProcessOld();

                            if (!PreviousOpenedApps.get(MessengerTrackerService.this).isInOpenedApp(packageOnTop)) {
                                List<MessengerApp> messengerModels = MessengerApps.get(MessengerTrackerService.this).getMessengerApps();

                                for (MessengerApp model : messengerModels) {
                                    if (model.getPackageName().equals(packageOnTop)) {
                                        handleInfoAboutOpeningOfMessenger(packageOnTop);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Runs after either branch, which keeps polling going whether or not a
                    // messenger matched.
                    mHandler.postDelayed(blockOpeningAppRunnable, 1000);
                }
            };
        }

        // A running loop is dropped first, so a repeated start command keeps a single loop.
        mHandler.removeCallbacks(blockOpeningAppRunnable);
        mHandler.postDelayed(blockOpeningAppRunnable , 1000);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(blockOpeningAppRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The broadcast is sent after a delay of 1000 ms. ELAPSED_REALTIME does not wake the
            // device, so the broadcast can arrive later than that if the device is asleep.
            Intent restartServiceIntent = new Intent("RestartVideoCallLauncherService");
            restartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 1 and flags 0 identify this PendingIntent.
            PendingIntent restartServicePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, restartServiceIntent, 0);

            if (mAlarmManager == null){
                mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            }
            mAlarmManager.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    restartServicePendingIntent);
        } else {
            // Below Jelly Bean the restart broadcast is sent directly
            Intent restartServiceIntent = new Intent("RestartVideoCallLauncherService");
            sendBroadcast(restartServiceIntent);
        }
    }


    /**
     * Takes the package whose stats have the latest last-used time within the past 10 seconds
     * (1000 * 10 ms). For example, entries with last-used times 1000 and 5000 give the package of
     * the 5000 entry.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public String getTopActivtyFromLolipopOnwards() {
        String topPackageName = null;
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
        if (stats != null) {
            // The TreeMap is keyed by last-used time, so lastKey is the most recent time. Entries
            // with equal times overwrite each other, and the later one in the list wins.
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
            }
        }
        // Returns null when the query gives no stats or an empty list.
        return topPackageName;
    }


    private String getProcessOld() throws Exception {

        String topPackageName = null;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the task in front.
        List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);

        if (runningTask != null) {
            ActivityManager.RunningTaskInfo taskTop = runningTask.get(0);
            ComponentName componentTop = taskTop.topActivity;
            topPackageName = componentTop.getPackageName();
        }

        return topPackageName;
    }

    /**
     * These four steps record the opening. The last-opened list is saved only after the package
     * has been moved to its front.
     */
    private void handleInfoAboutOpeningOfMessenger(String packageOnTop) {
        putOpenedMessengerToPreviousOpened(packageOnTop);
        addMessengerEntryToMostOpenedApps(packageOnTop);
        putMessengerToFrontOfLastOpenedList(packageOnTop);
        saveLastOpenedMessengersList();

    }

    private void putOpenedMessengerToPreviousOpened(String packageOnTop){
        PreviousOpenedApps.get(MessengerTrackerService.this).addPreviousApp(packageOnTop);
    }

    private void addMessengerEntryToMostOpenedApps(String packageOnTop){
        MostOpenedMessengerApps.get(MessengerTrackerService.this).appendMostOpenedApps(packageOnTop);
    }

    private void putMessengerToFrontOfLastOpenedList(String packageOnTop){
        MessengerApps.get(MessengerTrackerService.this).addLastOpenedAppName(packageOnTop);
    }

    private void saveLastOpenedMessengersList(){
        MessengerApps.get(MessengerTrackerService.this).saveLastOpenedApps();
    }
}
