/*
 * Class-wide flag, guarded by the class monitor, that lets one copy-processing run start until
 * done() clears it.
 */
package com.fenronor.swing.core.ectype;

/*
 * 防止副本处理被重复执行的锁对象
 */
public class LockObject {
	private static Boolean m_doingWork = new Boolean(false);
	synchronized public static boolean checkDoing()
	{
		if(m_doingWork)
			return true;
		else{
			m_doingWork = new Boolean(true);
			return false;
		}
	}
	synchronized public static void done()
	{
		m_doingWork = new Boolean(false);
	}
}
