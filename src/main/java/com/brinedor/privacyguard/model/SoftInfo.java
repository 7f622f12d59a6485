package com.brinedor.privacyguard.model;

import java.io.Serializable;

/**
 * An installed app found by the app scan: package, label and whether the user picked it for
 * locking. Serializable so the list can travel in an Intent extra.
 */
public class SoftInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageName;
    public String appName;
    public boolean isSelected;
}
