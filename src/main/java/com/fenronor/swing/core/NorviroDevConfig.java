/*
 * Starts the main frame in development configuration mode: it sets the running mode, lets the user
 * choose a data source, parses the application configuration from the core jar and initialises the
 * shared MainFrame from it.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.beans.AppConfigParser;

public class NorviroDevConfig extends NorviroAbstract {

	public NorviroDevConfig() throws Exception {
		super();

	}
	
	public void run(Object obj) throws Exception{
		super.run(obj);
		
		RUNNING_MODE = DEV_CONFIG_MODE;
		// The mode and data source are set before the configuration is loaded and the main frame
		// is built.
		DataSourceChooser.chooseDataSource();

		m_logger.info("Entering application,running in dev config mode");

		IResourceLoader coreLoader = ResourceLoader.getCoreLoader();
		String in = coreLoader.getConfigResourceFrmJar("APPLCATION_CONFIG_RESOURCE_ID");

		m_mainFrmBean = AppConfigParser.mainFrameParse(in);
		MainFrame frm = MainFrame.getMainFrame();
		frm.init(m_mainFrmBean);

		frm.setVisible(true);
	}
}
