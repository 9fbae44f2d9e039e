/*
 * Keeps per-app open counts as strings of the form label:count and turns them into a short list
 * for display. appendMostOpenedApps loads the strings from storage if needed, bumps or adds the
 * entry for a package, moves a bumped entry up past lower counts, saves the list in the background
 * and raises a needs-update flag in AppInfo. makeMostOpenedAppsReadyToDisplay rebuilds the display
 * list only while that flag is set or no list exists yet, then clears it. The total open rate is
 * recomputed during that rebuild.
 */
package com.welrovan.videocall.Model;

import android.content.Context;

import com.welrovan.videocall.AppInfo;
import com.welrovan.videocall.Utils.Storage.BgLoaderSaver;
import com.welrovan.videocall.Utils.Storage.DataStorage;

import java.util.ArrayList;

public class MostOpenedMessengerApps {

    private static MostOpenedMessengerApps sMostOpenedMessengerApps;
    private Context mContext;
    /**
     * Sum of all counts seen by the last rebuild, including those folded into Others; reset to 0
     * at each rebuild.
     */
    private int mTotalOpenRate = 0;

    /**
     * Entries of the form label:count; null until loaded from storage or passed to
     * initMostOpenedApps.
     */
    private ArrayList<String> mMostOpenedAppsInStringArray;
    /**
     * Up to four apps plus an Others entry, rebuilt in place by prepareMostOpenedAppsToDisplay.
     */
    private ArrayList<MessengerApp> mMostOpenedReadyToDisplay;

    private MostOpenedMessengerApps(Context context) {
        mContext = context;
    }

    public static MostOpenedMessengerApps get(Context context) {
        if (sMostOpenedMessengerApps == null) {
            sMostOpenedMessengerApps = new MostOpenedMessengerApps(context.getApplicationContext());
        }
        return sMostOpenedMessengerApps;
    }

    /**
     * Adopts the given list by reference and drops every entry without a colon-separated count, so
     * later reads of tokens[1] find one. E.g. [Chat:3, Mail] becomes [Chat:3].
     */
    public void initMostOpenedApps(ArrayList<String> mostOpenedApps) {
        mMostOpenedAppsInStringArray = mostOpenedApps;
        // Iterates over a copy because entries are removed from the adopted list during the loop.
        for (String s : new ArrayList<>(mMostOpenedAppsInStringArray)) {
            String[] tokens = s.split(":");
            if (tokens.length < 2) {
                mMostOpenedAppsInStringArray.remove(s);
            }
        }
    }

    public void appendMostOpenedApps(String topPackage) {
        // Load first so the update never sees a null list; save after so the stored list includes
        // this increment.
        getReadyMostOpenedInStringArray();
        updateMostOpenedAppsInStringArray(topPackage);
        saveMostOpenedAppsStringArray();
        // Marks the cached display list as stale.
        AppInfo.setMostOpenedNeedsUpdate(mContext, true);
    }

    public void makeMostOpenedAppsReadyToDisplay() {
        // Prepare most opened apps (or create if not created yet) only when needed
        if (mMostOpenedReadyToDisplay != null && !AppInfo.doesMostOpenedNeedsUpdate(mContext)) {
            return;
        }
        // Make sure most opened apps strings are loaded
        if (mMostOpenedAppsInStringArray == null) {
            loadMostOpenedAppsInStringArray();
        }
        prepareMostOpenedAppsToDisplay();
    }

    public ArrayList<MessengerApp> getMostOpenedAppsToDisplay() {
        return mMostOpenedReadyToDisplay;
    }

    private void getReadyMostOpenedInStringArray() {
        if (mMostOpenedAppsInStringArray == null) {
            loadMostOpenedAppsInStringArray();
        }
    }

    private void loadMostOpenedAppsInStringArray() {
        mMostOpenedAppsInStringArray = DataStorage.get(mContext).getDataList(
                "Messenger Shortcut", "OpenRate");
    }

