package com.velnolin.videoallinoneeditor.videoallinone.permission;

/**
 * Told once whether a permission asked for through VideoAllInOne was granted.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
