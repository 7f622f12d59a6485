package com.brinedor.locker.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens MIUI's security-center screens for this app: the permission editor (floating window) and
 * the auto-start manager. When a screen is missing (not MIUI, or another MIUI version), the
 * system's app-details settings page opens instead.
 */
public class XiaoMiUtils {

    private static final String SECURITY_CENTER = "com.miui.securitycenter";

    /** Opens the MIUI permission editor of this app, where the floating window can be allowed. */
    public static void openWindow(View v) {
        Context context = v.getContext();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // MIUI 8 and later name the editor PermissionsEditorActivity; older ones AppPermissionsEditorActivity.
        intent.setClassName(SECURITY_CENTER, "com.miui.permcenter.permissions.PermissionsEditorActivity");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setClassName(SECURITY_CENTER, "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        }
        start(context, intent);
    }

    /** Opens MIUI's auto-start manager, where the app can be allowed to start at boot. */
    public static void showInstalledAppPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName(SECURITY_CENTER, "com.miui.permcenter.autostart.AutoStartManagementActivity");
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
