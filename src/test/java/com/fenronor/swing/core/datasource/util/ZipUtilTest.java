package com.fenronor.swing.core.datasource.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A remote data source call travels as a post body and comes back as the same call.
 */
public class ZipUtilTest
{
	@Test
	public void aRemoteCallSurvivesThePostBody() throws Exception
	{
		TransferBean bean = new TransferBean();
		bean.setMethodName("universalQuery");
		List params = new ArrayList();
		params.add("from SystemUser where userID= :id");
		bean.setActualParameters(params);
		bean.setPageNumber(new Integer(3));

		// The call is turned into a post body and back; the method name, parameters and page
		// number must all survive.
		TransferBean back = (TransferBean) ZipUtil.parsePostBody(ZipUtil.constructPostBody(bean));
		assertEquals("universalQuery", back.getMethodName());
		// Compared by list equality, so the content and order must match; the list need not be the
		// same object.
		assertEquals(params, back.getActualParameters());
		assertEquals(new Integer(3), back.getPageNumber());
	}
}
