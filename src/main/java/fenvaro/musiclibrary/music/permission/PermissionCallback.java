package fenvaro.musiclibrary.music.permission;

/**
 * The answer to a permission request made through PermissionUtils.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();

    /** The request ended without an answer (it was interrupted): the caller checks again. */
    void onPermissionResult();
}
