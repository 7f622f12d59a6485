/* Stand-in for the AVL antivirus engine (no registry serves it): result of an update check. */
package com.avl.engine;

public interface AVLUpdateCheckCallBack {
    void UpdateCheckStart();

    void UpdateCheckEnd(AVLCheckUpdate checkUpdate);
}
