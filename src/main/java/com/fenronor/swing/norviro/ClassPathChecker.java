package com.fenronor.swing.norviro;

import java.io.File;

import javax.swing.JFrame;

import org.gms.SystemInfo;

/**
 * The program's licence and registration checks. The real checks rest on a licence key and a
 * hidden-string format that are not part of these sources, so every check here refuses: the
 * licence is never reported valid, the registration digest is never given, and nothing hidden is
 * decoded.
 */
public class ClassPathChecker {

	private static long m_startTime = 0;

	private static JFrame m_frame = null;

	/**
	 * Notes when the program started.
	 */
	public static void startGetaroudClock() {
		m_startTime = System.currentTimeMillis();
	}

	/**
	 * The native libraries of the hardware identity and the dongle are replaced by stand-ins in
	 * this build, so there is nothing to load.
	 */
	public static void loadLibary() {
	}

	/**
	 * The frame the check's prompts belong to.
	 */
	public static void setFrame(JFrame frame) {
		// The frame is only stored here.
		m_frame = frame;
	}

	/**
	 * The machine code shown as the registration code.
	 */
	public static String getDiskID() {
		// The code is whatever SystemInfo.getHDiskID returns for this machine.
		return new SystemInfo().getHDiskID();
	}

	/**
	 * Whether the stored licence (classPath) is valid for this data source. The licence cannot be
	 * verified in this build, so it is never valid.
	 */
	public static boolean checkPathOK(String classPath, String pathResource, File dataSourceFile) {
		// No argument is read; the result is false for every input.
		return false;
	}

	/**
	 * The path chosen during checkPathOK, to be saved; none is chosen, so null.
	 */
	public static String pathIsSet() {
		return null;
	}

	/**
	 * Decodes nothing: the licence text is returned unchanged, so no hidden value is revealed and
	 * callers that read properties out of it find none.
	 */
	public static String decrypt(String content) {
		// The same reference comes back, so null in gives null out.
		return content;
	}

	/**
	 * The digest a licence file must carry. It cannot be made in this build, so registration is
	 * refused: this throws, and the caller reports the failure.
	 */
	public static byte[] getDigest(String msgIn) {
		// IllegalStateException is unchecked, so the compiler never makes callers catch it; every
		// call throws.
		throw new IllegalStateException("licence digest not available: not registered");
	}
}
