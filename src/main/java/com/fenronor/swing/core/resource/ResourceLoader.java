/*
 * Loads resource files by ID and turns their text into strings and property maps for the rest of
 * the core module. The constructor reads an ID-to-file-name table from the classpath file
 * resource_mapping.properties, and every lookup goes through it. Text comes from three places: the
 * jar next to this class, a directory tree named by the system property fenronor.resource.dir, or
 * getConfigResourceFrmDB, which this class calls but does not define. The constructor also records
 * a fixed list of model classes. initMsapping creates each of them and hands it the shared loader,
 * so getCoreLoader must run first.
 */
package com.fenronor.swing.core.resource;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.model.IModel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord2;
import com.fenronor.swing.core.datasource.model.BackModifyOrder;
import com.fenronor.swing.core.datasource.model.BackModifyOrder2;
import com.fenronor.swing.core.datasource.model.BackModifyOrderItem;
import com.fenronor.swing.core.datasource.model.BranchMoveDiff;
import com.fenronor.swing.core.datasource.model.BranchMoveDiff2;
import com.fenronor.swing.core.datasource.model.BranchMoveIn;
import com.fenronor.swing.core.datasource.model.BranchMoveIn2;
import com.fenronor.swing.core.datasource.model.BranchMoveInItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOut2;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev2;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest2;
import com.fenronor.swing.core.datasource.model.BranchMoveRequestItem;
import com.fenronor.swing.core.datasource.model.CheckPurchase;
import com.fenronor.swing.core.datasource.model.CheckPurchaseBal;
import com.fenronor.swing.core.datasource.model.CheckWholesale;
import com.fenronor.swing.core.datasource.model.CheckWholesaleBal;
import com.fenronor.swing.core.datasource.model.DataSourceStartItem;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundOrder2;
import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.model.InboundOrderViewItem;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.InboundPayment2;
import com.fenronor.swing.core.datasource.model.InboundPaymentItem;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsRecordView;
import com.fenronor.swing.core.datasource.model.MoneyBoxRecord;
import com.fenronor.swing.core.datasource.model.MoneyBoxRecordView;
import com.fenronor.swing.core.datasource.model.MoneyFlowPayment;
import com.fenronor.swing.core.datasource.model.MoneyFlowPayment2;
import com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieve;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieve2;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem;
import com.fenronor.swing.core.datasource.model.OutboundOrder;
import com.fenronor.swing.core.datasource.model.OutboundOrder2;
import com.fenronor.swing.core.datasource.model.OutboundOrderItem;
import com.fenronor.swing.core.datasource.model.PayRecord;
import com.fenronor.swing.core.datasource.model.PayRecordDetail;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.PriceChangeRecord;
import com.fenronor.swing.core.datasource.model.PrintTemplate;
import com.fenronor.swing.core.datasource.model.ProductChangeRecordAuditView;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.model.ProductStockWarningView;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.core.datasource.model.PurchaseOrder;
import com.fenronor.swing.core.datasource.model.PurchaseOrder2;
import com.fenronor.swing.core.datasource.model.PurchaseOrderItem;
import com.fenronor.swing.core.datasource.model.RecieveRecord;
import com.fenronor.swing.core.datasource.model.RecieveRecordDetail;
import com.fenronor.swing.core.datasource.model.RetailBookOrder;
import com.fenronor.swing.core.datasource.model.RetailBookOrder2;
import com.fenronor.swing.core.datasource.model.RetailBookOrderItem;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrder2;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn2;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
import com.fenronor.swing.core.datasource.model.RetailOrderViewItem;
import com.fenronor.swing.core.datasource.model.SizeGroupMap;
import com.fenronor.swing.core.datasource.model.StockChangeOrder;
import com.fenronor.swing.core.datasource.model.StockChangeOrder2;
import com.fenronor.swing.core.datasource.model.StockChangeOrderItem;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrder2;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.StockSnap;
import com.fenronor.swing.core.datasource.model.StockSnap2;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.StoreNotes;
import com.fenronor.swing.core.datasource.model.StoreStaff;
import com.fenronor.swing.core.datasource.model.UnprocessOrderView;
import com.fenronor.swing.core.datasource.model.ViewjxcClassAll;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrder;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrder2;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleOrder4Item;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn2;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderViewItem;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve2;
import com.fenronor.swing.core.datasource.model.WholesaleRecieveItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;
import com.fenronor.swing.core.datasource.reuse.Client;
import com.fenronor.swing.core.datasource.reuse.Partner;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A lazily created singleton: the private constructor means the only way to get an instance is
 * getCoreLoader. The instance is also passed to each model's populateMapping as the
 * IMappingPopulator.
 */
