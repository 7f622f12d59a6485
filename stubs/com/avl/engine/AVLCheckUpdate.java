/* Stand-in for the AVL antivirus engine (no registry serves it): what an update check found. */
package com.avl.engine;

public class AVLCheckUpdate {
    public final String engineVersion;
    public final String virusVersion;
    /** Version of the definition file offered at the update address; null when it could not be read. */
    public final String newVirusVersion;

    AVLCheckUpdate(String engineVersion, String virusVersion, String newVirusVersion) {
        this.engineVersion = engineVersion;
        this.virusVersion = virusVersion;
        this.newVirusVersion = newVirusVersion;
    }
}
