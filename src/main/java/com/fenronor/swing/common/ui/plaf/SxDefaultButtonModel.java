package com.fenronor.swing.common.ui.plaf;

import javax.swing.DefaultButtonModel;

/**
 * 可临时改变状态 (只为绘制，不发出事件) 的按钮模型
 */
public class SxDefaultButtonModel extends DefaultButtonModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Writes stateMask directly and fires no ChangeEvent, so listeners never react to these
	 * paint-only states; callers must restore the old values themselves.
	 */
	private void setTemporarily(int mask, boolean on) {
		if (on)
			stateMask |= mask;
		else
			stateMask &= ~mask;
	}

	public void setArmedTemporarily(boolean b) {
		setTemporarily(ARMED, b);
	}

	public void setPressedTemporarily(boolean b) {
		setTemporarily(PRESSED, b);
	}

	public void setRolloverTemporarily(boolean b) {
		setTemporarily(ROLLOVER, b);
	}
}
