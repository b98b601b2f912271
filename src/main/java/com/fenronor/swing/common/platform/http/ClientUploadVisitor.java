/*
 * Builds an upload request body, setting UPLOAD_REQUEST as the command and putting a non-null
 * carrier under DATA_CONTENT before base serialization.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

public class ClientUploadVisitor extends AbstractHttpVisitor{

    public String constructPostBody(DataCarrier dataCarrier)throws Exception{
		addProtocalHeader(IHttpVisitor.COMMAND_PROC_KEY,IHttpVisitor.UPLOAD_REQUEST);
        if (dataCarrier !=null)
            m_map.put(IHttpVisitor.DATA_CONTENT,dataCarrier);
        return super.constructPostBody(dataCarrier);
	}
}
