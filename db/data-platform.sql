-- Settings of the data platform client (com.fenronor.dataplatform.client.*).

-- the head office server's address (ConfigFacadeImpl.getIPAddress; a value starting "dns:" is looked up over http)
insert into configinfopair (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, configKey, configInfo) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), 'IP', '127.0.0.1');
