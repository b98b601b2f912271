package com.fenronor.swing.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.ProductModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The back office reads its message texts and the models' property labels from ConfigStore
 * (db/setup.sh fills them): a question with no text answers false unasked, and a model with no
 * mapping shows raw property names. Runs in the program working folder (app/).
 */
public class BackOfficeTextsTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		// The texts and mappings are read from ConfigStore in this database.
		TestDatabase.logIn();
	}

	@Test
	public void theOrderScreensQuestionsHaveTheirTexts() {
		IResourceLoader loader = ResourceLoader.getCoreLoader();
		// 作废, 删除 and closing an unsaved order ask these before they act
		String[] ids = { "order_trash_confirmed", "only_can_delete_trashed", "order_delete_warning",
				"order_saving_warning", "deleting_item_warning", "adjust_stock_warning" };
		for (int i = 0; i < ids.length; i++) {
			// A missing text would make the question answer false without being asked, so the
			// action would never go ahead.
			assertNotNull(ids[i], loader.getString(ids[i]));
		}
	}

	@Test
	public void aModelLabelsItsPropertiesFromItsMapping() {
		ProductModel model = new ProductModel();
		// Without this mapping, getPropMappingName would give back the raw property names.
		model.populateMapping((IMappingPopulator) ResourceLoader.getCoreLoader());
		assertEquals("款号", model.getPropMappingName("productModelID"));
		assertEquals("条码", model.getPropMappingName("barCode"));
	}
}
