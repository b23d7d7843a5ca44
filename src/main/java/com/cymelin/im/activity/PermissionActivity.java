/*
 * Invisible activity that requests runtime permissions for its caller. startActivityForResult
 * packs the names into an extra, onCreate passes them to the system, and
 * onRequestPermissionsResult turns the answers into one result code before finishing. An empty or
 * missing list succeeds at once.
 */
package com.cymelin.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the runtime permissions in the String[] extra "permission" (no layout) and returns
 * RESULT_OK when all are granted, RESULT_CANCELED otherwise.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_PERMISSION = 0;

    /**
     * requestCode is the caller's own code and comes back with the result. REQUEST_PERMISSION is
     * used only between this activity and the system.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("permission", permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permission");
        if (permissions == null || permissions.length == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // requestPermissions exists from API 23 onward, so this path needs Android 6.0 or later.
        requestPermissions(permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results mean the request was interrupted.
        int result = grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED;
        // For example, answers {GRANTED, DENIED} give RESULT_CANCELED, because one denial is
        // enough.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
