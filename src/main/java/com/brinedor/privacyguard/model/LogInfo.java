/*
 * Plain serializable record of one log entry: a scan type, a time id, three counts and a time
 * string, all as public fields.
 */
package com.brinedor.privacyguard.model;

import java.io.Serializable;

public class LogInfo implements Serializable {
	private static final long serialVersionUID = -2240573004646396004L;
	public  int scanType;
	public  long timeId;
    public  int total;
    public  int warnNum;
    public  int virusNum;
    public  String time;
}
