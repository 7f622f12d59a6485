/* Stand-in for the AVL antivirus engine (no registry serves it): what a scan reports, in order. */
package com.avl.engine;

public interface AVLScanListener {
    void ScanStart();

    void ScanCount(int count);

    void ScanSingleIng(String appName, String pkgName, String samplePath);

    /** result: 0 clean, 1 malware, 2 risky. */
    void ScanSingleEnd(int result, String virusName, String pkgName, String sampleName);

    void ScanStop();

    void ScanFinished();

    void onCrash();
}
