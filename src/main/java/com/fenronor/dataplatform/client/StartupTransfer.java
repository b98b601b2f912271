/*
 * Entry point that starts the client through StartupInit, passing the class name of the transfer
 * tool panel.
 */
package com.fenronor.dataplatform.client;

public class StartupTransfer {
	

	/***********************************************************
	 * main函数：传输工具，与 StartupInit 同样启动
	 * @param args
	 ***********************************************************/
	public static void main(String[] args) {
		StartupInit.start("com.fenronor.dataplatform.client.transfer.TransferToolPanel");
	}
}
