package com.brinedor.locker.intruder.model;

import java.io.Serializable;

/**
 * One break-in record: the day and time of a wrong password, the app it was entered for and the
 * photo taken then.
 */
public class IntruderModel implements Serializable {

    /** The day, e.g. "2024/05/31"; records of one day are grouped under it. */
    public String intruderLongTime;

    /** The time of day, e.g. "14:05". */
    public String intruderShortTime;

    /** Package of the app whose password was entered wrong. */
    public String intrudePackageName;

    /** Absolute path of the photo. */
    public String photoFilePath;
}
