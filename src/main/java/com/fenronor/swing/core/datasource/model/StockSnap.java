/*
 * Stock snapshot entity holding warehouse, category list, creator, notes and two serialized
 * payloads. The data payload decodes to a map from product ID to stock quantity. getProductMap
 * decodes that map lazily and caches it, and hasProductInMap and getStockTotal read it. data2
 * decodes to a second map through getProductModelMap. Both decoders open their bytes with
 * openDataStream, which accepts only classes under a fixed set of package prefixes.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/** 
* 库存快照实体类
 */
public class StockSnap extends AbstractModel
{

	private static final long serialVersionUID = 1L;

	//ID
	private Long databaseID;
	
	//快照ID
	private String stockSnapID;
	
	//创建时间  
	private Timestamp createdTime;
	
	//所在仓库
	private String warehouse;
	
	//产品大类
	private String productCategory;
	
	//数据拥有者
	private String dataCreator;
	
	//面值：产品ID，库存数量
	private byte[] data;
	
	//备注
	private String notes;
	/**
	 * Second serialized payload, read only by getProductModelMap.
	 */
	private byte[] data2;
	private String referOrderNumber = null;
	public byte[] getData2()
	{
		return data2;
	}

	public void setData2(byte[] data2)
	{
		this.data2 = data2;
	}

	public String getReferOrderNumber()
	{
		return referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber)
	{
		this.referOrderNumber = referOrderNumber;
	}

	/**
	 * @return databaseID
	 */
	public Long getDatabaseID()
	{
		return databaseID;
	}

	/**
	 * @param databaseID
	 */
	public void setDatabaseID(Long databaseID)
	{
		this.databaseID = databaseID;
	}

	/**
	 * @return stockSnapID
	 */
	public String getStockSnapID()
	{
		return stockSnapID;
	}

	/**
	 * @param stockSnapID
	 */
	public void setStockSnapID(String stockSnapID)
	{
		this.stockSnapID = stockSnapID;
	}

	/**
	 * @return createdTime
	 */
	public Timestamp getCreatedTime()
	{
		return createdTime;
	}

	/**
	 * @param createdTime
	 */
	public void setCreatedTime(Timestamp createdTime)
	{
		this.createdTime = createdTime;
	}

	/**
	 * @return warehouse
	 */
	public String getWarehouse()
	{
		return warehouse;
	}

	/**
	 * @param warehouse
	 */
	public void setWarehouse(String warehouse)
	{
		this.warehouse = warehouse;
	}

	/**
	 * @return productCategory
	 */
	public String getProductCategory()
	{
		return productCategory;
	}

	/**
	 * @param productCategory
	 */
	public void setProductCategory(String productCategory)
	{
		this.productCategory = productCategory;
	}

	/**
	 * @return dataCreator
	 */
	public String getDataCreator()
	{
		return dataCreator;
	}

	/**
	 * @param dataCreator
	 */
	public void setDataCreator(String dataCreator)
	{
		this.dataCreator = dataCreator;
	}

	/**
	 * @return data
	 */
	public byte[] getData()
	{
		return data;
	}

	/**
	 * @param data
	 */
	public void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * @return notes
	 */
	public String getNotes()
	{
		return notes;
	}

	/**
	 * @param notes
	 */
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	
	/**
	 * Static, so shared by every snapshot and replaced by each populateMapping call.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String classPropName)
	{
		String propName=null;
		if(null!=m_propMap)
			propName =(String)m_propMap.get(classPropName);
		if(null==propName)
			propName= super.getPropMappingName(classPropName);
		return propName;
	}
	
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap =visitor.getMapping("StockSnap");
	}
	
	/**
	 * 获取产品大类列表（以分号分隔）
	 * @return 大类列表
	 */
	public List getProductCategoryList()
	{
		// StringTokenizer skips empty tokens, so "A;;B;" gives [A, B] and an empty string gives an
		// empty list, while null gives null.
		if(productCategory==null)return null;
		List list = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(productCategory, ";");
		while (tokenizer.hasMoreTokens())
		{
			list.add(tokenizer.nextToken());
		}
		return list;
	}
	
	/**
	 * Cache for the map decoded from data; once built it is returned as is, even if setData later
	 * stores other bytes.
	 */
	private Map m_productMap = null;
	
	public Map getProductMap()
	{
		if(null!=m_productMap)return m_productMap;
		// Missing or empty bytes give null without caching, so a later call with data present will
		// decode.
		if(getData()==null||getData().length<=0)
			return m_productMap;
		ObjectInputStream ois = null;
		try
		{
			ois = openDataStream(getData());
			m_productMap =(Map) ois.readObject();
		}
		catch (Exception e)
		{
			// A decode failure is only printed; the cache stays null, so the next call decodes
			// again and fails the same way.
			e.printStackTrace();
		}
		return m_productMap;
	}
	
	/**
	 * Cache for the map decoded from data2, kept by the same once-built rule as the product map.
	 */
	private Map m_productModelMap = null;

	public Map getProductModelMap()
	{
		if (null != m_productModelMap)
			return m_productModelMap;
		if (getData() == null || getData().length <= 0)
			return m_productModelMap;
		ObjectInputStream ois = null;
		try
		{
			ois = openDataStream(getData2());
			m_productModelMap = (Map) ois.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return m_productModelMap;
	}
	
	/**
	 * Restricts deserialization to java.lang, java.util, java.math, java.sql and com.fenronor
	 * classes, so snapshot bytes cannot load other types.
	 */
	private static ObjectInputStream openDataStream(byte[] bytes) throws IOException
	{
		return new ObjectInputStream(new ByteArrayInputStream(bytes))
		{
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				while (name.startsWith("["))
					name = name.substring(1);
				if (name.startsWith("L") && name.endsWith(";"))
					name = name.substring(1, name.length() - 1);
				else if (name.length() == 1)
					return super.resolveClass(desc);
				// A class outside these prefixes ends reading with InvalidClassException, which
				// both map getters catch and print.
				if (!(name.startsWith("java.lang.") || name.startsWith("java.util.")
						|| name.startsWith("java.math.") || name.startsWith("java.sql.")
						|| name.startsWith("com.fenronor.")))
					throw new InvalidClassException(desc.getName(), "unexpected class in snapshot data");
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * 判断快照中是否存在ID为productID的产品
	 */
	public boolean hasProductInMap(String productID)
	{
		Map productMap = getProductMap();
		// A null or empty map answers false without looking up the key.
		if(productMap!=null&& productMap.size()>0)
		{
			return productMap.containsKey(productID);
		}
		return false;
	}
	
	/**
	 * 获取商品库存总量数
	 */
	public Integer getStockTotal()
	{
		int total = 0;
		// The total is zero when the snapshot has no decodable data, because
		// getProductMap then returns null.
		Map productMap = getProductMap();
		// With no map, the total is zero.
		if(null==productMap)
			return new Integer(total);
		// Values are cast to Integer and null entries count as zero, so {a=5, b=null, c=7} totals
		// 12. A sum past Integer.MAX_VALUE wraps as int arithmetic does.
		List list = new ArrayList(productMap.values());
		for (int i = 0; i < list.size(); i++)
		{
			Integer amount = (Integer)list.get(i);
			if(null!=amount)
				total += amount.intValue();
		}
		return new Integer(total);
	}
}
