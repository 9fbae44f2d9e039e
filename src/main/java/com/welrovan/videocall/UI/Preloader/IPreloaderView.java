/*
 * Defines the callbacks PreloaderPresenter uses to drive the splash screen.
 */
package com.welrovan.videocall.UI.Preloader;

public interface IPreloaderView {
    void hideStatusBar();


    void moveToNextActivity();
}
