/*
 * Callbacks, one per stage, reporting progress of loading installed apps, open rates and sort
 * orders.
 */
package com.welrovan.videocall.Listeners;

public interface OnSearchingForAppsListener {
    void onFinishedFindingInstalledApps();
    void onPreparedMostOpenedApps();
    void onFinishedLoadingOpenRates();
    void onFinishedLoadingLastOpenedApps();
    void onFinishedSortingByAlphabet();
}
