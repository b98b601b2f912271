package com.fenronor.swing.core.datasource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.swing.core.datasource.model.SystemUser;

import java.io.InvalidClassException;
import java.math.BigDecimal;
import java.sql.Timestamp;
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

		TransferBean back = (TransferBean) ZipUtil.parsePostBody(ZipUtil.constructPostBody(bean));
		assertEquals("universalQuery", back.getMethodName());
		assertEquals(params, back.getActualParameters());
		assertEquals(new Integer(3), back.getPageNumber());
	}

	/** A remote query's answer (model rows, a row of values) comes back as it was sent. */
	@Test
	public void aRemoteAnswerOfTheShopsRowsSurvivesThePostBody() throws Exception
	{
		SystemUser user = new SystemUser();
		user.setUserID("管理员");
		List answer = new ArrayList();
		answer.add(user);
		answer.add(new Object[] { "P0001", Long.valueOf(3), new BigDecimal("12.50"), new Timestamp(0) });

		List back = (List) ZipUtil.parsePostBody(ZipUtil.constructPostBody(answer));
		assertEquals("管理员", ((SystemUser) back.get(0)).getUserID());
		assertEquals(new BigDecimal("12.50"), ((Object[]) back.get(1))[2]);
	}

	/** An answer that names a class no remote call answers with is refused. */
	@Test
	public void anAnswerNamingAnotherClassIsRefused() throws Exception
	{
		List answer = new ArrayList();
		answer.add(new java.awt.Point(1, 2));
		try
		{
			ZipUtil.parsePostBody(ZipUtil.constructPostBody(answer));
			fail("an answer holding a java.awt.Point was read");
		}
		catch (InvalidClassException expected)
		{
			assertTrue(expected.getMessage(), expected.getMessage().contains("REJECTED"));
		}
	}
}
