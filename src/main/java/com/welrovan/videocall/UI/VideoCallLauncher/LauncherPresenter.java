/*
 * Coordinates the launcher screen. On each resume it checks usage access, starts the preloader
 * when the messenger data is not ready, has the view build its grid and banner, and makes sure the
 * tracker service runs. It passes the application context to its parent and launches activities
 * from mContext with FLAG_ACTIVITY_NEW_TASK, while its PermissionManager is built from the
 * activity itself. Clicks arrive as grid positions; the presenter records the app as last opened,
 * and also as most opened when the stored usage-stats flag is off, then launches it by package
 * name.
 */
package com.welrovan.videocall.UI.VideoCallLauncher;

import android.Manifest;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welrovan.videocall.AppInfo;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.Services.MessengerTrackerService;
import com.welrovan.videocall.UI.Preloader.PreloaderActivity;
import com.welrovan.videocall.Utils.Permissions.PermissionManagement;
import com.welrovan.videocall.Utils.Permissions.PermissionManager;
import com.welrovan.videocall.Utils.PresenterCentral.FloatingIconPresenter;

import java.util.List;

public class LauncherPresenter extends FloatingIconPresenter implements PermissionManagement {

    private static final String TAG = "HOVNO";

    private ILauncherView mView;
    private PermissionManager mPermissionManager;

    public LauncherPresenter(Activity activity, ILauncherView view){
        super(activity.getApplicationContext());
        mView = view;
        mPermissionManager = new PermissionManager(activity);
    }

    @Override
    public void onResume(){

        // On the first run the check always happens, and AppInfo.wasFirstRun is then called. On
        // later runs it repeats only when the app came back from the background and no
        // interstitial ad is showing.
        if (AppInfo.isFirstRun(mContext)) {
            checkNeededPermissions();
            AppInfo.wasFirstRun(mContext);
        } else if (AppInfo.wasInBackground(mContext) && !AppInfo.isShowingInterstitalAd(mContext)) {
            checkNeededPermissions();
        }

        super.onResume();

        // If either data set is missing or the most-opened list needs a refresh, the interstitial
        // buffer is lowered by one and the preloader is started. Execution still continues below,
        // so the views are set up either way.
        if (!areDataReady() || AppInfo.doesMostOpenedNeedsUpdate(mContext)) {
            AppInfo.setBufferForInterstitialAd(mContext, AppInfo.getBufferForInterstitialAd(mContext) - 1);
            // The intent carries FLAG_ACTIVITY_NEW_TASK so it can be started from a context that
            // is not an Activity.
            mContext.startActivity(new Intent(mContext, PreloaderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // These calls run on every resume, after the permission check, so the view rebuilds its
        // toolbar, grid adapter and banner each time.
        mView.initViews();
        mView.setLastOpenedMessengers();
        mView.showBanner();

        startMessengerTrackerService();
    }

    public void messengerClicked(int pos) {

        // When the stored usage-stats flag is off, the click itself is appended to the most-opened
        // list by package name.
        if (!AppInfo.hasPackageStatPerm(mContext))
            MostOpenedMessengerApps.get(mContext).appendMostOpenedApps(MessengerApps.get(mContext).getMessengerApps().get(pos).getPackageName());

        // The last-opened list is updated and saved before the view refreshes, so the grid redraws
        // from the saved state before the messenger is launched.
        MessengerApps.get(mContext).addLastOpenedAppName(pos);
        MessengerApps.get(mContext).saveLastOpenedApps();
        mView.updateLastOpenedMessengers();

        openMessenger(pos);
    }

    public void openMessenger(int pos) {
        // The boolean from openApp is not checked here, so a package with no launch intent simply
        // opens nothing.
        openApp(mContext, MessengerApps.get(mContext).getMessengerApps().get(pos).getPackageName());
    }


    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; the method then returns false without starting anything.
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
        return true;
    }

    private boolean areDataReady() {
        // Both conditions must hold: the last-opened list is loaded and the most-opened list
        // exists. A null most-opened list counts as not ready.
        return MessengerApps.get(mContext).isLastOpenedAppsLoaded() && MostOpenedMessengerApps.get(mContext).getMostOpenedAppsToDisplay() != null;
    }


    /**
     * Skontrolujeme, ci uzivatel povolil aplikacii pozit nejake potrebne veci
     */
    @Override
    public void checkNeededPermissions() {
        // Below 21 this asks for GET_TASKS. From 21 it shows the dialog when usage stats access is
        // missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            tryToGetPermissionGranted(Manifest.permission.GET_TASKS);
        else if (!isPackageUsageStatsGrantedOnL())
            mView.showAppBlockingDisabledDialog();
    }

    @Override
    public void tryToGetPermissionGranted(String dangerousPermission) {
        // If the permission is already held, permissionGranted is called at once with the same
        // request code that a request would use.
        if (mPermissionManager.hasPermission(dangerousPermission)) {
            permissionGranted(mPermissionManager.getPermissionRequestCode(dangerousPermission));
        } else {
            mPermissionManager.askForPermission(dangerousPermission,
                    mPermissionManager.getPermissionRequestCode(dangerousPermission));
        }
    }

    @Override
    public void permissionGranted(int requestCode) {

    }

    @Override
    public void permissionDenied(int requestCode) {

    }

    /**
     * Zistime, ci na Android 5 je zapnuty access k app stats
     * @return true, if enabled
     */
    private boolean isPackageUsageStatsGrantedOnL(){
        UsageStatsManager usageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        // Daily stats from time 0 to now are requested. The list comes back empty when usage
        // access is not granted, so emptiness decides the result, which is also stored with
        // setPackageStatPerm.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());

        if (!queryUsageStats.isEmpty()) {
            AppInfo.setPackageStatPerm(mContext, true);
        } else {
            AppInfo.setPackageStatPerm(mContext, false);
        }

        return !queryUsageStats.isEmpty();
    }


    private void startMessengerTrackerService() {

        // Starts the tracker only if it is not already running, so repeated resumes do not start
        // it again.
        if (!AppInfo.isMyServiceRunning(MessengerTrackerService.class, mContext)) {
            //Odstartujeme MessengetTrackerService
            Intent trackerService = new Intent(mContext, MessengerTrackerService.class);
            trackerService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startService(trackerService);
        }
    }
}
