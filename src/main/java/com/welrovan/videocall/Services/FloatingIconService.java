/*
 * Draws a tappable icon in a system overlay window while the service is started, and removes it
 * when the service is destroyed. onStartCommand adds the icon only once, and only when overlays
 * are allowed, so repeated starts never stack icons. onDestroy takes the icon down again. A tap on
 * the icon starts the launcher screen in a new task.
 */
package com.welrovan.videocall.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrovan.videocall.R;
import com.welrovan.videocall.UI.VideoCallLauncher.LauncherActivity;

/**
 * Started-only service that keeps the app's shortcut icon floating over other apps; a tap on the
 * icon opens the launcher screen.
 */
public class FloatingIconService extends Service {

    private WindowManager mWindowManager;
    private ImageView mFloatingIcon;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below Android M the overlay permission comes with the install, so only newer systems ask
        // Settings.canDrawOverlays. When the permission is denied nothing is shown, and a later
        // start command tries again.
        if (mFloatingIcon == null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            showFloatingIcon();
        }
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // never reads the intent, so a restart without one still works.
        return START_STICKY;
    }

    private void showFloatingIcon() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mFloatingIcon = new ImageView(this);
        mFloatingIcon.setImageResource(R.drawable.floating_icon);
        mFloatingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent(FloatingIconService.this, LauncherActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on, and older systems
        // use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // The icon is pinned to the top start corner and has no drag handling, so it stays there.
        params.gravity = Gravity.TOP | Gravity.START;
        mWindowManager.addView(mFloatingIcon, params);
    }

    @Override
    public void onDestroy() {
        // Skips the removal when the icon was never added, for example because the overlay
        // permission was denied at start.
        if (mFloatingIcon != null) {
            mWindowManager.removeView(mFloatingIcon);
            mFloatingIcon = null;
        }
        super.onDestroy();
    }
}
