package com.welrovan.videocall.Model;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remembers recently left packages, each with a tick counter. An entry ages by one on every
 * isInOpenedApp call that reports another package.
 */
public class PreviousOpenedApps {
    private static final String TAG = "LOCKER_SERVICE_PREViOUS";
    private static PreviousOpenedApps sPreviousOpenedApps;
    private Context mContext;

    private HashMap<String, Integer> mPreviousAppsMap;

    private PreviousOpenedApps(Context context) {
        mContext = context;
        mPreviousAppsMap = new HashMap<>();
    }

    public static PreviousOpenedApps get(Context context) {
        if (sPreviousOpenedApps == null) {
            sPreviousOpenedApps = new PreviousOpenedApps(context.getApplicationContext());
        }
        return sPreviousOpenedApps;
    }

    public HashMap<String, Integer> getPreviousAppsMap() {
        return mPreviousAppsMap;
    }

    /**
     * Starts or restarts the package's counter at zero.
     */
    public void addPreviousApp(String packageName) {
        mPreviousAppsMap.put(packageName, 0);
    }

    /**
     * A null topPackage stops the loop before any entry ages and returns false. The other entries
     * still age even when the top package is found. An entry added at zero is dropped on the fifth
     * call reporting another package, once its counter has reached 4.
     */
    public boolean isInOpenedApp(String topPackage) {
        int maxTimeToKeepPreviousAppInMemorySeconds = 4;

        // Return value whether the top package is in opened apps list
        boolean isInOpenedApp = false;
        // Iterate through all opened apps and keep track of each app's time since last top
        Iterator<Map.Entry<String, Integer>> it = mPreviousAppsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = it.next();
            if (topPackage == null) {
                break;
            } else if (topPackage.equals(pair.getKey())) {
                // Reinitialize the time since opened
                pair.setValue(0);
                // If the app is found in the list of previous apps, therefore it is opened before
                isInOpenedApp = true;
                // Stop once the map is empty
                if (mPreviousAppsMap.size() == 0) return isInOpenedApp;
            } else {
                // Check for time since opened
                int timeSinceOpened = pair.getValue();
                // If the time since opened is over the set maximum time, remove from entries
                if (timeSinceOpened >= maxTimeToKeepPreviousAppInMemorySeconds) {
                    it.remove();
                } else {
                    // Increase the time since opened by 1
                    pair.setValue(timeSinceOpened + 1);
                }
            }
            Log.d(TAG, pair.getKey() + " = " + pair.getValue());
        }
        return isInOpenedApp;
    }
}
