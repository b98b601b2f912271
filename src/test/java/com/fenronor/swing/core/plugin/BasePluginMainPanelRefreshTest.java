package com.fenronor.swing.core.plugin;

import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.ui.DialogChild;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TimerTask;

import javax.swing.JEditorPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dashboard's timed refresh (MyTask, every minute on the panel's Timer) with a latest store note
 * that has no author and no content, as a note can come. The panel needs a display to be built,
 * so it is made without its constructor, with the fields the refresh reads. Runs in app/ (the page
 * goes to lib/temp there).
 */
public class BasePluginMainPanelRefreshTest {

	private static final String NOTE = "test-note-without-author";
	private Properties db;

	@Before
	public void addNote() throws Exception {
		db = TestDatabase.join();
		DbFixture.update(db, "insert into storenotes (databaseid, version, copyversion, targetbranch, notesid,"
				+ " title, author, composetime, content, mailtype, isnewnote)"
				+ " values (nextval('hibernate_sequence'), 0, 0, 'ALL', ?, ?, null, ?, null, ?, true)", NOTE, "公告",
				Timestamp.valueOf("2099-01-02 03:04:05"), "收件");
	}

	@After
	public void removeNote() throws Exception {
		DbFixture.update(db, "delete from storenotes where notesid=?", NOTE);
	}

	@Test
	public void timedRefreshShowsANoteWithoutAuthorOrContent() throws Exception {
		Class nav = Class.forName(BasePluginMainPanel.class.getName() + "$NavigationPanel");
		Object panel = DialogChild.allocate(nav);
		DialogChild.set(panel, nav, "this$0", new BasePluginMainPanel());
		DialogChild.set(panel, nav, "loader", Thread.currentThread().getContextClassLoader());
		DialogChild.set(panel, nav, "cmdList", new ArrayList());
		DialogChild.set(panel, nav, "m_localpanel", new JEditorPane());
		Constructor task = Class.forName(nav.getName() + "$MyTask").getDeclaredConstructor(new Class[] { nav });
		task.setAccessible(true);

		((TimerTask) task.newInstance(new Object[] { panel })).run();

		Field page = nav.getDeclaredField("htmlString");
		page.setAccessible(true);
		String html = new String(Files.readAllBytes(Paths.get((String) page.get(panel))), "UTF-8");
		assertTrue(html, html.contains("2099-01-02 03:04:05"));
		assertTrue(html, !html.contains("${author}") && !html.contains("${content}"));
	}
}
