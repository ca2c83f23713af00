/*
 * Base for the app's activities. On every create it stores the application context in the Helper
 * singleton, and it passes permission answers to whichever PermissionHelper registered itself
 * last.
 */
package com.syrovex.soundboard.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syrovex.soundboard.helper.Helper;
import com.syrovex.soundboard.helper.PermissionHelper;

public abstract class BaseActivity extends AppCompatActivity {
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is stored rather than the activity. Helper methods that play or
        // save sound read it, so this must run before they are called.
        Helper.getInstance().setContext(getApplicationContext());
    }

    public void setPermissionHelper(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer arriving with no helper registered is dropped, and the request code is never
        // passed on.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