    private void updateMostOpenedAppsInStringArray(String messengerPackage) {
        // Entries are keyed by app label, not package name, so two packages with the same label
        // share one count.
        String messengerAppName = MessengerApps.getAppName(mContext, messengerPackage);
        int topPackagePos = getPosOfTopPackage(messengerAppName);
        if (isPackageAlreadyInStringArray(topPackagePos)) {
            increaseOpenRateOfItem(topPackagePos);
            // Only an incremented entry can rise above its neighbours, so only it is re-sorted; a
            // new entry starts at 1 and is appended at the end.
            sortMostOpenedAppsStringArray(topPackagePos);
        } else {
            addNewItemToMostOpenedAppsStringArray(messengerAppName);
        }
    }

    private int getPosOfTopPackage(String messengerAppName) {
        int packagePosition = -1;
        for (int i = 0; i < mMostOpenedAppsInStringArray.size(); i++) {
            // Compares the label part before the first colon; returns the first match or -1.
            String appNameToFind = mMostOpenedAppsInStringArray.get(i).split(":")[0];
            if (messengerAppName.equals(appNameToFind)) {
                packagePosition = i;
                break;
            }
        }
        return packagePosition;
    }

    private boolean isPackageAlreadyInStringArray(int packagePosition) {
        return (packagePosition != -1);
    }

    private void increaseOpenRateOfItem(int pos) {
        String appToIncreaseString = mMostOpenedAppsInStringArray.get(pos);
        String[] tokens = appToIncreaseString.split(":");
        int openRate = Integer.parseInt(tokens[1]);
        openRate++;
        // Replaces the entry in place so it stays at pos for the following sort.
        mMostOpenedAppsInStringArray.remove(pos);
        mMostOpenedAppsInStringArray.add(pos, formatMostOpenedAppToFitStringArray(tokens[0], openRate));
    }

    private void addNewItemToMostOpenedAppsStringArray(String messengerAppName) {
        mMostOpenedAppsInStringArray.add(formatNewAppToFitMostOpenedStringArray(messengerAppName));
    }

    private void sortMostOpenedAppsStringArray(int pos) {
        int newPos = getNewPos(pos);

        if (newPos != pos) {
            String appToMove = mMostOpenedAppsInStringArray.get(pos);
            // Inserting at newPos (below pos) shifts the old copy to pos + 1, which is then
            // removed. E.g. [A:5, B:3, C:4] at pos 2: C goes in at 1 giving [A:5, C:4, B:3, C:4],
            // then index 3 is removed.
            mMostOpenedAppsInStringArray.add(newPos, appToMove);
            mMostOpenedAppsInStringArray.remove(pos + 1);
        }
    }

    /**
     * Walks upward from pos while earlier counts are strictly lower and returns the highest index
     * reached; an equal count stops the walk. E.g. [A:5, B:3, C:4] at pos 2 gives 1.
     */
    private int getNewPos(int pos) {
        int newPos = pos;
        String appToSortString = mMostOpenedAppsInStringArray.get(pos);
        String[] appTokens = appToSortString.split(":");
        int appOpenRate = Integer.parseInt(appTokens[1]);
        for (int i = pos - 1; i >= 0; i--) {
            String previousApp = mMostOpenedAppsInStringArray.get(i);
            String[] previousAppTokens = previousApp.split(":");
            if (Integer.parseInt(previousAppTokens[1]) >= appOpenRate) {
                break;
            }
            newPos = i;
        }
        return newPos;
    }

    /**
     * Returns format: <app_name>:<open_rate>
     * @param appName
     * @param openRate
     * @return formatted string
     */
    private String formatMostOpenedAppToFitStringArray(String appName, int openRate) {
        return appName + ":" + openRate;
    }

