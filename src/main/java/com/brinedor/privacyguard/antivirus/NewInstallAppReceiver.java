/*
 * On a package-added broadcast, asks AVLEngine to scan the newly installed package. When the scan
 * reports malware, the engine's result view is shown in a NewInstallShow dialog raised as a system
 * alert window. The dialog is kept in a field so the result callback can dismiss it when the user
 * picks uninstall or ignore.
 */
package com.brinedor.privacyguard.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLInstallScanListener;
import com.avl.engine.AVLScanResultCallback;
import com.avl.engine.ui.widget.NewInstallShow;

public class NewInstallAppReceiver extends BroadcastReceiver {

    String TAG = "NewInstallAppReceiver";
    NewInstallShow mNewInstallDialog;
    /**
     * Both user choices only dismiss the dialog; the scan-result summary is ignored.
     */
    AVLScanResultCallback mAvlScanResultCallback = new AVLScanResultCallback() {

        @Override
        public void ScanResult(int malware, int risky) {
        }

        @Override
        public boolean doUninstall(String pkgName, String filePath, String virusName) {
            if(mNewInstallDialog != null){
                mNewInstallDialog.dismiss();
            }
            return false;
        }

        @Override
        public void doIgnore() {
            if(mNewInstallDialog != null){
                mNewInstallDialog.dismiss();
            }
        }
    };

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent != null)
        {
            final String action = intent.getAction();
            if(action != null){
                if(action.equals("android.intent.action.PACKAGE_ADDED")){
                    // The data string is a "package:" URI, so substring(8) strips the 8-character
                    // scheme. For example, "package:x.y" gives "x.y".
                    String packName = intent.getDataString().substring(8);
                    int scanCode = AVLEngine.InstallScan(context,packName,new AVLInstallScanListener() {

                        @Override
                        public void installScanSart(String pkgName, String filePath) {

                        }

                        @Override
                        public void installScanEnd(int malware, Bundle data) {
                            // A value of zero means nothing was found, and no dialog is shown.
                            if (malware != 0) {
                                //判断是否有view
                                View view = AVLEngine.getInstallScanView(context, data, mAvlScanResultCallback);
                                // The engine may return no view, in which case no dialog is shown.
                                if(view != null){
                                    mNewInstallDialog = new NewInstallShow(context);
                                    mNewInstallDialog.addview(view);
                                    mNewInstallDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                                    // This second setType replaces the first, so the window is
                                    // TYPE_SYSTEM_ALERT. That type can appear from a receiver with
                                    // no activity, given the overlay permission.
                                    mNewInstallDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    mNewInstallDialog.show();
                                }
                            }
                        }

                    });
                    // Only the immediate return code is printed; scan results arrive later through
                    // the listener above.
                    System.out.println("onReceive:"+scanCode);
                }
            }

        }
    }

}
