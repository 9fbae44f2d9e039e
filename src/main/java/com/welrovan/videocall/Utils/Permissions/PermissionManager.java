package com.welrovan.videocall.Utils.Permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Maps request codes to permission names so a result code can be turned back into its permission.
 */
public class PermissionManager {
    private SparseArray<String> mPermissions;
    private Activity mActivity;

    public static final String GET_TASKS_PERMISSION = "android.permission.GET_TASKS";
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final String PACKAGE_USAGE_STATS_PERMISSION = "android.permission.PACKAGE_USAGE_STATS";

    public static final int MY_PERMISSIONS_GET_TASKS = 2;
    public static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;

    public PermissionManager(Activity activity){
        mActivity = activity;
        mPermissions = new SparseArray<>();
        // Keys are appended out of order; the array still stores them sorted as 0, 1, 2.
        mPermissions.append(MY_PERMISSIONS_GET_TASKS, GET_TASKS_PERMISSION);
        mPermissions.append(MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS, PACKAGE_USAGE_STATS_PERMISSION);
        mPermissions.append(MY_PERMISSIONS_REQUEST_CAMERA, CAMERA_PERMISSION);
    }

    public boolean hasPermission(String permission){
        return (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void askForPermission(String permission, int requestCode){
        // When the system says a rationale should be shown, no request is made and no result will
        // arrive.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
        }
    }

    public SparseArray<String> getPermissions(){
        return mPermissions;
    }

    /**
     * Finds for which permission request code works
     * @param permission - permission of which request code we want to obtain
     * @return code of request for particular permission
     */
    public int getPermissionRequestCode(String permission){
        // Gives the position of the value within the array, or -1 when absent. With keys 0, 1 and
        // 2, position and key coincide.
        return mPermissions.indexOfValue(permission);
    }

    /**
     * Finds permission which fits the request
     * @param requestCode - request for which we want to check permission
     * @return path to specific permission
     */
    public String getPermission(int requestCode){
        // Null for a code not registered in the constructor.
        return mPermissions.get(requestCode);
    }
}
