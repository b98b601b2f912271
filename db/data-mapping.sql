-- Property labels of the model classes (ConfigStore rows named by class, read by each model's
-- populateMapping through ResourceLoader.getMapping): property=label, the labels the layouts agree on, and the order screens' scan field (款号, 条码).
-- getPropMappingName looks in the class's own row, then in its parent classes' rows, so each row holds only the
-- labels its parents' rows do not already give ('# Class' where they give them all).
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'AccountChangeRecord', 'memberID=会员卡号
cardNumber=会员卡号');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'AccountChangeRecord2', 'memberID=会员卡号
cardNumber=会员卡号
clientName=会员姓名');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BackModifyOrder', '# BackModifyOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BackModifyOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BasicOrder', 'orderDate=日期
handlePerson=经手人
warehouse=仓库
productModelID=款号
barCode=条码');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BasicOrderItem', 'orderDate=日期
handlePerson=经手人
warehouse=仓库
scanPoint=款号');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveDiff', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveDiff2', '# BranchMoveDiff2');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveIn', '# BranchMoveIn');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveInItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveOut', '# BranchMoveOut');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveOutItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveRequest', '# BranchMoveRequest');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BranchMoveRequestItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BusinessOrder', '# BusinessOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'BusinessOrderItem', 'unitPrice=单价
unitDiscount=折扣
subTotal=金额
unitUsed=单位
amountInUnit=数量');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'CashFlowOrderItem', '# CashFlowOrderItem');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'CheckPurchase', 'orderDate=日期');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'CheckPurchaseBal', 'balance=余额');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'CheckWholesale', 'orderDate=日期');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'CheckWholesaleBal', 'balance=余额');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'Client', 'clientName=会员姓名
cellNumber=手机');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'DataSourceStartItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'InboundOrder', '# InboundOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'InboundOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣
stockLowMark=库存下限
stockHighMark=库存上限');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'InboundPayment', '# InboundPayment');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'InboundPaymentItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'MemberPtsRecord', 'memberID=会员卡号
cardNumber=会员卡号');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'MoneyBoxRecord', 'totalCashSale=现金销售额
totalCardSale=银行卡销售额');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'MoneyFlowPayment', '# MoneyFlowPayment');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'MoneyFlowPaymentItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'MoneyFlowRecieve', '# MoneyFlowRecieve');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'MoneyFlowRecieveItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'OutboundOrder', '# OutboundOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'OutboundOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'OutboundRecieve', '# OutboundRecieve');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'OutboundRecieveItem', '# OutboundRecieveItem');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'Partner', '# Partner');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PayRecord', '# PayRecord');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PayRecordDetail', '# PayRecordDetail');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PaymentRecord', 'orderDate=日期');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PrintTemplate', 'isDefault=默认
applyList=适用单据
paperSize=纸张');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductAttribute', 'productID=货号
productModelID=款号
barCode=条码
attribute3=属性3
attribute4=属性4
unitName2=辅助单位
unitRate2=换算率');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductChangeRecordAuditView', 'productModelID=款号
barCode=条码
warehouse=仓库
productID=货号
orderDate=日期');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductModel', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣
stockLowMark=库存下限
stockHighMark=库存上限');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductModelBase', '# ProductModelBase');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductStockRentalView', '# ProductStockRentalView');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductStockView', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣
stockLowMark=库存下限
stockHighMark=库存上限
warehouse=仓库');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ProductSupplier', 'discount=折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PurchaseOrder', '# PurchaseOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'PurchaseOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RecieveRecord', '# RecieveRecord');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RecieveRecordDetail', '# RecieveRecordDetail');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentBookOrder', '# RentBookOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentBookOrderItem', '# RentBookOrderItem');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentPriceRecord', '# RentPriceRecord');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentReturnOrder', '# RentReturnOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentReturnOrderItem', '# RentReturnOrderItem');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentSaleOrder', '# RentSaleOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RentSaleOrderItem', '# RentSaleOrderItem');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailBookOrder', '# RetailBookOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailBookOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailDiscountRecord', '# RetailDiscountRecord');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailOrder', '# RetailOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailOrderReturn', '# RetailOrderReturn');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'RetailOrderReturnItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ReturnOrderItemView', '# ReturnOrderItemView');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ReturnableItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'SaleOrderItemView', '# SaleOrderItemView');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StockChangeOrder', '# StockChangeOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StockChangeOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StockCountOrder', '# StockCountOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StockCountOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StockSnap', 'stockSnapID=快照编号
warehouse=仓库');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StockSnap2', 'stockSnapID=快照编号
warehouse=仓库');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StoreCustomer', 'discount=折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StoreMember', 'memberLevelName=会员等级
balance=余额
cardNumber=会员卡号');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'StoreStaff', 'clientName=会员姓名
cellNumber=手机');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'UnprocessOrderView', 'orderDate=日期
handlePerson=经手人
warehouse=仓库');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'ViewjxcClassAll', 'productID=货号
productModelID=款号
barCode=条码
attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣
unitName2=辅助单位
unitRate2=换算率');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WarehouseTransOrder', 'orderDate=日期
handlePerson=经手人
warehouse=仓库');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WarehouseTransOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleBookOrder', '# WholesaleBookOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleBookOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleOrder', '# WholesaleOrder');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleOrderItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleOrderReturn', '# WholesaleOrderReturn');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleOrderReturnItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣
sellingQuantity=已批发数');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleRecieve', '# WholesaleRecieve');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleRecieveItem', 'attribute3=属性3
attribute4=属性4
wholeSaleDiscount=批发折扣
retailPrice=零售价
retailDiscount=零售折扣');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleReturnPayment', '# WholesaleReturnPayment');
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'WholesaleReturnPaymentItem', '# WholesaleReturnPaymentItem');
