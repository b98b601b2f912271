-- The scan field (款号/条码, control scanPoint) on the order screens that take products through
-- PluginPanelOrder2's product input: 批发业务 and the three 调拨 screens; the same line as their
-- layout files beside the loaders.
update configstore set configText = replace(configText, '</Panel>',
'<Control name="scanPoint" label="款号" beanPropertyName="productModelID;barCode" type="load"><ControlClass className="com.fenronor.swing.core.ui.control.CachedProductInputField"/></Control>
</Panel>')
where resourceID in ('SALE-WHOLESALE_MAIN_PANEL_RESOURCE_ID', 'STOCK-BRANCH_MOVEOUT_RESOURCE_ID',
'STOCK-BRANCH_MOVEREQUEST_RESOURCE_ID', 'STOCK-BRANCH_MOVEOUT_REV_RESOURCE_ID')
and configText not like '%scanPoint%';
