/*
 * Marks the body as a download request, then lets the base visitor build it; it adds no
 * DATA_CONTENT entry itself.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

public class ClientDownloadVisitor extends AbstractHttpVisitor{

    public String constructPostBody(DataCarrier dataCarrier)throws Exception{
        addProtocalHeader(IHttpVisitor.COMMAND_PROC_KEY,IHttpVisitor.DOWNLOAD_REQUEST);
        return super.constructPostBody(dataCarrier);
    }
}
