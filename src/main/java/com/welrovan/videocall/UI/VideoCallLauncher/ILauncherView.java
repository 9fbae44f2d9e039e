/*
 * Contract the launcher presenter uses to drive the launcher screen's views, dialogs and banner.
 */
package com.welrovan.videocall.UI.VideoCallLauncher;

public interface ILauncherView {
    void showAppBlockingDisabledDialog();
    void initViews();
    void closeButtonClicked();
    void setLastOpenedMessengers();
    void updateLastOpenedMessengers();
    void showBanner();
}
