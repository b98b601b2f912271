/*
 * Runs a SystemGroup record compare through the handler from StandInFixture.nowhere() and captures
 * the text the compare passes to the progress's setFailureInfo. The compare must return false and
 * hand over exactly the program's network message.
 */
package com.fenronor.dataplatform.client.syn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenronor.dataplatform.client.StandInFixture;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.core.datasource.model.SystemGroup;

import org.junit.Test;

/** StartupSyn's 启动检测 with the head office's server stopped: the progress gets the program's network message to show. */
public class CompareFailureShownTest {

	@Test
	public void aCompareThatNeverReachesTheServerGivesTheProgressTheReason() throws Exception {
		if (null == InitPack.getDataSourceFactory()) {
			InitPack.initializePack();
		}
		ClientSideHandler nowhere = StandInFixture.nowhere();
		CompareResultRecord record = new CompareResultRecord();
		record.setRecordClassName(SystemGroup.class.getName());
		// A one-element array lets the anonymous IProgress store the message, because an inner
		// class can only capture effectively final locals.
		String[] failure = new String[1];
		RecordCompareHandler compare = new RecordCompareHandler(nowhere);
		compare.setUserObject(record);
		compare.setProgress(new IProgress() {
			public void finished(boolean success) { }
			public void setDataHandler(IDataHandler h) { }
			public void setProgressInfo(String info) { }
			public void showProgressGUI() { }
			public void setFailureInfo(String info) { failure[0] = info; }
		});
		assertFalse(compare.startWork(null));
		// Only setFailureInfo records anything, so this checks the text the compare reported
		// through the progress and no other callback.
		assertEquals("连接服务器失败", failure[0]);
	}
}
