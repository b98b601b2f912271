-- Layouts of the front cash desk's screens read from the database (ConfigStore by resourceID, through
-- com.evviza.util.ResourceUtils and ResourceLoader.getConfigResourceFrmDB): tables in the StoreTable form, input
-- panels in the DynamicPanel form. The desk's small dialogs read theirs from com/evviza/ui/resource/ on the class path.
-- The desk's table layouts (the receipt, the choice lists, the stock search) are files in that folder, not here: the
-- rows come from the files its resource_mapping.properties lists (db/setup.sh, or norviro.ConfigUpdate).

-- a product to sell at the desk (ProductInputField finds it by barcode or product ID in ProductDataView)
insert into productmodel (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, productID, productModelID, barCode, productName, productPrice, retailPrice, retailDiscount, unitName, hasMemberDiscount, amountInStock, returnable, attribute1, attribute2) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'P0001', 'P0001', '6900000000017', '测试商品', 100, 100, 1, '件', false, 10, true, '', '');

-- two products sharing one barcode: the desk lets the cashier choose between them (FrontSelectionDialog)
insert into productmodel (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, productID, productModelID, barCode, productName, productPrice, retailPrice, retailDiscount, unitName, hasMemberDiscount, amountInStock, returnable, attribute1, attribute2) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'P0002', 'P0002', '6900000000024', '测试商品红', 50, 50, 1, '件', false, 10, true, '', '');
insert into productmodel (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, productID, productModelID, barCode, productName, productPrice, retailPrice, retailDiscount, unitName, hasMemberDiscount, amountInStock, returnable, attribute1, attribute2) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'P0003', 'P0003', '6900000000024', '测试商品蓝', 60, 60, 1, '件', false, 10, true, '', '');

-- a member with stored value and a password (F2 finds it by card number; 储值卡 pays from its balance)
insert into storemember (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, clientID, clientName, cellNumber, cardNumber, memberPassword, balance, deposit, totalPoints, availablePoints, initPoints, discountRate, lifeMember, joinDate) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'M0001', '测试会员', '13800000000', '8000001', '1234', 500, 500, 0, 0, 0, 1, true, now());
-- its opening balance: the balance is the sum of the member's account changes (AccountChangeRecordView)
insert into accountchangerecord (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, accountChangeID, memberID, memberName, businessType, actionType, notes, changeAmount, createdDate) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), '0001-M0001-初始化', 'M0001', '测试会员', '初始化', '初始化', '初始化', 500, now());

-- the two self-defined payment methods (PaymentMethodSetup writes them; FrontPaymentDialog reads both when it opens)
insert into attribute (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, attributeID, attributeName, attributeValue) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), '0001_self_define_paymethod1_自定义1', 'self_define_paymethod1', '自定义1');
insert into attribute (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, attributeID, attributeName, attributeValue) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), '0001_self_define_paymethod2_自定义2', 'self_define_paymethod2', '自定义2');

-- the payment (FrontPaymentDialog, F12): amount due, amount received (an input while paying, shown only when the
-- finished payment is browsed, so that any key closes it), change
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'FRONT-PAYMENT_PANEL_RESOURCE_ID', '<Panel columns="right:p,4dlu,fill:160dlu" columnStep="2" fontSize="24">
<Control name="receivable" label="应收" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="card" label="实收" type="end" visibility="add"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="card" label="实收" type="end" visibility="browse"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="receied" label="找零" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
</Panel>');

-- the mixed payment (FrontPaymentDialog, F8 in the payment): the amount of each payment method
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'FRONT-PAYMENT_METHOD_PANEL_RESOURCE_ID', '<Panel columns="right:p,4dlu,fill:120dlu:grow" columnStep="2" fontSize="20">
<Control name="totalAmount" label="应收" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="cash" label="现金" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="card" label="银行卡" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="depositCard" label="储值卡" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="daijinquan" label="代金券" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="totalSelfDefine1Sale" label="自定义1" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
<Control name="totalSelfDefine2Sale" label="自定义2" type="end"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField"/></Control>
</Panel>');

-- today's report (FrontTodayReportFrame, F8): the totals and the day's sold items
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID', '<Panel columns="right:p,4dlu,fill:80dlu,12dlu,right:p,4dlu,fill:80dlu" columnStep="2" fontSize="14">
<Control name="totalSale" label="销售总额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalCashSale" label="现金销售额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalCardSale" label="银行卡销售额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalCouponSale" label="代金券销售额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalMemberSale" label="储值卡销售额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="cashReturn" label="现金退货额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalMemberReturn" label="储值卡退货额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalCardReturn" label="银行卡退货额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalSelfDefine1Sale" label="自定义1销售额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalSelfDefine2Sale" label="自定义2销售额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalSelfDefine1Return" label="自定义1退货额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
<Control name="totalSelfDefine2Return" label="自定义2退货额"><ControlClass className="com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField"/></Control>
</Panel>');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID', '<Table selectCol="false">
<Column name="orderNumber" label="单号" width="160"/>
<Column name="productID" label="货号" width="120"/>
<Column name="productName" label="品名" width="200"/>
<Column name="amount" label="数量" width="60"/>
<Column name="unitPrice" label="单价" width="90"/>
<Column name="realSubTotal" label="金额" width="100"/>
<Column name="paymentMethod" label="支付方式" width="90"/>
</Table>');
