-- The back office's messages (ConfigStore row 'message.properties', read by
-- com.fenronor.swing.core.resource.ResourceLoader.getString through getConfigResourceFrmDB):
-- the text of every message id that the back office's screens and dialogs look up (the plugins'
-- own message.properties are read first).
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'message.properties', 'close_apps_warning=有窗口中的单据正在编辑，尚未保存，确定要关闭吗？
close_apps_warning2=确定要退出系统吗？
panel_access_failed=无法打开该窗口。
search_return_nothing=没有找到符合条件的记录。
only_adding_can_use=只有在新增单据时才能使用此功能。
order_saving_emtpy=单据没有明细，确定要保存吗？
order_saving_as_drafting=是否正式保存该单据？选“否”则存为草稿。
may_duplicate_order_number=保存失败，单号可能重复。
product_not_exist=没有找到该商品。
DATA_SAVING_FAILED=数据保存失败。
DATA_SAVING_SUCCESS=数据保存成功。
EDIT_TRAHSED_ORDER_ERROR=已作废的单据不能修改。
HAS_NO_RIGHT_EXCEL=您没有Excel导出的权限。
HAS_NO_RIGHT_PRINT=您没有打印的权限。
NO_SELECT_FOR_COPY=请先选中要复制的行。
ONLY_BROWSE_NOT_USE=浏览单据时不能使用此功能，请在新增或修改单据时使用。
ONLY_PASTE_WHEN_ADD=只有在新增单据时才能粘贴。
ONLY_USER_WHEN_BROWSE=只有在浏览单据时才能复制。
ONLY_USE_WHEN_ADD=只有在新增单据时才能使用此功能。
adjust_stock_warning=应用盘点单将按盘点数量调整库存，确定要应用吗？
deleting_item_failure=删除失败。
deleting_item_warning=确定要删除选中的明细吗？
export_to_excel_failure=导出Excel失败。
group_level_duplicate=两级分组不能相同。
model_exist_in_table=该款号已在表格中。
no_order_delete=没有可删除的单据。
no_order_edit=没有可修改的单据。
no_order_for_selected=该往来单位没有可引用的单据。
no_partner_selected=请先选择往来单位。
no_selection_in_table_del=请先选中要删除的行。
no_store_table_for_excel=没有可导出的数据。
no_store_table_for_print=没有可打印的数据。
only_can_delete_trashed=只能删除已作废的单据，请先作废。
order_already_trashed=该单据已经作废。
order_delete_warning=删除后不能恢复，确定要删除该单据吗？
order_in_model_mode=单据正以款式方式显示，请切换回明细方式再修改。
order_saving_warning=单据尚未保存，确定要关闭而不保存吗？
order_saving_warning_3=当前单据尚未保存，要保存吗？选“否”则取消该单据。
order_trash_confirmed=确定要作废该单据吗？
reboot_take_effect=设置已保存，重新启动后生效。
use_search_while_edit=正在新增或修改单据，不能查找。');

-- Layouts of the back office's order screens (ConfigStore, read by the plugins' resource loaders
-- getConfigResourceFrmDB by resourceID); the same text as the files the loaders map in resource_mapping.properties.

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-ADJUST_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="partnerName" label="变动类型" beanPropertyName="partnerName" required="true"><ControlClass className="com.fenronor.swing.plugin.stock.StockChangeComBox"/></Control>
<Control name="warehouse" label="仓库" beanPropertyName="warehouse" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.WarehouseComBox"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson" type="end"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="amount" label="金额合计" beanPropertyName="amount" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
	<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-ADJUST_ITEM_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="unitName" label="单位" width="50" editable="false"/>
