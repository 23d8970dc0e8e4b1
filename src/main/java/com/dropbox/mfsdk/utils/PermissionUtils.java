/*
 * Checks, requests and reports Android runtime permissions. requestPermissions filters out what is
 * already granted through getDeniedPermissions; if any remain, it parks the callback in a static
 * map keyed by request code and asks the activity. The activity's result must then be passed to
 * onRequestPermissionsResult with that same code, which takes the callback out of the map and
 * tells it the outcome. showDialog is separate: an alert whose message and button texts are looked
 * up through I18nUtils.
 */
package com.dropbox.mfsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime permissions: the request, its result by request code, and the explaining dialogs.
 */
public class PermissionUtils {
    /**
     * Pending callbacks by request code; a second request with the same code before the answer
     * replaces the first callback, which is then never called.
     */
    private static final Map<Integer, PermissionCallback> callbacks = new ConcurrentHashMap<>();

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean neverAsk);
    }

    public static String[] getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checks against this process's own pid and uid, so the result reflects this app; an
            // empty input gives an empty array.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * The message and button texts are string resources by name; without cancelKey there is only
     * the confirm button.
     */
    public static void showDialog(Context context, String msgKey, String okKey, String cancelKey, final DialogCallback callback) {
        // Not cancellable, so back or an outside tap does not close it; only a button press does,
        // and each button calls the callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(I18nUtils.getString(context, msgKey))
                .setCancelable(false)
                .setPositiveButton(I18nUtils.getString(context, okKey), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                });
        if (cancelKey != null) {
            builder.setNegativeButton(I18nUtils.getString(context, cancelKey), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCancel();
                }
            });
        }
        builder.show();
    }

    /**
     * Asks the system for the permissions not yet granted; the answer comes through
     * onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Context context, int requestCode, String[] permissions, PermissionCallback callback) {
        String[] denied = getDeniedPermissions(context, permissions);
        // When everything is already granted, the callback fires at once and nothing is stored or
        // asked.
        if (denied.length == 0) {
            callback.onPermissionGranted();
            return;
        }
        // Stored before asking, so the later answer can find it; the context must be an Activity
        // or the cast throws ClassCastException.
        callbacks.put(requestCode, callback);
        ((Activity) context).requestPermissions(denied, requestCode);
    }

    /**
     * A denied permission whose rationale the system would no longer show was denied for good
     * ("never ask again").
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each callback fire at most once; an unknown or already answered code is
        // ignored.
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // One denied permission without a rationale is enough; e.g. camera denied with
                // rationale still shown plus storage denied without it gives neverAsk true.
                neverAsk |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // An empty permissions array leaves denied empty and so reports granted.
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied(denied.toArray(new String[0]), neverAsk);
        }
    }
}
