/*
 * Builds the upload reply with the UPLOAD_RESPONSE command; it adds no DATA_CONTENT entry and
 * passes the carrier only to the base visitor.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

public class ServerUploadVisitor extends AbstractHttpVisitor{

    public String constructPostBody(DataCarrier dataCarrier)throws Exception{
		addProtocalHeader(IHttpVisitor.COMMAND_PROC_KEY,IHttpVisitor.UPLOAD_RESPONSE);
        return super.constructPostBody(dataCarrier);
	}
}