<Column name="amount" label="数量" width="70" editable="true"/>
<Column name="productPrice" label="单价" width="80" editable="false"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-COUNT_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="warehouse" label="仓库" beanPropertyName="warehouse"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="paymentMethod" label="盘点方式" beanPropertyName="paymentMethod"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="orderDiscountItem" label="快照时间" beanPropertyName="orderDiscountItem" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-COUNT_ITEM_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="integerField1" label="账面数量" width="70" editable="false"/>
<Column name="amount" label="实盘数量" width="70" editable="true"/>
<Column name="integerField2" label="盈亏数量" width="70" editable="false"/>
<Column name="productPrice" label="单价" width="80" editable="false"/>
<Column name="doubleField1" label="盈亏金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-BRANCH_MOVEREQUEST_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="partnerName" label="调出门店" beanPropertyName="partnerName" required="true"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="warehouse" label="仓库" beanPropertyName="warehouse" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.WarehouseComBox"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson" type="end"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="amount" label="金额合计" beanPropertyName="amount" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-BRANCH_MOVEREQUEST_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="unitName" label="单位" width="50" editable="false"/>
<Column name="amount" label="申请数量" width="70" editable="true"/>
<Column name="wholeSalePrice" label="调拨价" width="80" editable="false"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-BRANCH_MOVEOUT_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="partnerName" label="调入门店" beanPropertyName="partnerName" required="true"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="warehouse" label="仓库" beanPropertyName="warehouse" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.WarehouseComBox"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson" type="end"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="amount" label="金额合计" beanPropertyName="amount" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-BRANCH_MOVEOUT_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="unitName" label="单位" width="50" editable="false"/>
<Column name="amount" label="数量" width="70" editable="true"/>
<Column name="wholeSalePrice" label="调拨价" width="80" editable="false"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-REQUEST_ORDER_CHOOSE_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="申请单号" width="140" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="branchID" label="申请门店" width="80" editable="false"/>
<Column name="warehouse" label="仓库" width="80" editable="false"/>
<Column name="amount" label="金额" width="90" editable="false"/>
<Column name="status" label="状态" width="60" editable="false"/>
<Column name="notes" label="备注" width="150" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-BRANCH_MOVEOUT_REV_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="warehouse" label="仓库" beanPropertyName="warehouse" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.WarehouseComBox"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson" type="end"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="amount" label="金额合计" beanPropertyName="amount" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'STOCK-BRANCH_MOVEOUT_REV_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="unitName" label="单位" width="50" editable="false"/>
<Column name="amount" label="数量" width="70" editable="true"/>
<Column name="wholeSalePrice" label="调拨价" width="80" editable="false"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_MAIN_PANEL_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="partnerName" label="客户" beanPropertyName="partnerName" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.ClientComBox"/></Control>
<Control name="warehouse" label="仓库" beanPropertyName="warehouse" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.WarehouseComBox"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson" type="end"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="amount" label="金额合计" beanPropertyName="amount" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_ITEM_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="amountInstock" label="库存" width="60" editable="false"/>
<Column name="amount" label="数量" width="70" editable="true"/>
<Column name="productPrice" label="标准价" width="80" editable="false"/>
<Column name="unitDiscount" label="折扣" width="60" editable="true"/>
<Column name="unitPrice" label="单价" width="80" editable="true"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-BOOK_ORDER_CHOOSE_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="单号" width="140" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="partnerName" label="客户" width="120" editable="false"/>
<Column name="amount" label="金额" width="90" editable="false"/>
<Column name="handlePerson" label="经手人" width="70" editable="false"/>
<Column name="notes" label="备注" width="150" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_RETURN_MAIN_PANEL_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2">
<Control name="partnerName" label="客户" beanPropertyName="partnerName" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.ClientComBox"/></Control>
<Control name="warehouse" label="仓库" beanPropertyName="warehouse" required="true"><ControlClass className="com.fenronor.swing.core.ui.control.WarehouseComBox"/></Control>
<Control name="handlePerson" label="经手人" beanPropertyName="handlePerson" type="end"><ControlClass className="com.fenronor.swing.core.ui.control.StaffComBox"/></Control>
<Control name="creator" label="制单人" beanPropertyName="creator"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="status" label="状态" beanPropertyName="status"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicLabelField"/></Control>
<Control name="amount" label="金额合计" beanPropertyName="amount" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="full"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_RETURN_ITEM_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productModelID" label="款号" width="90" editable="false"/>
<Column name="productName" label="品名" width="160" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="sellingQuantity" label="已批发数" width="70" editable="false"/>
<Column name="amount" label="数量" width="70" editable="true"/>
<Column name="productPrice" label="标准价" width="80" editable="false"/>
<Column name="unitDiscount" label="折扣" width="60" editable="true"/>
<Column name="unitPrice" label="单价" width="80" editable="true"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_RETURN_ITEM_TABLE2D_COLOR_RESOURCE_ID', '<Table selectCol="false">
<Column name="productModelID" label="款号" width="90" editable="false"/>
<Column name="productName" label="品名" width="140" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="amount" label="数量" width="45" editable="true" overlap="attribute2" value="amount"/>
<Column name="unitPrice" label="单价" width="80" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_RETURN_ITEM_TABLE2D_SIZE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productModelID" label="款号" width="90" editable="false"/>
<Column name="productName" label="品名" width="140" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="amount" label="数量" width="45" editable="true" overlap="attribute1" value="amount"/>
<Column name="unitPrice" label="单价" width="80" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SALE-WHOLESALE_RETURN_INFO_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="批发单号" width="130" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="amount" label="数量" width="50" editable="false"/>
<Column name="unitPrice" label="单价" width="70" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_SIMPLE_LEFT_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:70dlu:grow" columnStep="2">
<Control name="branch" label="门店" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="orderType" label="单据类型" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="firstLevel" label="一级分组" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="secondLevel" label="二级分组" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="numbers" label="最多显示数" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.IntegerTextField"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_SIMPLE_CONDITION_RESOURCE_ID', '<SearchPanel timeSpan="search1,search2">
<Search name="search1" rule="orderDate" operator="&gt;="/>
<Search name="search2" rule="orderDate" operator="&lt;="/>
<Search name="search3" rule="productID" operator="LeftContain"/>
<Search name="search4" rule="partnerName" operator="Contain"/>
</SearchPanel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_LEFT_RESOURCE_ID', '<Panel columns="right:p,2dlu,fill:70dlu:grow" columnStep="2">
<Control name="orderType" label="单据类型" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
<Control name="firstLevel" label="一级分组" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicCombox"/></Control>
</Panel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_CONDITION_RESOURCE_ID', '<SearchPanel timeSpan="search1,search2">
<Search name="search1" rule="orderDate" operator="&gt;="/>
<Search name="search2" rule="orderDate" operator="&lt;="/>
<Search name="search3" rule="productID" operator="LeftContain"/>
<Search name="search4" rule="partnerName" operator="Contain"/>
<Search name="search5" rule="orderNumber" operator="Contain"/>
<Search name="search6" rule="handlePerson" operator="="/>
</SearchPanel>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_RULES_SALE_RESOURCE_ID', '<Rules>
<Rule name="orderDate" showName="日期" type="Date"/>
<Rule name="orderNumber" showName="单号" type="String"/>
<Rule name="partnerName" showName="客户" type="String"/>
<Rule name="productID" showName="货号" type="String"/>
<Rule name="productModelID" showName="款号" type="String"/>
<Rule name="productName" showName="品名" type="String"/>
<Rule name="barCode" showName="条码" type="String"/>
<Rule name="attribute1" showName="颜色" type="String"/>
<Rule name="attribute2" showName="尺码" type="String"/>
<Rule name="productCategory" showName="类别" type="String"/>
<Rule name="warehouse" showName="仓库" type="String"/>
<Rule name="handlePerson" showName="经手人" type="String"/>
<Rule name="creator" showName="制单人" type="String"/>
<Rule name="amount" showName="数量" type="Integer"/>
</Rules>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_RULES_PURCHASE_RESOURCE_ID', '<Rules>
<Rule name="orderDate" showName="日期" type="Date"/>
<Rule name="orderNumber" showName="单号" type="String"/>
<Rule name="partnerName" showName="供应商" type="String"/>
<Rule name="productID" showName="货号" type="String"/>
<Rule name="productModelID" showName="款号" type="String"/>
<Rule name="productName" showName="品名" type="String"/>
<Rule name="barCode" showName="条码" type="String"/>
<Rule name="attribute1" showName="颜色" type="String"/>
<Rule name="attribute2" showName="尺码" type="String"/>
<Rule name="productCategory" showName="类别" type="String"/>
<Rule name="warehouse" showName="仓库" type="String"/>
<Rule name="handlePerson" showName="经手人" type="String"/>
<Rule name="creator" showName="制单人" type="String"/>
<Rule name="amount" showName="数量" type="Integer"/>
</Rules>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_RULES_STOCK_RESOURCE_ID', '<Rules>
<Rule name="orderDate" showName="日期" type="Date"/>
<Rule name="orderNumber" showName="单号" type="String"/>
<Rule name="partnerName" showName="往来单位" type="String"/>
<Rule name="productID" showName="货号" type="String"/>
<Rule name="productModelID" showName="款号" type="String"/>
<Rule name="productName" showName="品名" type="String"/>
<Rule name="barCode" showName="条码" type="String"/>
<Rule name="attribute1" showName="颜色" type="String"/>
<Rule name="attribute2" showName="尺码" type="String"/>
<Rule name="productCategory" showName="类别" type="String"/>
<Rule name="warehouse" showName="仓库" type="String"/>
<Rule name="handlePerson" showName="经手人" type="String"/>
<Rule name="creator" showName="制单人" type="String"/>
<Rule name="amount" showName="数量" type="Integer"/>
</Rules>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_TABLE_SALE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="单号" width="140" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="partnerName" label="客户" width="100" editable="false"/>
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="140" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="amount" label="数量" width="60" editable="false"/>
<Column name="unitPrice" label="单价" width="80" editable="false"/>
<Column name="realSubTotal" label="金额" width="90" editable="false"/>
<Column name="handlePerson" label="经手人" width="70" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_TABLE_PURCHASE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="单号" width="140" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="partnerName" label="供应商" width="100" editable="false"/>
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="140" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="amount" label="数量" width="60" editable="false"/>
<Column name="unitPrice" label="单价" width="80" editable="false"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
<Column name="handlePerson" label="经手人" width="70" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_TABLE_STOCK_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="单号" width="140" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="warehouse" label="仓库" width="100" editable="false"/>
<Column name="productID" label="货号" width="100" editable="false"/>
<Column name="productName" label="品名" width="140" editable="false"/>
<Column name="attribute1" label="颜色" width="60" editable="false"/>
<Column name="attribute2" label="尺码" width="60" editable="false"/>
<Column name="amount" label="数量" width="60" editable="false"/>
<Column name="productPrice" label="单价" width="80" editable="false"/>
<Column name="subTotal" label="金额" width="90" editable="false"/>
<Column name="handlePerson" label="经手人" width="70" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_SUMUP_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="groupItem" label="分组" width="140" editable="false"/>
<Column name="quantity" label="数量" width="70" editable="false"/>
<Column name="total" label="金额" width="100" editable="false"/>
<Column name="profit" label="利润" width="100" editable="false"/>
<Column name="labelPriceTotal" label="定价金额" width="100" editable="false"/>
</Table>');

insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'REPORT-ORDER_ANALYZE_SUMUP2_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="groupItem1" label="一级分组" width="140" editable="false"/>
<Column name="groupItem2" label="二级分组" width="140" editable="false"/>
<Column name="quantity" label="数量" width="70" editable="false"/>
<Column name="total" label="金额" width="100" editable="false"/>
<Column name="profit" label="利润" width="100" editable="false"/>
<Column name="labelPriceTotal" label="定价金额" width="100" editable="false"/>
</Table>');

-- the order search window's result table (OrderFinderPanel, core loader: ResourceLoader.getCoreLoader().getConfigResourceFrmDB)
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ORDER_SEARCH_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="单号" width="140"/>
<Column name="orderDate" label="日期" width="90"/>
<Column name="partnerName" label="往来单位" width="120"/>
<Column name="warehouse" label="仓库" width="80"/>
<Column name="amount" label="金额" width="90"/>
<Column name="status" label="状态" width="60"/>
<Column name="handlePerson" label="经手人" width="70"/>
<Column name="creator" label="制单人" width="70"/>
<Column name="notes" label="备注" width="150"/>
</Table>');

-- the payment dialog shown when an order is saved (PluginPanelOrder2.PaymentDialog, core loader)
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PAYMENTRECORD_PANEL', '<Panel columns="right:p,4dlu,fill:100dlu:grow" columnStep="2">
<Control name="totalAmount" label="应付金额" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="cash" label="现金" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="card" label="银行卡" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="agencyFund" label="其他" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
</Panel>');

