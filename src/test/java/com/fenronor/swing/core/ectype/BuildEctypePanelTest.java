package com.fenronor.swing.core.ectype;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.DataSourceFactory;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 副本处理 (BuildEctypePanel) turns a copy of the head office's database into the copy unit chosen
 * from the 总店副本 units: stock changes summed into one record per product, branch and warehouse,
 * the chosen unit as this unit, and a download time for each table of downloadTable.properties.
 * It changes the database, so it runs on isale_test_ectype, made and dropped here.
 */
public class BuildEctypePanelTest {

	private static final String DB = "isale_test_ectype";
	private Properties copy;

	@Before
	public void makeTheCopy() throws Exception {
		copy = DbFixture.make(DB);
		// The two ECT-P1 records, +10 and −3, should come out as one record of 7 with record type
		// 9.
		DbFixture.update(copy, "insert into productchangerecord(databaseid,version,productid,businesstype,recordtype,stockchangeamount,warehouse,branchid)"
				+ " values (?,0,'ECT-P1','进货单',1,?,'总仓','0001')", new Object[] { Long.valueOf(9900000201L), Integer.valueOf(10) });
		DbFixture.update(copy, "insert into productchangerecord(databaseid,version,productid,businesstype,recordtype,stockchangeamount,warehouse,branchid)"
				+ " values (?,0,'ECT-P1','零售单',2,?,'总仓','0001')", new Object[] { Long.valueOf(9900000202L), Integer.valueOf(-3) });
		// The name 总店副本T puts it among the units the panel offers; it is the unit expected as this
		// unit after the run.
		DbFixture.update(copy, "insert into unitnameinfo(databaseid,version,unitcode,unit_name,unittype,isthisunit)"
				+ " values (?,0,'0901','总店副本T','分店',false)", new Object[] { Long.valueOf(9900000203L) });
		DataSourceFactory.setDataSource(copy);
	}

	@After
	public void dropTheCopy() throws Exception {
		// The factory is pointed back at the working folder's source before the drop, so later
		// tests don't use the dropped database.
		DataSourceFactory.setDataSource(DbFixture.appDataSource());
		DbFixture.drop(DB);
	}

	@Test
	public void makesTheChosenCopyUnitThisUnit() throws Exception {
		BuildEctypePanel panel = new BuildEctypePanel();
		// The label is the panel's first component; its text is the only sign that the run has
		// ended.
		JLabel label = (JLabel) panel.getComponent(0);
		button(panel, "开始").doClick();
		// Waits at most 300 × 100 ms = 30 s for 处理完毕.
		for (int i = 0; i < 300 && !"处理完毕".equals(label.getText()); i++)
			Thread.sleep(100);

		assertEquals("处理完毕", label.getText());
		assertEquals("9 7", query("select recordtype||' '||stockchangeamount from productchangerecord where productid='ECT-P1'"));
		assertEquals("总店副本T", query("select unit_name from unitnameinfo where isthisunit"));
		// Ordered inside string_agg, so the expected string doesn't depend on row order. Only
		// these two classes get a download time.
		assertEquals("com.fenronor.swing.core.datasource.model.SystemGroup com.fenronor.swing.core.datasource.model.SystemUser",
				query("select string_agg(classfullname,' ' order by classfullname) from downloadtimeinfo"));
	}

	/**
	 * Searches depth-first and returns the first button with this text, or null when there is
	 * none.
	 */
	private static JButton button(Container c, String text) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JButton && text.equals(((JButton) cs[i]).getText()))
				return (JButton) cs[i];
			if (cs[i] instanceof Container) {
				JButton b = button((Container) cs[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private String query(String sql) throws Exception {
		return DbFixture.query(copy, sql);
	}
}
