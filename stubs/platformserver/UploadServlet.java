package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerUploadVisitor;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * upload_request: stores a branch's rows (or runs its HqlObject) in the server's database. Stock
 * rows come as [productID, branchID, warehouse, sum] and are kept as that branch's stock records
 * (ProductChangeRecord, recordType 9, the rows ProductStockSelector hands to the other branches).
 */
public class UploadServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientUploadVisitor());
		DataCarrier carrier = request.getDataCarrier();
		if (null == carrier || null == carrier.getDataList()) {
			return PlatformServer.answer(new ServerUploadVisitor(), IHttpVisitor.FAIL, null);
		}
		List rows = carrier.getDataList();
		if (rows.size() > 0 && rows.get(0) instanceof List) {
			List records = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				List row = (List) rows.get(i);
				ProductChangeRecord r = new ProductChangeRecord();
				r.setProductID((String) row.get(0));
				r.setBranchID((String) row.get(1));
				r.setDataOwner((String) row.get(1));
				r.setWarehouse((String) row.get(2));
				r.setStockChangeAmount((Integer) row.get(3));
				r.setRecordType(Integer.valueOf(9));
				records.add(r);
			}
			carrier.setDataList(records);
			carrier.setClassName(ProductChangeRecord.class.getName());
		}
		try {
			server.getManager().saveDeserializedRecordList(carrier);
		} catch (Exception ex) {
			server.facadeError("upload of " + carrier.getClassName() + " failed: " + ex, "");
			return PlatformServer.answer(new ServerUploadVisitor(), IHttpVisitor.EXCEPTION, null);
		}
		return PlatformServer.answer(new ServerUploadVisitor(), IHttpVisitor.SUCCESS, null);
	}
}
