/*
 * Shows the launcher screen: a grid of messenger apps, a toolbar with a close item, an optional
 * dialog about usage access, and a banner ad at the bottom. The activity only builds its presenter
 * in onCreate; on every resume the presenter calls back initViews, setLastOpenedMessengers and
 * showBanner, so the views, the grid adapter and the ad are set up again each time. Grid clicks go
 * to the presenter, which records and opens the chosen app and then calls
 * updateLastOpenedMessengers. onPause tears down the ad and dismisses every dialog shown since
 * onCreate. Back and the close item both send the user to the home screen.
 */
package com.welrovan.videocall.UI.VideoCallLauncher;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrovan.videocall.Listeners.OnItemClickListener;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.R;
import com.welrovan.videocall.Views.Recyclers.LastOpened.LastOpenedAdapter;

import java.util.ArrayList;

public class LauncherActivity extends AppCompatActivity implements ILauncherView, OnItemClickListener {
    private static final String TAG = "SHORTCUT ACTIVITY";

    /**
     * Created lazily by showBanner, then destroyed and set to null in onPause, so each resume gets
     * a fresh ad view.
     */
    private AdView mAdView;
    private RecyclerView mLastOpenedRecycler;
    private LastOpenedAdapter mLastOpenedAdapter;
    private RelativeLayout mRootView;
    private Toolbar mToolbar;
    private LauncherPresenter mPresenter;
    /**
     * Every usage-access dialog shown since onCreate, kept so onPause can dismiss them all.
     */
    private ArrayList<Dialog> fuckingDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_video);

        fuckingDialogs = new ArrayList<>();

        // The presenter receives this activity twice: as the Activity its permission manager is
        // built from, and as the view it calls back.
        mPresenter = new LauncherPresenter(this, this);
    }

    @Override
    public void onResume(){
        super.onResume();

        // The presenter calls initViews, setLastOpenedMessengers and showBanner from here, so the
        // adapter has been created by the time this returns.
        mPresenter.onResume();

        if (mLastOpenedAdapter != null)
            mLastOpenedAdapter.updateChart();
    }

    @Override
    public void onPause(){

        // The ad view is removed from the layout as well as destroyed, because showBanner adds a
        // new one on the next resume; leaving the old one would put two banners in the root view.
        if (mAdView != null) {
            mAdView.destroy();
            mRootView.removeView(mAdView);
            mAdView = null;
        }

        for (Dialog dialog : fuckingDialogs)
            dialog.dismiss();

        mPresenter.onPause();

        super.onPause();
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            boolean returnValue;

            if (item.getItemId() == R.id.x_button) {
                closeButtonClicked();

                returnValue = true;
            } else {
               returnValue = super.onOptionsItemSelected(item);
            }

            return returnValue;
        }

        @Override
        public void onBackPressed() {
            // Back does not finish the activity; like the close item, it starts the home screen,
            // so this activity stays in its task.
            closeButtonClicked();
        }

        @Override
        public void initViews() {
            // initialize actionbar
            mToolbar = findViewById(R.id.toolbarContainer).findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            // getSupportActionBar returns the toolbar only after setSupportActionBar above has
            // run.
            getSupportActionBar().setTitle(getResources().getString(R.string.toolbar_title));

            mRootView = findViewById(R.id.rootView);

            mLastOpenedRecycler = findViewById(R.id.lastOpenedRecycler);
        }

        /**
         * Sends the user to the home screen.
         */
        @Override
        public void closeButtonClicked(){
            Intent mStartActivity = new Intent(Intent.ACTION_MAIN);
            mStartActivity.addCategory(Intent.CATEGORY_HOME);
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }

        @Override
        public void setLastOpenedMessengers() {
            // A new adapter and layout manager are created on each call, and the presenter makes
            // this call on every resume.
            mLastOpenedAdapter = new LastOpenedAdapter(this, this);
            GridLayoutManager gridManagr = new GridLayoutManager(this, 3);
            gridManagr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The item whose index equals the number of messenger apps spans all 3
                    // columns, and every other item takes one. With 5 apps, positions 0 to 4 fill
                    // a row of three and then two cells, and position 5 does not fit the one cell
                    // left, so it takes a full row of its own.
                    return position == MessengerApps.get(LauncherActivity.this).getMessengerApps().size() ? 3 : 1;
                }
            });
            mLastOpenedRecycler.setLayoutManager(gridManagr);
            mLastOpenedRecycler.setAdapter(mLastOpenedAdapter);
        }

        @Override
        public void updateLastOpenedMessengers() {
            mLastOpenedAdapter.notifyDataSetChanged();
            mLastOpenedRecycler.invalidate();
        }

        @Override
        public void showAppBlockingDisabledDialog() {
            // Both buttons get null listeners here. The positive button's real handler is attached
            // in onShow, because getButton returns the button only once the dialog is shown.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.packages_disabled_title);
            builder.setMessage(R.string.packages_disabled_message);
            builder.setPositiveButton(R.string.enable, null);
            // With a null listener, the negative button just closes the dialog and takes no other
            // action.
            builder.setNegativeButton(R.string.disable, null);

            final AlertDialog mAlertDialog = builder.create();
            mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // Replacing the button's click listener bypasses the dialog's own
                    // close-on-click, which is why this handler dismisses the dialog itself.
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Below API 21, GET_TASKS goes through the presenter's permission
                            // flow. On API 21 and 22, the usage access settings screen is opened.
                            // From API 23, PACKAGE_USAGE_STATS goes through the presenter's
                            // permission flow.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                mPresenter.tryToGetPermissionGranted(Manifest.permission.GET_TASKS);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                            } else {
                                mPresenter.tryToGetPermissionGranted(Manifest.permission.PACKAGE_USAGE_STATS);
                            }

                            dialog.dismiss();

                        }
                    });
                }
            });

            // Recorded before it is shown so that onPause can dismiss it.
            fuckingDialogs.add(mAlertDialog);
            mAlertDialog.show();
        }

        @Override
        public void showBanner() {

            if (mAdView == null) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            }

            // The listener acts once: after the first load, it paints a white background and
            // removes itself.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LauncherActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdView.setBackgroundColor(Color.WHITE);
                            mAdView.setAdListener(null);
                        }
                    });
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The banner is pinned to the bottom centre of the root RelativeLayout.
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdView.setLayoutParams(relParams);

            // Looked up again in case initViews has not yet set the root view.
            if (mRootView == null)
                mRootView = findViewById(R.id.rootView);

            mRootView.addView(mAdView);
        }

        @Override
        public void onItemClicked(int pos) {
            // pos is the adapter position, which the presenter uses as an index into the messenger
            // app list.
            mPresenter.messengerClicked(pos);
        }

}
