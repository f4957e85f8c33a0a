/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions), whose served build takes AndroidX fragments, not the
 * support library's: only the members ForaMobil calls, doing the work through ContextCompat and ActivityCompat.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/** Asks to open the app's details in the system settings, for result DEFAULT_SETTINGS_REQ_CODE. */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Fragment fragment;
    private final Activity activity;

    private AppSettingsDialog(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void show() {
        final Context context = fragment != null ? fragment.getActivity() : activity;
        // The title and message are fixed Turkish text in a plain AlertDialog, and Cancel returns
        // no result here, while EasyPermissions' own dialog activity still returns
        // DEFAULT_SETTINGS_REQ_CODE on cancel.
        new AlertDialog.Builder(context)
                .setTitle("İzin gerekli")
                .setMessage("Bu işlem için gereken izni uygulama ayarlarından verin.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Fragment fragment;
        private final Activity activity;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
            this.activity = null;
        }

        public Builder(Activity activity) {
            this.fragment = null;
            this.activity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(fragment, activity);
        }
    }
}
