package fenvaro.musiclibrary.music.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permission and hands the answer to the asker's PermissionCallback. From
 * Android 13 the same request asks for the notification permission, whose answer the callback
 * does not hear: refused, the player works without its notification.
 */
public class PermissionUtils {

    public static final int REQUEST_STORAGE = 1101;

    private static Context appContext;
    private static PermissionCallback pending;

    /** Keeps the application context the checks use (LibraryInitializer.init). */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(appContext, storage(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, storage(permission));
    }

    /** From Android 13 the app reads the music with the audio permission, which stands for storage then. */
    private static String storage(String permission) {
        return Build.VERSION.SDK_INT >= 33 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                ? Manifest.permission.READ_MEDIA_AUDIO : permission;
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        init(activity);
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onPermissionGranted();
            return;
        }
        pending = callback;
        String storage = storage(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(activity, Build.VERSION.SDK_INT >= 33
                ? new String[]{storage, Manifest.permission.POST_NOTIFICATIONS} : new String[]{storage}, REQUEST_STORAGE);
    }

    /** The activity's onRequestPermissionsResult hands the system's answer on here. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        pending = null;
        if (grantResults == null || grantResults.length == 0) {
            callback.onPermissionResult();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
