package com.fenronor.swing.core.datasource.saver;

import static org.junit.Assert.assertEquals;

import com.fenronor.dataplatform.client.StandInFixture;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.datasource.DataSourceManger;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;

import java.util.Properties;

import org.hibernate.Session;
import org.junit.Test;

import platformserver.PlatformServer;

/**
 * A move-out downloaded by the unit it is sent to is stored through OrderSaver, the saver the
 * platform's manager calls, and keeps its target, although the receiving unit does not know the
 * partner's name (the move-out logic looks the target up by that name). Runs in app/ against the
 * shop database the client's settings name.
 */
public class OrderSaverTargetTest {

	@Test
	public void downloadedMoveOutKeepsItsTarget() throws Exception {
		DataSourceManger manager = new DataSourceManger("AAAA", "T19D");
		manager.setFacadeLogger(new PlatformServer(new Properties()));
		manager.setDataSourceProp(StandInFixture.clientDb());
		String mapped = "<JavaClassName>" + BranchMoveOut.class.getName() + "</JavaClassName>";
		manager.initMapping(BeanParser.getDataSourceMapBean("<DataSourceMap><CustomerID>AAAA</CustomerID><MappingList>"
				+ mapped + mapped.replace("BranchMoveOut<", "BranchMoveOutItem<") + "</MappingList></DataSourceMap>"));
		BranchMoveOut order = new BranchMoveOut();
		order.setOrderNumber("T19D-BM-" + System.currentTimeMillis());
		order.setStatusE("normal");
		order.setPartnerName("门店T19D");
		order.setTargetBranch("T19D");
		DataCarrier carrier = new DataCarrier();
		carrier.setClassName(BranchMoveOut.class.getName());
		carrier.setDownLoading(Boolean.TRUE);
		carrier.addData(order);
		UnitNameInfo thisUnit = new UnitNameInfo();
		thisUnit.setUnitCode("T19D");
		thisUnit.setUnitType("分店");

		OrderSaver saver = new OrderSaver();
		saver.setLogger(new PlatformServer(new Properties()));
		saver.setThisUnitNameInfo(thisUnit);
		Session session = manager.getHQLSession();
		session.beginTransaction();
		saver.saveDataRecord(session, carrier);
		session.getTransaction().commit();
		session.close();

		assertEquals("T19D", StandInFixture.first(StandInFixture.shopDb(),
				"select targetBranch from branchmoveout where orderNumber=?", order.getOrderNumber()));
	}
}
