-- Stock count layouts (ConfigStore, read through ResourceLoader.getConfigResourceFrmDB by
-- SizeSavedDlg.buildStoreTable into a StoreTable): the snapshot list of 管理库存快照
-- (StockSnapListDlg, rows StockSnap2), the product list of the count file's import and export
-- (StockFileImportDlg, StockFileExportDlg, rows ProductDataView), and the colour-by-size grid of
-- ProductInputDlg, opened by typing a style number (rows the order screen's item class; the id
-- ends with the dialog's price type, -1 when prices are hidden, and falls back to the plain id).

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK_SNAP_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="stockSnapID" label="快照编号" width="130" editable="false"/>
<Column name="warehouse" label="仓库" width="80" editable="false"/>
<Column name="createdTime" label="快照时间" width="140" editable="false"/>
<Column name="dataCreator" label="创建人" width="70" editable="false"/>
<Column name="productCategory" label="商品种类" width="140" editable="false"/>
<Column name="notes" label="备注" width="120" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PRODUCT_LIST_TABLE', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="barCode" label="条码" width="110" editable="false"/>
<Column name="productName" label="品名" width="140" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="amountInstock" label="数量" width="60" editable="false"/>
<Column name="state" label="状态" width="100" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PRODUCT_INPUT_TABLE:-1', '<Table selectCol="false">
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="amount" label="数量" width="45" editable="true" overlap="attribute2" value="amount"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PRODUCT_INPUT_TABLE', '<Table selectCol="false">
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="amount" label="数量" width="45" editable="true" overlap="attribute2" value="amount"/>
</Table>');
