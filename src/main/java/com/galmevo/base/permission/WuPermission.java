/*
 * Runtime permission requests for an activity, with results sent to listener callbacks.
 * requestDynamicPermissions checks each permission, calls onGranted at once when none is missing,
 * and otherwise adds a RequestFragment that holds the missing ones and the callbacks. The fragment
 * asks in onCreate, gets the answer in onRequestPermissionsResult, removes itself, then either
 * calls onGranted or shows the message and calls onDenied. The listeners are always called with a
 * null view.
 */
package com.galmevo.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 动态权限申请：asks the user for the permissions not granted yet and tells the caller the outcome.
 */
public class WuPermission {
    private static final String FRAGMENT_TAG = "com.galmevo.base.permission.WuPermission";
    /**
     * Fixed request code the fragment checks its answer against.
     */
    private static final int REQUEST_CODE = 0x5750;

    /**
     * Calls onGranted at once when every permission is granted already; otherwise asks for the
     * missing ones and calls onGranted when all were given, or shows the fail message and calls
     * onDenied when one was refused.
     * 
     * @param failMsgResId 申请失败时的提示
     * @param onRationale when given, it is called instead of asking again for a permission the user
     *            refused before; null asks again
     */
    public static void requestDynamicPermissions(Activity activity, int failMsgResId, View.OnClickListener onGranted,
            View.OnClickListener onDenied, View.OnClickListener onRationale, String... permissions) {
        ArrayList<String> missing = new ArrayList<String>();
        // Set when any missing permission is one the user already refused, per
        // shouldShowRequestPermissionRationale; below API 23 nothing is missing, so it stays
        // false.
        boolean rationale = false;
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
                if (Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission))
                    rationale = true;
            }
        }
        // Below API 23 every permission counts as granted, so this branch is always taken there.
        if (missing.isEmpty()) {
            if (onGranted != null)
                onGranted.onClick(null);
            return;
        }
        // A rationale replaces the request only when a listener is given; the missing permissions
        // are then not asked for.
        if (rationale && onRationale != null) {
            onRationale.onClick(null);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.failMsgResId = failMsgResId;
        fragment.onGranted = onGranted;
        fragment.onDenied = onDenied;
        // Only the missing permissions are asked for: asking for two when one is already granted
        // puts one in the request.
        fragment.permissions = missing.toArray(new String[missing.size()]);
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * A dialog that sends the user to the app's page in the system settings, where permissions are
     * switched on; the caller sets its message and shows it.
     * 
     * @param requestCode the settings page is opened with startActivityForResult and this code
     */
    public static AlertDialog.Builder defaultSettingDialog(final Activity activity, final int requestCode) {
        // The back key cannot dismiss it; cancel just closes it.
        return new AlertDialog.Builder(activity).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's details page, named by the "package" scheme and this
                        // app's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).setNegativeButton(android.R.string.cancel, null);
    }

    private static boolean isGranted(Activity activity, String permission) {
        // Before API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Headless fragment that makes the request, so the answer comes back here and not to the
     * activity.
     */
    public static class RequestFragment extends Fragment {
        /**
         * 0 means no message on refusal.
         */
        int failMsgResId;
        View.OnClickListener onGranted;
        View.OnClickListener onDenied;
        /**
         * Null only when the system recreated the fragment, since requestDynamicPermissions always
         * sets it.
         */
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated after a configuration change, it has lost its listeners: it leaves.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The fragment's own requestPermissions sends the answer to its
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE)
                return;
            // An empty result, as when the request is cancelled, counts as refused, and one
            // refused permission refuses all.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            }
            // The activity is read before the removal is queued, for the toast below.
            Activity activity = getActivity();
            // The fragment leaves in both outcomes, so each request runs once.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                if (onGranted != null)
                    onGranted.onClick(null);
            } else {
                if (activity != null && failMsgResId != 0)
                    Toast.makeText(activity, failMsgResId, Toast.LENGTH_SHORT).show();
                if (onDenied != null)
                    onDenied.onClick(null);
            }
        }
    }
}
