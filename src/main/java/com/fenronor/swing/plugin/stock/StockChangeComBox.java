package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.StockChangeType;
import com.fenronor.swing.core.plugin.IPluginResourceLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 库存调整类型组合框, 储存在StockChangeType表中; each type either increases or decreases the
 * stock.
 */
public class StockChangeComBox extends BasicCombox {
	private static Logger m_logger = Logger.getLogger(StockChangeComBox.class);
	private List m_typeList = new ArrayList();
	private IPluginResourceLoader m_loader = null;

	public void init(Object param) throws Exception {
		super.init(param);
		try {
			List list = DataSourceFactory.getUserSourceManager().universalQuery("from StockChangeType", null);
			for (int i = 0; list != null && i < list.size(); i++) {
				StockChangeType type = (StockChangeType) list.get(i);
				// Types and combo items are added in the same order, so a combo index is also an
				// index into m_typeList. causeIncrease relies on this.
				m_typeList.add(type);
				m_comoBox.addItem(type.getTypeName());
			}
		} catch (Exception ex) {
			// A failed query is logged, and the box keeps whatever types were added before the
			// failure.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * The resource loader of the stock plugin the box stands in.
	 */
	public void setPluginResourceLoader(IPluginResourceLoader loader) {
		m_loader = loader;
	}

	/**
	 * Whether the type chosen increases the stock; false when none is chosen.
	 */
	public boolean causeIncrease() {
		int index = m_comoBox.getSelectedIndex();
		if (index < 0 || index >= m_typeList.size()) {
			return false;
		}
		Boolean increase = ((StockChangeType) m_typeList.get(index)).getIncrease();
		// A null increase flag counts as not increasing.
		return increase != null && increase.booleanValue();
	}
}