public class ResourceLoader extends AbstractResourceLoader implements IMappingPopulator { 
	/**
	 * Message properties cache, built on the first getString call and never rebuilt afterwards,
	 * even if that first load failed.
	 */
	private Properties m_prop = null; 
	/**
	 * Maps resource IDs to file names. Both the jar and file lookups, the file writer and
	 * getResourceIDList read this table.
	 */
	private Properties m_resourceMap = null;
	/**
	 * The shared instance, set by the first getCoreLoader call. Until then initMsapping has no
	 * list to walk.
	 */
	private static ResourceLoader m_loader = null;
	/**
	 * This list is static but is filled only by the constructor. Before the first getCoreLoader
	 * call it is empty, and initMsapping then does nothing.
	 */
	private static List m_mapInitClassList = new ArrayList();
	/**
	 * Any failure here is rethrown as a RuntimeException, so no instance is ever left with an
	 * unloaded resource map.
	 */
	private ResourceLoader() {
		try {
			m_resourceMap = new Properties(); 		
			// The relative name resolves against this class's package on the classpath. If the
			// file is missing, the stream is null and Properties.load throws a
			// NullPointerException, which is wrapped below.
			InputStream resourceMapStream = ResourceLoader.class.getResourceAsStream("resource_mapping.properties");
			m_resourceMap.load(resourceMapStream);
			// This registration order is the order in which initMsapping calls populateMapping.
			// Adding a model class here is what makes it receive its mapping.
			m_mapInitClassList.add(SizeGroupMap.class);
			m_mapInitClassList.add(BasicOrder.class);
			m_mapInitClassList.add(BasicOrderItem.class);
			m_mapInitClassList.add(BusinessOrder.class);
            m_mapInitClassList.add(BusinessOrderItem.class);
            m_mapInitClassList.add(CashFlowOrder.class);
            m_mapInitClassList.add(CashFlowOrderItem.class);
			m_mapInitClassList.add(Client.class); 
			m_mapInitClassList.add(Partner.class); 	
			m_mapInitClassList.add(ProductModel.class); 
			m_mapInitClassList.add(ProductModelBase.class);
			m_mapInitClassList.add(ProductAttribute.class);
			m_mapInitClassList.add(MemberPtsRecord.class);
			m_mapInitClassList.add(MemberPtsRecordView.class);
			m_mapInitClassList.add(InboundOrder.class);
			m_mapInitClassList.add(InboundOrder2.class);
			m_mapInitClassList.add(InboundOrderViewItem.class);
			m_mapInitClassList.add(InboundOrderItem.class);
			m_mapInitClassList.add(OutboundOrder.class);
			m_mapInitClassList.add(OutboundOrder2.class);
			m_mapInitClassList.add(OutboundOrderItem.class);
			m_mapInitClassList.add(PurchaseOrder.class);
			m_mapInitClassList.add(PurchaseOrder2.class);
			m_mapInitClassList.add(PurchaseOrderItem.class);
			m_mapInitClassList.add(StockChangeOrder.class);
			m_mapInitClassList.add(StockChangeOrder2.class);			
			m_mapInitClassList.add(StockChangeOrderItem.class);
			m_mapInitClassList.add(StockCountOrder.class);
			m_mapInitClassList.add(StockCountOrder2.class);
			m_mapInitClassList.add(StockCountOrderItem.class);
			m_mapInitClassList.add(InboundPayment.class);
			m_mapInitClassList.add(InboundPayment2.class);
			m_mapInitClassList.add(InboundPaymentItem.class);
			m_mapInitClassList.add(MoneyBoxRecord.class);
			m_mapInitClassList.add(MoneyBoxRecordView.class);
			m_mapInitClassList.add(BackModifyOrder.class);
			m_mapInitClassList.add(BackModifyOrder2.class);
			m_mapInitClassList.add(BackModifyOrderItem.class);
			m_mapInitClassList.add(RetailOrder.class);
			m_mapInitClassList.add(RetailOrder2.class);
			m_mapInitClassList.add(RetailOrderItem.class);
			m_mapInitClassList.add(RetailBookOrder.class);
			m_mapInitClassList.add(RetailBookOrder2.class);
			m_mapInitClassList.add(RetailBookOrderItem.class);
			m_mapInitClassList.add(RetailOrderViewItem.class);
			m_mapInitClassList.add(RetailOrderReturn.class);
			m_mapInitClassList.add(RetailOrderReturn2.class);
			m_mapInitClassList.add(RetailOrderReturnItem.class);	
			m_mapInitClassList.add(WholesaleOrder.class);
			m_mapInitClassList.add(WholesaleOrder2.class);
			m_mapInitClassList.add(WholesaleBookOrder.class);
			m_mapInitClassList.add(WholesaleBookOrder2.class);
			m_mapInitClassList.add(WholesaleBookOrderItem.class);			
			m_mapInitClassList.add(WholesaleOrderItem.class);
			m_mapInitClassList.add(WholesaleOrder4Item.class);
			m_mapInitClassList.add(WholesaleOrderViewItem.class);
			m_mapInitClassList.add(WholesaleOrderReturn.class);
			m_mapInitClassList.add(WholesaleOrderReturn2.class);
			m_mapInitClassList.add(WholesaleOrderReturnItem.class);
			m_mapInitClassList.add(WholesaleRecieve.class);
			m_mapInitClassList.add(WholesaleRecieve2.class);
			m_mapInitClassList.add(WholesaleRecieveItem.class);
			m_mapInitClassList.add(RetailDiscountRecord.class);
			m_mapInitClassList.add(PriceChangeRecord.class);
			m_mapInitClassList.add(StoreMember.class);
			m_mapInitClassList.add(AccountChangeRecord.class);
			m_mapInitClassList.add(AccountChangeRecord2.class);
			m_mapInitClassList.add(StoreStaff.class);
			m_mapInitClassList.add(ProductSupplier.class);
			m_mapInitClassList.add(StoreCustomer.class);
			
			m_mapInitClassList.add(PayRecord.class);
			m_mapInitClassList.add(PayRecordDetail.class);
			m_mapInitClassList.add(RecieveRecord.class);
			m_mapInitClassList.add(RecieveRecordDetail.class);
			m_mapInitClassList.add(CheckPurchase.class);
			m_mapInitClassList.add(CheckPurchaseBal.class);
			m_mapInitClassList.add(CheckWholesaleBal.class);
			m_mapInitClassList.add(CheckWholesale.class);	
			m_mapInitClassList.add(ProductStockWarningView.class);
			m_mapInitClassList.add(ProductChangeRecordAuditView.class);		
			m_mapInitClassList.add(PrintTemplate.class);
			m_mapInitClassList.add(ProductStockView.class);
			m_mapInitClassList.add(MoneyFlowRecieve.class);
			m_mapInitClassList.add(MoneyFlowRecieve2.class);
			m_mapInitClassList.add(MoneyFlowRecieveItem.class);	
			m_mapInitClassList.add(MoneyFlowPayment.class);
			m_mapInitClassList.add(MoneyFlowPayment2.class);
			m_mapInitClassList.add(MoneyFlowPaymentItem.class);	
			m_mapInitClassList.add(WarehouseTransOrder.class);
			m_mapInitClassList.add(WarehouseTransOrder2.class);
			m_mapInitClassList.add(WarehouseTransOrderItem.class);	
			m_mapInitClassList.add(BranchMoveRequest.class);
			m_mapInitClassList.add(BranchMoveRequest2.class);
			m_mapInitClassList.add(BranchMoveRequestItem.class);	
			m_mapInitClassList.add(BranchMoveOut.class);
			m_mapInitClassList.add(BranchMoveOut2.class);
			m_mapInitClassList.add(BranchMoveOutItem.class);	
			m_mapInitClassList.add(BranchMoveIn.class);
			m_mapInitClassList.add(BranchMoveIn2.class);
			m_mapInitClassList.add(BranchMoveInItem.class);	
			m_mapInitClassList.add(BranchMoveOutRev.class);
			m_mapInitClassList.add(BranchMoveOutRev2.class);
			m_mapInitClassList.add(BranchMoveOutRevItem.class);	
			m_mapInitClassList.add(BranchMoveDiff.class);
			m_mapInitClassList.add(BranchMoveDiff2.class);
			m_mapInitClassList.add(StoreNotes.class);
			m_mapInitClassList.add(DataSourceStartItem.class);
			
			m_mapInitClassList.add(UnprocessOrderView.class);
			m_mapInitClassList.add(PaymentRecord.class);
			m_mapInitClassList.add(ViewjxcClassAll.class);
			m_mapInitClassList.add(StockSnap.class);	
			m_mapInitClassList.add(StockSnap2.class);
		} catch (Exception ex) {
			// Wraps checked and unchecked failures alike, so callers of getCoreLoader see only an
			// unchecked exception.
			throw new RuntimeException(ex);
		}
	} 

