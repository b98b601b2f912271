package org.gms;

/**
 * Stand-in for the native hardware identity library (hard disk id), which no registry serves.
 * A plain stand-in: it reads no hardware and gives an empty id.
 */
public class SystemInfo {

	public String getHDiskID() {
		return "";
	}
}