    /**
     * Returns format: <app_name>:<initial_open_rate>
     * @param appName
     * @return formatted string
     */
    private String formatNewAppToFitMostOpenedStringArray(String appName) {
        int defaultFirstOpenRate = 1;
        return appName + ":" + Integer.toString(defaultFirstOpenRate);
    }

    private void saveMostOpenedAppsStringArray() {
        // Saves the current list in the background under the same OpenRate key it is loaded from.
        new BgLoaderSaver(mContext, "OpenRate", mMostOpenedAppsInStringArray).execute();
    }

    /**
     * The first four valid entries become their own display items; every later entry's count goes
     * into one Others item, appended when the final index is reached. With four or fewer entries
     * no Others item is added. Each countless entry met within the top slice widens that slice by
     * one.
     */
    private void prepareMostOpenedAppsToDisplay() {
        int maxMostOpenedAppsToDisplayExcludingOthers = 4;
        MessengerApp others = new MessengerApp();
        others.setAppName("Others");
        int othersOpenRate = 0;
        int mostOpenedAppsInStringArraySize = mMostOpenedAppsInStringArray.size();
        initClearMostOpenedReadyToDisplay();

        for (int i = 0; i < mostOpenedAppsInStringArraySize; i++) {
            if (i < maxMostOpenedAppsToDisplayExcludingOthers) {
                // Only display entries that contain an open rate
                MessengerApp mostOpenedApp = createMostOpenedFromString(mMostOpenedAppsInStringArray.get(i));
                if (mostOpenedApp != null) {
                    mMostOpenedReadyToDisplay.add(createMostOpenedFromString(mMostOpenedAppsInStringArray.get(i)));
                    mTotalOpenRate += mostOpenedApp.getOpenRate();
                } else {
                    // Skip the invalid entry and allow one more app to be displayed
                    maxMostOpenedAppsToDisplayExcludingOthers++;
                }
            } else {
                // Add the rest Messenger apps rates into others opened rate
                String[] tokens = mMostOpenedAppsInStringArray.get(i).split(":");
                // Entries without a count are skipped here but still reach the final-index check
                // below.
                if (tokens.length > 1) {
                    int anotherOpenRate = Integer.parseInt(tokens[1]);
                    othersOpenRate += anotherOpenRate;
                    mTotalOpenRate += anotherOpenRate;
                }

                // Others is added only when the last entry falls in this branch, i.e. only when
                // more entries exist than the top slice holds.
                if (isLastMostOpenedApp(i, (mostOpenedAppsInStringArraySize - 1))) {
                    others.setOpenRate(othersOpenRate);
                    mMostOpenedReadyToDisplay.add(others);
                }
            }
        }
        // Clearing the flag lets the next makeMostOpenedAppsReadyToDisplay reuse this list until
        // appendMostOpenedApps sets it again.
        AppInfo.setMostOpenedNeedsUpdate(mContext, false);
    }

    /**
     * Reuses the existing list object, so references handed out earlier by
     * getMostOpenedAppsToDisplay see the new contents.
     */
    private void initClearMostOpenedReadyToDisplay() {
        if (mMostOpenedReadyToDisplay == null) {
            mMostOpenedReadyToDisplay = new ArrayList<>();
        } else {
            mMostOpenedReadyToDisplay.clear();
        }
        mTotalOpenRate = 0;
    }

    private MessengerApp createMostOpenedFromString(String messengerApp) {
        String[] tokens = messengerApp.split(":");
        MessengerApp app = new MessengerApp();
        // Entries without an open rate yield no app
        if (tokens.length > 1) {
            app.setAppName(tokens[0]);
            app.setOpenRate(Integer.parseInt(tokens[1]));
        } else {
            app = null;
        }
        return app;
    }

    private boolean isLastMostOpenedApp(int iterator, int maxSize) {
        return iterator == maxSize;
    }

    /**
     * Holds 0 until the first rebuild, and after that the value from the most recent one.
     */
    public int getTotalOpenRate() {
        return mTotalOpenRate;
    }

}
