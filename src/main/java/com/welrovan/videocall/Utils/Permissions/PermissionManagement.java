package com.welrovan.videocall.Utils.Permissions;

/**
 * Contract for screens that request runtime permissions and react to the result by request code.
 */
public interface PermissionManagement {

    /**
     * tries to get permission if not granted already
     * @param permission - string that indicates we need GET_TASKS permission
     */
    void tryToGetPermissionGranted(String permission);

    /**
     * Method is for handling actions which should be handled once permission is granted
     * @param requestCode - code of permission request
     *         we can use this method to check from which which permissions it was ordered
     */
    void permissionGranted(int requestCode);

    /**
     * Method is for handling actions which should be handled if permission is not granted
     * @param requestCode - code of permission request
     *         we can use this method to check from which which permissions it was ordered
     */
    void permissionDenied(int requestCode);

    /**
     * interface checks if any of need specific permissions is available on the device
     */
    void checkNeededPermissions();
}