	/**
	 * The first call builds the instance, which reads the mapping file and fills the class list.
	 * Every later call returns that same object. There is no locking, so the check and the
	 * assignment are not atomic.
	 */
	public static IResourceLoader getCoreLoader() {
		if (m_loader == null) {
			m_loader = new ResourceLoader();
		}
		return m_loader;
	}

	/**
	 * Returns null for an unknown key. The message text is fetched once under the ID
	 * message.properties and cached in m_prop for all later keys.
	 */
	public String getString(String key) { 
		if (m_prop == null) { 
			try { 
				m_prop = new Properties();
				// Reads the message source through the inherited lookup rather than from the jar
				// or the resource directory.
				String config = getConfigResourceFrmDB("message.properties");
				BufferedReader reader = new BufferedReader(new StringReader(config));
				String line = null;
				StringBuffer buffer = new StringBuffer();
				// Each line goes through ResourceUtil.saveConvert separately and is rejoined with
				// a newline, so Properties.load sees the same line structure as the source.
				while( (line = reader.readLine())!=null ) {
					String convertedStr = ResourceUtil.saveConvert(line,false);
					buffer.append(convertedStr);
					buffer.append("\n");
				}
				// String.getBytes with no argument uses the platform default charset to turn the
				// rebuilt text back into bytes for Properties.load.
				InputStream  messageStream = new ByteArrayInputStream(buffer.toString().getBytes()); 
				m_prop.load(messageStream); 
			} catch (Exception ex) { 
				// The failure is only printed. m_prop stays as the fresh, possibly partly filled
				// Properties, so this key and all later keys may return null, and the load is not
				// retried.
				ex.printStackTrace(); 
			} 
		} 
		return m_prop.getProperty(key); 
	} 


