/*
 * Partner record for suppliers, with a change record keyed by client ID. Its property names come
 * from a mapping loaded once under the key ProductSupplier, falling back to the Partner mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Partner;

import java.util.Map;

public class ProductSupplier extends Partner {

	private static final long serialVersionUID = 1L;

	private static Map m_propMap = null;

	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String) m_propMap.get(propName);
		}
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	@Override
	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		// Only the first call fetches the map. Later calls still run the superclass populate but
		// keep the stored map.
		if (m_propMap == null) {
			m_propMap = visitor.getMapping("ProductSupplier");
		}
	}

	@Override
	public RecordChange getRecordChange() {
		RecordChange result = new RecordChangeGeneral();
		result.setUserDefine1(this.getClientID());
		return result;
	}
}
