package com.velnolin.videoallinoneeditor.videoallinone.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions against the application context and asks for one at a time; the
 * answer goes to the callback given with the request.
 */
public class VideoAllInOne {

    private static Context appContext;
    private static PermissionCallback pendingCallback;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(String permission) {
        return hasPermission(permission);
    }

    /**
     * A FragmentActivity asks through a fragment of its own, so the answer reaches this class even
     * when the activity does not hand it on; other activities must call handlePermissionResult.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        pendingCallback = callback;
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "permission_request").commitNow();
            fragment.requestPermissions(new String[]{permission}, 1);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }

    /**
     * Answers the pending request once, whatever the request code.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            handlePermissionResult(requestCode, permissions, grantResults);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
