/* Stand-in for the AVL antivirus engine (no registry serves it): progress of a definition update. */
package com.avl.engine;

public interface AVLUpdateCallback {
    void UpdateStart();

    void UpdateProgress(int progress);

    /** ret: 1 updated, 0 already latest, -1 failed. */
    void UpdateEnd(int ret);
}
