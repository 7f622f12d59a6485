/* Stand-in for the AVL antivirus engine (no registry serves it): the scan of one newly installed app. */
package com.avl.engine;

import android.os.Bundle;

public interface AVLInstallScanListener {
    void installScanSart(String pkgName, String filePath);

    /** malware is 1 when the app is malware; data describes the finding for AVLEngine.getInstallScanView. */
    void installScanEnd(int malware, Bundle data);
}
