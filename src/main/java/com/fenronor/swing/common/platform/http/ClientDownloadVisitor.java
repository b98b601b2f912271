/*
 * Builds a download request body: it sets the command header and, for non-null data, the content
 * entry, then delegates to the parent builder.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

public class ClientDownloadVisitor extends AbstractHttpVisitor
{


	 public String constructPostBody(DataCarrier data) throws Exception
    {
		 addProtocalHeader(IHttpVisitor.COMMAND_PROC_KEY,IHttpVisitor.DOWNLOAD_REQUEST);
		 if(data != null){
			 m_map.put(DATA_CONTENT,data);
		 }
		return super.constructPostBody(data);
    }

}
