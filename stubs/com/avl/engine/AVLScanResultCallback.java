/* Stand-in for the AVL antivirus engine (no registry serves it): what the user does on a threat view. */
package com.avl.engine;

public interface AVLScanResultCallback {
    void ScanResult(int malware, int risky);

    /** Returns true when the caller removes the app itself; false lets the engine ask the system to. */
    boolean doUninstall(String pkgName, String filePath, String virusName);

    void doIgnore();
}
