/*
 * Singleton permission flow. requestAllManifestPermissionsIfNecessary gathers the permissions the
 * manifest requests that are not yet granted. It either calls the action's onGranted at once or
 * asks the system and parks the action. The activity's permission callback must pass its arrays to
 * notifyPermissionsChange, which runs the parked action once: onDenied for the first refusal,
 * otherwise onGranted.
 */
package com.ld.android.efb.runnerpermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.ld.android.efb.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the manifest's permissions that are not granted yet and passes the answer to the
 * waiting action.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private PermissionsResultAction pendingAction;

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, missing stays empty and the action gets onGranted below.
            Logger.e("fyjApp", e.toString());
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // A new request replaces any action still waiting; the replaced action is not called.
        pendingAction = action;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        PermissionsResultAction action = pendingAction;
        if (action == null) {
            return;
        }
        // Cleared before the callbacks run, so an action that starts a new request can park its
        // own action.
        pendingAction = null;
        // Stops at the shorter array; with empty arrays the loop does not run and the action
        // counts as granted.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }
}
