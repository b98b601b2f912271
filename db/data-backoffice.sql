-- The back office's messages (ConfigStore row 'message.properties', read by
-- com.fenronor.swing.core.resource.ResourceLoader.getString through getConfigResourceFrmDB):
-- the main frame's exit and relogin confirmations and its failed panel access.
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'message.properties', 'close_apps_warning=有窗口中的单据正在编辑，尚未保存，确定要关闭吗？
close_apps_warning2=确定要退出系统吗？
panel_access_failed=无法打开该窗口。');
