/*
 * Full-screen start screen that hands its lifecycle to PreloaderPresenter and leaves when the
 * presenter calls moveToNextActivity. The presenter is built in onCreate with this activity as
 * both its Context and its view, so onResume and onPause always find it set. Leaving opens the
 * launcher and finishes this screen.
 */
package com.welrovan.videocall.UI.Preloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.welrovan.videocall.R;
import com.welrovan.videocall.UI.VideoCallLauncher.LauncherActivity;

/**
 * The app's start: a loading screen shown while PreloaderPresenter prepares the data and any ad.
 */
public class PreloaderActivity extends AppCompatActivity implements IPreloaderView {

    private PreloaderPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloader);
        hideStatusBar();

        mPresenter = new PreloaderPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter does its pause work before the activity's own pause runs.
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void moveToNextActivity() {
        // Brings back a launcher screen that sent the user here instead of stacking a new one.
        startActivity(new Intent(this, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        // Finishing takes the preloader off the back stack, so Back from the launcher does not
        // land on it again.
        finish();
    }
}
