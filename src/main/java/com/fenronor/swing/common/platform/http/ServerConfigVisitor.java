/*
 * Builds the server's config reply: the CONFIG_RESPONSE command plus, if a carrier was supplied,
 * that carrier under DATA_CONTENT; a null carrier leaves the entry out.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

//发送含有DataCarrier的配置应答
public class ServerConfigVisitor extends AbstractHttpVisitor{

    public String constructPostBody(DataCarrier dataCarrier)throws Exception{
		addProtocalHeader(IHttpVisitor.COMMAND_PROC_KEY,IHttpVisitor.CONFIG_RESPONSE);
        if (dataCarrier !=null)
            m_map.put(IHttpVisitor.DATA_CONTENT,dataCarrier);
        return super.constructPostBody(dataCarrier);
	}
}