-- the choosers of the product input (AbstractHandler.loadProductModel / loadProductWithBarcode, core loader)
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PRODUCT_MODEL_CHOOSE_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productModelID" label="款号" width="100"/>
<Column name="productName" label="品名" width="160"/>
<Column name="productCategory" label="类别" width="80"/>
<Column name="retailPrice" label="零售价" width="80"/>
<Column name="wholeSalePrice" label="批发价" width="80"/>
</Table>');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PRODUCT_CHOOSE_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="productID" label="货号" width="100"/>
<Column name="barCode" label="条码" width="120"/>
<Column name="productName" label="品名" width="160"/>
<Column name="attribute1" label="颜色" width="60"/>
<Column name="attribute2" label="尺码" width="60"/>
<Column name="retailPrice" label="零售价" width="80"/>
<Column name="wholeSalePrice" label="批发价" width="80"/>
</Table>');

-- Layouts of the core dialogs read by resource ID (the product, attribute, expenses, order paste and
-- unprocessed order dialogs); the same text as the files the core resource_mapping.properties maps.
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SIZE_TABLE_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Table selectCol="false">
<Column name="attributeValue" label="尺码" width="80" editable="false"/>
<Column name="valueMappingCode" label="尺码条码" width="80" editable="false"/>
</Table>
');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'COLOR_TABLE_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Table selectCol="false">
<Column name="attributeValue" label="颜色" width="80" editable="false"/>
<Column name="valueMappingCode" label="颜色条码" width="80" editable="false"/>
</Table>
');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SIZE_GROUP_MAPPING_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Table selectCol="false">
<Column name="sizeName" label="尺码" width="100" editable="false"/>
<Column name="groupName" label="尺码组" width="120" editable="true" editor="com.fenronor.swing.core.ui.table.SizeGroupCellEditor"/>
</Table>
');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PRODUCT_ATTRIBUTE_TABLE_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Table selectCol="false">
<Column name="attributeValue" label="名称" width="160" editable="false"/>
</Table>
');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'EXPENSES_DLG_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Panel columns="right:p,4dlu,fill:60dlu:grow" columnStep="2">
<Control name="businessType" label="费用类型" beanPropertyName="businessType" required="true" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="notes" label="备注" beanPropertyName="notes" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"/></Control>
<Control name="amount" label="金额" beanPropertyName="amount" required="true" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
</Panel>
');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ORDER_PASTE_TABLE_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Table selectCol="false">
<Column name="orderType" label="单据类型" width="100" editable="false"/>
<Column name="orderNumber" label="单号" width="140" editable="false"/>
<Column name="itemCount" label="明细数" width="60" editable="false"/>
<Column name="copyTime" label="复制时间" width="140" editable="false"/>
</Table>
');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'UNPROCESSED_ORDER_TABLE_RESOURCE_ID', '<?xml version="1.0" encoding="UTF-8"?>
<Table selectCol="false">
<Column name="orderNumber" label="单号" width="140" editable="false"/>
<Column name="businessType" label="单据类型" width="90" editable="false"/>
<Column name="orderDate" label="日期" width="90" editable="false"/>
<Column name="partnerName" label="往来单位" width="120" editable="false"/>
<Column name="amount" label="金额" width="80" editable="false"/>
<Column name="handlePerson" label="经手人" width="70" editable="false"/>
<Column name="notes" label="备注" width="140" editable="false"/>
</Table>
');
