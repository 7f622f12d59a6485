/* Stand-in for the AVL antivirus engine (no registry serves it): end of a definition update. */
package com.avl.engine;

public interface AVLUpdateCompleteCallback {
    /** result: 1 updated, 0 already latest, -1 failed. */
    void UpdateComplete(int result);
}
