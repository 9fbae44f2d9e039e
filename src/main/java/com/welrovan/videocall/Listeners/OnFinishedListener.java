/*
 * Callback with no arguments, signalling that some work has finished.
 */
package com.welrovan.videocall.Listeners;

public interface OnFinishedListener {
    void onFinished();
}
