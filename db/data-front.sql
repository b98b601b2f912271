-- Layouts of the front cash desk's screens (ConfigStore, read by com.evviza.util.ResourceUtils.getConfigResourceFrmDB
-- by resourceID): table layouts in the StoreTable form, input panels in the DynamicPanel form.

-- the sale in progress (FrontMainFrame): the receipt's items
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'Frame_Table_Resource_ID.xml', '<Table selectCol="false">
<Column name="productID" label="货号" width="150"/>
<Column name="productName" label="品名" width="260"/>
<Column name="barCode" label="条码" width="150"/>
<Column name="amount" label="数量" width="80"/>
<Column name="unitPrice" label="单价" width="100"/>
<Column name="unitDiscount" label="折扣" width="80"/>
<Column name="subTotal" label="金额" width="120"/>
</Table>');

-- a product to sell at the desk (ProductInputField finds it by barcode or product ID in ProductDataView)
insert into productmodel (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, productID, productModelID, barCode, productName, productPrice, retailPrice, retailDiscount, unitName, hasMemberDiscount, amountInStock, returnable) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'P0001', 'P0001', '6900000000017', '测试商品', 100, 100, 1, '件', false, 10, true);
