package com.ld.android.efb.runnerpermissions;

/**
 * What to do once the requested permissions are answered.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
