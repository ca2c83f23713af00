/*
 * Builder-style wrapper around Android's runtime permission request. check, onSuccess, onFailure
 * and onNeverAskAgain store the permissions and callbacks, and each returns this for chaining. run
 * then either calls onSuccess at once, when every permission is already granted, or registers
 * itself with the BaseActivity and asks the system. The activity later forwards the answer to
 * onRequestPermissionsResult, which runs exactly one callback. Every callback must be set before
 * run, since whichever one the outcome selects is invoked directly.
 */
package com.syrovex.soundboard.helper;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.syrovex.soundboard.base.BaseActivity;

public class PermissionHelper {
    private final BaseActivity activity;
    private String[] permissions;
    private Runnable onSuccess;
    private Runnable onFailure;
    private Runnable onNeverAskAgain;

    public PermissionHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public PermissionHelper check(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper onSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public PermissionHelper onFailure(Runnable onFailure) {
        this.onFailure = onFailure;
        return this;
    }

    public PermissionHelper onNeverAskAgain(Runnable onNeverAskAgain) {
        this.onNeverAskAgain = onNeverAskAgain;
        return this;
    }

    public void run() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Registering before the request lets BaseActivity route the answer back here; a
                // helper registered later replaces this one.
                activity.setPermissionHelper(this);
                // The whole list is requested with code 1, including permissions already granted.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
        onSuccess.run();
    }

    /** An empty answer is a cancelled request. */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Starts true only for a non-empty answer. For example, grants {0, 0} end in onSuccess,
        // while {} ends in onFailure.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first denied permission for which the system shows no rationale runs
                // onNeverAskAgain and ends the method. Denials that do have a rationale only clear
                // granted, so {0, -1} ends in onFailure.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    onNeverAskAgain.run();
                    return;
                }
                granted = false;
            }
        }
        (granted ? onSuccess : onFailure).run();
    }
}
