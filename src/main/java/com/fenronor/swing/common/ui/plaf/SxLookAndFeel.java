package com.fenronor.swing.common.ui.plaf;

import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * 自定义元件 (如 JSxButton) 的界面缺省值，装在当前 look and feel 的缺省值之上。
 */
public class SxLookAndFeel {

	public void initialize() {
	}

	/**
	 * 放入缺省值：key, value, key, value ...
	 */
	protected void putDefaults(Object[] keyValues) {
		UIManager.getDefaults().putDefaults(keyValues);
	}

	/**
	 * 让 UIManager 用本类的类加载器加载自定义的 UI 类
	 */
	protected void installClassLoader() {
		// UIDefaults uses this "ClassLoader" entry when it loads a UI class by name, so the Sx UI
		// classes resolve through this library's loader.
		UIManager.getDefaults().put("ClassLoader", SxLookAndFeel.class.getClassLoader());
	}

	/**
	 * 由当前 look and feel 建立 key (如 "ButtonUI") 所对应的 UI，作为自定义 UI 的代理
	 */
	public static ComponentUI createComponentUI(String key, JComponent c) {
		// The class name comes from the look and feel's own table; a missing key or a class
		// without a static createUI(JComponent) ends in the RuntimeException below.
		String className = UIManager.getLookAndFeelDefaults().getString(key);
		try {
			Class cls = Class.forName(className);
			Method m = cls.getMethod("createUI", new Class[] { JComponent.class });
			return (ComponentUI) m.invoke(null, new Object[] { c });
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + key + " " + className, e);
		}
	}
}
