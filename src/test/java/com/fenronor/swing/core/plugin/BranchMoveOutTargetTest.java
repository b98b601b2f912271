package com.fenronor.swing.core.plugin;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.PanelListBean;
import com.fenronor.swing.core.ui.beans.PluginBean;
import com.fenronor.swing.plugin.stock.PaneLBranchMoveOut;
import com.fenronor.swing.plugin.stock.TransferPlugin;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * 门店调出 saved to another unit keeps that unit's code as its target (what the platform hands
 * to that unit and what its 待处理单据 lists), and the 调入门店 combo still shows the unit after
 * saving. Runs in app/ against the database made by db/setup.sh, with a second unit added once.
 */
public class BranchMoveOutTargetTest {

	@Test
	public void savedMoveOutKeepsItsTargetUnit() throws Exception {
		DbFixture.update(TestDatabase.logIn(), "insert into unitnameinfo (databaseID, unitCode, unit_name,"
				+ " unitType, isThisUnit) select nextval('hibernate_sequence'), ?, ?, '分店', false"
				+ " where not exists (select 1 from unitnameinfo where unitCode=?)", "T19D", "调入店T19D", "T19D");
		UnitInfoUtil.reload();
		UserInfo.setCurrentGroupName("系统管理员组");
		PluginBean bean = new PluginBean();
		bean.setName("transfer");
		bean.setClassname(TransferPlugin.class.getName());
		bean.setPluginResourceLoader("com.fenronor.swing.plugin.stock.resource.PluginResourceLoader");
		TransferPlugin plugin = new TransferPlugin();
		plugin.init(bean);
		PanelListBean list = AppConfigParser.parsePanelConfig(plugin.getResourceLoader()
				.getConfigResourceFrmJar("STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID"));
		PaneLBranchMoveOut panel = new PaneLBranchMoveOut() {
			protected boolean showChoiceMessage(String msgID) {
				return false;
			}
		};
		panel.setIPlugin(plugin);
		panel.init((com.fenronor.swing.core.ui.beans.PanelBean) list.getPanelList().get(1),
				list.getToolBarBeanList("BranchMoveOut"));
		panel.onPanelActivated(1, null);
		panel.updateControl("partnerName", "调入店T19D");
		panel.updateControl("warehouse", "主仓库");
		BranchMoveOutItem item = new BranchMoveOutItem();
		item.setProductID("P0001");
		item.setAmount(new Integer(1));
		panel.getStoreTable().insertList(Collections.singletonList(item), true);

		String number = ((BasicOrder) panel.getCurrentOrder()).getOrderNumber();
		panel.doSaveOrder();

		List saved = DataSourceFactory.getUserSourceManager().universalQuery(
				"from BranchMoveOut o where o.orderNumber='" + number + "'", null);
		assertEquals("T19D", ((BasicOrder) saved.get(0)).getTargetBranch());
		assertEquals("调入店T19D", panel.getControlValue("partnerName"));
	}
}