	/**
	 * Unlike the file variant, this always resolves against ResourceLoader's own package, even on
	 * a subclass. An ID missing from the map gives a null name, and Class.getResourceAsStream
	 * throws a NullPointerException for a null name.
	 */
	public String getConfigResourceFrmJar(String resourceID) {
		String fileName = m_resourceMap.getProperty(resourceID);
		InputStream stream = ResourceLoader.class.getResourceAsStream(fileName);
		return ResourceUtil.readStream(stream);
	}

	/**
	 * Returns a new list holding a copy of the IDs, so changes to it do not touch the map. The
	 * order follows the Properties hash table, not the order in the mapping file.
	 */
	public List getResourceIDList() {
		List list = null;
		if (m_resourceMap != null) {
			list = new ArrayList(m_resourceMap.keySet());
		}
		return list;
	}

	/**
	 * The file is found at <fenronor.resource.dir>/core/<package path of the runtime class>/<mapped
	 * file name>. A subclass therefore reads from its own package's folder.
	 */
	public String getConfigResourceFrmFile(String resourceID) {
		// Each guard below throws, and the outer catch wraps that exception again. A caller
		// therefore gets a RuntimeException whose cause names which of the three inputs was
		// missing.
		try {
			if (m_resourceMap == null) {
				throw new RuntimeException("null == m_resourceMap");
			}

			String fileName = (String)m_resourceMap.get(resourceID);
			if (fileName == null) {
				throw new RuntimeException("null == fileName");
			}

			// The base directory comes from a JVM system property, for example one set with
			// -Dfenronor.resource.dir on the command line. Nothing here supplies a default value.
			String resourceBase = System.getProperty("fenronor.resource.dir");
			if (resourceBase == null) {
				throw new RuntimeException("null == resourceBase");
			}

			// Example: with the base /opt/res and an ID mapped to shop.properties, this
			// ResourceLoader reads /opt/res/core/com/fenronor/swing/core/resource/shop.properties.
			String fullPath = resourceBase + "/core/" + getPath()+ "/"+fileName;
			FileReader fileReader = new FileReader(fullPath);
			BufferedReader reader = new BufferedReader(fileReader);
			StringBuffer content = new StringBuffer();
			String line = null;
			while ((line=reader.readLine())!=null) {
				// Every line is converted and then given a trailing newline. The result therefore
				// ends with a newline even when the file does not, and an empty file gives an
				// empty string.
				String convertedLine = ResourceUtil.convertString(line);
				content.append(convertedLine + "\n");
			}
			reader.close();
			fileReader.close();
			return content.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Writes to the same path that getConfigResourceFrmFile reads for the same ID, so a save
	 * followed by a load uses one file. It needs the same three inputs and fails in the same way
	 * when one is missing.
	 */
	public void setResourceToFilebyID(String content, String id) {
		try {
			if (m_resourceMap == null) {
				throw new RuntimeException("null == m_resourceMap");
			}

			String fileName = (String)m_resourceMap.get(id);
			if (fileName == null) {
				throw new RuntimeException("null == fileName");
			}

			String resourceBase = System.getProperty("fenronor.resource.dir");
			if (resourceBase == null) {
				throw new RuntimeException("null == resourceBase");
			}

			String fullPath = resourceBase + "/core/" + getPath()+ "/"+fileName;
			BufferedReader reader = new BufferedReader(new StringReader(content));
			// FileWriter truncates an existing file, so the old content is replaced, not appended
			// to. Empty content leaves an empty file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(fullPath));
			String line = null;
			while( (line = reader.readLine())!=null ) {
				// Uses saveConvert, the same per-line conversion getString applies, while the file
				// reader uses convertString. Writing and reading therefore go through different
				// conversions.
				String convertedStr = ResourceUtil.saveConvert(line,false);
				writer.write(convertedStr);
				writer.write("\n");
				writer.flush();
			}
			writer.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	/**
	 * Reads the resource through the inherited lookup and converts the whole text in one call. It
	 * then parses the text into a MyProperties, which is returned as the Map. On any failure the
	 * error is printed and null is returned, so callers must check for null.
	 */
	public Map getMapping(String resourceID) {
		try {
			String resource = getConfigResourceFrmDB(resourceID); 
			resource = ResourceUtil.convertString(resource); 
			MyProperties prop = new MyProperties();
			prop.load(new StringReader(resource)); 
			return prop; 
		} catch (Exception ex) {
			ex.printStackTrace(); 
		} 
		return null; 
	} 

	/**
	 * The path is taken from the runtime class name. Example:
	 * com.fenronor.swing.core.resource.ResourceLoader gives com/fenronor/swing/core/resource.
	 */
	private String getPath() {
		// Uses the runtime class, not ResourceLoader, so a subclass maps to its own package
		// folder. A class in the default package has no dot, so lastIndexOf gives -1 and substring
		// throws.
		String name = getClass().getName();
		int index = name.lastIndexOf(".");
		String packageName = name.substring( 0, index );
		String packagePath = packageName.replace('.','/');
		return packagePath;
	} 

	/**
	 * Works through the registered classes in list order. The loader passed is m_loader, so this
	 * only has work to do after getCoreLoader has built the instance and filled the list.
	 */
	public static void initMsapping() {
        for (int i = 0; i < m_mapInitClassList.size(); i++) {
            Class modelClass = (Class) m_mapInitClassList.get(i);
            try {
                // Class.newInstance needs an accessible no-argument constructor. The cast requires
                // each registered class to implement IModel, or the cast throws.
                IModel model = (IModel) modelClass.newInstance();
                model.populateMapping(m_loader);
            } catch (Exception ex) {
                // A failing model is only printed. The loop goes on, so one broken class does not
                // stop the classes after it from getting their mappings.
                ex.printStackTrace();
            }
        }
    }
}
