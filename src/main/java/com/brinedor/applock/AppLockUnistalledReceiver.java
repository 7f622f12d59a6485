package com.brinedor.applock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator (policies in res/xml/device_admin.xml). While the user keeps it
 * active, the system refuses to uninstall the app.
 */
public class AppLockUnistalledReceiver extends DeviceAdminReceiver {
}
