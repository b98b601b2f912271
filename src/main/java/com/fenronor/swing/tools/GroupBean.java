/*
 * Maps a block of spreadsheet rows to instances of a bean class and back, driven by an ordered
 * list of ColumnBean definitions. On import, processExellData walks the rows from the start row to
 * the end row, converts each configured cell by the column's type string, runs the column's
 * validate, and calls the matching setter by reflection. Validation messages collect in the error
 * list, and the built objects are kept as the result. On export, processDataToExcel writes a
 * header row from the show names, then one row per bean by calling getters by reflection. Both
 * entry points load the bean class from its name first, so the class name and columns must be set
 * before either call, and import also needs both row bounds.
 */
package com.fenronor.swing.tools;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * <p>
 * 每一个组表示一个对象，比如一个POJO。
 */
public class GroupBean
{
	// 保存一些错误信息
	private List m_errorList = new ArrayList();

	/**
	 * The list is cleared at the start of each import, so it holds only messages from the latest
	 * processExellData call.
	 */
	public List getErrorList()
	{
		return m_errorList;
	}

	/**
	 * First sheet row index read on import, inclusive; while null, processExellData returns null.
	 */
	private Integer m_startRowNumber = null;

	public void setStartRowNumber(Integer rowNumber)
	{
		m_startRowNumber = rowNumber;
	}

	public Integer getStartRowNumber()
	{
		return m_startRowNumber;
	}

	/**
	 * Last row index read on import, inclusive; -1 means up to the sheet's last row number, and
	 * null makes processExellData return null.
	 */
	private Integer m_endRowNumber = null;

	public void setEndRowNumber(Integer rowNumber)
	{
		m_endRowNumber = rowNumber;
	}

	public Integer getEndRowNumber()
	{
		return m_endRowNumber;
	}

	// 要处理的类
	protected String m_beanClassStr = null;
	/**
	 * Loaded from m_beanClassStr at the start of each import or export; setValueByName and
	 * processValueToCell look up setters and getters on it.
	 */
	protected Class m_beanClass = null;

	public void setBeanClassStr(String cl)
	{
		this.m_beanClassStr = cl;
	}

	public String getBeanClassStr()
	{
		return m_beanClassStr;
	}

	/**
	 * Column definitions in insertion order; a column's position here is the col argument passed
	 * to validate, and it sets the order of messages in the error list.
	 */
	private List m_colList = new ArrayList();

	public void addColumnBean(ColumnBean bean)
	{
		m_colList.add(bean);
	}

	// 保存结果，可以一次计算结果，然后存储、输出。
	private List m_result = null;

	/**
	 * Null until an import runs; after one, it holds the beans built even when errors were found.
	 */
	public List getResultList()
	{
		return m_result;
	}

	/**
	 * 处理一个新的Excel文件，需要有失败的判断信息
	 * 有错误时返回错误信息列表；没有列定义或者起止行未设置时返回null。
	 */
	public List processExellData(HSSFWorkbook book, HSSFSheet sheet)
			throws Exception
	{
		// The class is loaded before the empty checks, so an unknown class name throws even when
		// columns or row bounds are missing.
		m_beanClass = Class.forName(m_beanClassStr);
		m_errorList.clear();
		if (m_colList.size() == 0)
			return null;
		if (m_startRowNumber == null || m_endRowNumber == null)
			return null;

		List list = new ArrayList();
		int endRow = m_endRowNumber.intValue();
		// Example: start 1 and end -1 on a sheet whose last row number is 20 reads rows 1 to 20.
		if (endRow == -1)
		{
			endRow = sheet.getLastRowNum();
		}

		for (int i = m_startRowNumber.intValue(); i <= endRow; i++)
		{
			// 选择每一行
			HSSFRow hssfRow = sheet.getRow(i);
			// Reading stops at the first missing or blank row, so rows after a gap are never
			// imported, even if the end row lies beyond it.
			if (hssfRow == null)
				break;
			// 判断是否为空行，如果为空行，那么返回即可
			if (isEmtpyRow(hssfRow))
				break;

			// The bean class needs an accessible no-argument constructor for this call.
			Object newRow = m_beanClass.newInstance();
			for (int k = 0; k < m_colList.size(); k++)
			{
				ColumnBean colBean = (ColumnBean) m_colList.get(k);

				processColumn(hssfRow, colBean, newRow, i, k);
			}
			// The bean is added even when its columns produced validation messages.
			list.add(newRow);
		}

		m_result = list;
		// Callers tell the two outcomes apart by element type: error messages are Strings, results
		// are beans.
		if (m_errorList.size() > 0)
		{
			// 返回错误信息
			return m_errorList;
		}
		else
		{
			// 返回存储的信息
			return list;
		}

	}

	// 判断该行的各列是否都为空或者只有空白字符
	private boolean isEmtpyRow(HSSFRow hssfRow)
	{
		int blankCellCount = 0;
		// The cell at each column's colSSIndex is checked; a column without an index counts as
		// blank.
		for (int i = 0; i < m_colList.size(); i++)
		{
			Integer colIndex = ((ColumnBean) m_colList.get(i)).getColSSIndex();
			HSSFCell cell = colIndex == null ? null : hssfRow.getCell(colIndex.shortValue());
			if (cell == null)
			{
				blankCellCount++;
			}
			else if (HSSFCell.CELL_TYPE_STRING == cell.getCellType())
			{
				String value = cell.getStringCellValue();
				// Text made only of whitespace counts as blank; a numeric, boolean or any other
				// non-blank cell makes the row non-empty.
				if (value == null || "".equals(value.trim()))
				{
					blankCellCount++;
				}
			}
			else if (HSSFCell.CELL_TYPE_BLANK == cell.getCellType())
			{
				blankCellCount++;
			}
		}
		// Example: with three columns where two cells hold blank text and one is missing, the
		// count is 3 and the row is empty.
		if (blankCellCount == m_colList.size())
			return true;
		else
			return false;
	}

	/**
	 * Converts one cell to the column's declared type, validates it and stores it on the row
	 * object; a missing cell is validated as null and no setter is called, and any unrecognised
	 * type string is handled as string.
	 */
	private void processColumn(HSSFRow hssfRow, ColumnBean bean, Object rowObj,
			int row, int col) throws Exception
	{

		Integer colIndex = bean.getColSSIndex();
		// Columns with no sheet index are skipped on import: no validation and no setter.
		if (colIndex == null)
			return;
		String cellType = bean.getColSSType();
		if (cellType == null)
			cellType = "string";

		HSSFCell cell = hssfRow.getCell(colIndex.shortValue());

		if (cell == null)
		{
			String msg = bean.validate(null, row, col);
			if (msg != null)
			{
				m_errorList.add(msg);
			}
			return;
		}
		else
		{
			// 保存到对象中去
			if (cellType.equals("double"))
			{
				// Reads the cell as a number first and, if that throws, parses its text; if both
				// fail the value stays null but is still validated and passed to the setter.
				Double resultValue = null;
				try
				{
					double dVal = cell.getNumericCellValue();
					resultValue = new Double(dVal);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// 可能不是数字，但是能否写成数字类型
					try
					{
						String val = cell.getStringCellValue();
						resultValue = new Double(val);
					}
					catch (Exception ex2)
					{
						ex2.printStackTrace();
					}
				}

				String msg = bean.validate(resultValue, row, col);
				if (msg != null)
				{
					m_errorList.add(msg);
				}

				// 设置对象的属性
				setValueByName(rowObj, resultValue, bean);
			}
			else if (cellType.equals("integer"))
			{
				Integer resultValue = null;
				try
				{
					// Numeric values are truncated toward zero, so 3.9 becomes 3.
					int dVal = (int) cell.getNumericCellValue();
					resultValue = new Integer(dVal);
				}
				catch (Exception ex)
				{
					// 可能不是数字，但是能否写成数字类型
					String val = cell.getStringCellValue();
					try
					{
						resultValue = new Integer(val);
					}
					catch (Exception ex2)
					{
					}
				}
				String msg = bean.validate(resultValue, row, col);
				if (msg != null)
				{
					m_errorList.add(msg);
				}

				setValueByName(rowObj, resultValue, bean);
			}
			else if (cellType.equals("date"))
			{
				// 日期类型
				Date dVal = null;
				try
				{
					dVal = cell.getDateCellValue();
				}
				catch (Exception ex)
				{

					// 还有可能是按照格式定义的字符串形式的日期
					String val = cell.getStringCellValue();
					try
					{
						// The text fallback accepts only the year-month-day pattern; text that
						// does not parse leaves the value null.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						// 解释字符串
						dVal = format.parse(val);
					}
					catch (Exception ex2)
					{
					}
				}
				String msg = bean.validate(dVal, row, col);
				if (msg != null)
				{
					m_errorList.add(msg);
				}

				setValueByName(rowObj, dVal, bean);
			}
			else if (cellType.equals("boolean"))
			{
				Boolean resultVal = null;
				try
				{
					boolean dVal = cell.getBooleanCellValue();
					resultVal = new Boolean(dVal);
				}
				catch (Exception ex)
				{
					// 可能是字符串形式的布尔值
					String val = cell.getStringCellValue();
					try
					{
						// new Boolean(String) yields true only for the text true in any letter
						// case, so any other text becomes false rather than null.
						resultVal = new Boolean(val);
					}
					catch (Exception ex2)
					{

					}
				}
				String msg = bean.validate(resultVal, row, col);
				if (msg != null)
				{
					m_errorList.add(msg);
				}

				setValueByName(rowObj, resultVal, bean);
			}
			else
			{ // 作为字符串受理
				String dVal = null;
				try
				{
					dVal = cell.getStringCellValue();
				}
				catch (Exception ex)
				{
					// 有可能作为数字输入的
					double longVal = cell.getNumericCellValue();
					// Whole numbers are written without a decimal part: 42.0 becomes "42", while
					// 4.5 stays "4.5".
					if (longVal != (long) longVal)
					{
						dVal = longVal + "";
					}
					else
					{
						dVal = ((long) longVal) + "";
					}
				}
				String msg = bean.validate(dVal, row, col);
				if (msg != null)
				{
					m_errorList.add(msg);
				}

				setValueByName(rowObj, dVal, bean);
			}
		}
	}

	// 设置某个属性值
	private void setValueByName(Object rowObj, Object value, ColumnBean bean)
			throws Exception
	{
		// The setter is looked up by exact parameter type, so the column's property class must
		// match the setter's declared parameter; a null property class means String.
		Class propertyClass = bean.getPropClass();
		String propName = bean.getPropName();
		if (propertyClass == null)
			propertyClass = String.class;

		if (propName == null)
		{
			throw new RuntimeException("bean class have to be set ");
		}
		// A non-null value must be an instance of the property class; null passes this check and
		// is handed to the setter as is.
		if (value != null && !propertyClass.isInstance(value))
		{
			throw new RuntimeException("value " + value
					+ " are not required property type "
					+ propertyClass.getName());
		}
		if (m_beanClass == null)
		{
			throw new RuntimeException("bean class have to be set ");
		}

		// Example: property name amount gives setAmount.
		String methodName = "set" + convertString(propName);

		Class[] classList = new Class[1];
		classList[0] = propertyClass;

		Method aMethod = null;
		aMethod = m_beanClass.getMethod(methodName, classList);

		Object[] objArray = new Object[1];
		objArray[0] = value;
		aMethod.invoke(rowObj, objArray);
	}

	// 将第一个字母变成大写的形式
	private String convertString(String name)
	{
		// Names shorter than two characters throw, so a one-letter property cannot be mapped.
		int len = name.length();
		if (len < 2)
		{
			throw new RuntimeException(
					"property name length have to bigger than 2");
		}

		String first = name.substring(0, 1).toUpperCase();

		return first + name.substring(1, len);
	}

	public void processDataToExcel(List beanList, HSSFWorkbook book,
			HSSFSheet sheet) throws Exception
	{
		// The header always goes in row 0 and bean i in row i+1, whatever start row is configured
		// for import.
		m_beanClass = Class.forName(m_beanClassStr);
		HSSFRow hssfRow = sheet.createRow((short) 0);
		for (int i = 0; i < m_colList.size(); i++)
		{
			// 创建表头
			ColumnBean colBean = (ColumnBean) m_colList.get(i);
			// Headers go in cells by colSSIndex, the same cells as the data.
			if (colBean.getColSSIndex() == null)
				continue;
			HSSFCell cell = hssfRow.createCell(colBean.getColSSIndex().shortValue());
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(colBean.getShowName());
		}

		for (int i = 0; i < beanList.size(); i++)
		{
			hssfRow = sheet.createRow((short) (i + 1));
			Object newRow = beanList.get(i);
			for (int k = 0; k < m_colList.size(); k++)
			{
				ColumnBean colBean = (ColumnBean) m_colList.get(k);
				processDataColumn(hssfRow, colBean, newRow);
			}
		}
	}

	private void processDataColumn(HSSFRow hssfRow, ColumnBean colBean,
			Object newRow) throws Exception
	{
		Integer colIndex = colBean.getColSSIndex();
		if (colIndex == null)
		{
			// 没有期望导出的数据
			return;
		}
		// The cell is created before the value is read, so a null property still leaves an empty
		// cell in place.
		HSSFCell hssfCell = hssfRow.createCell(colIndex.shortValue());

		processValueToCell(hssfCell, colBean, newRow);
	}

	private void processValueToCell(HSSFCell hssfCell, ColumnBean colBean,
			Object newRow) throws Exception
	{
		// 设置值
		String propName = colBean.getPropName();
		// The column type picks both the cast of the getter result and the cell type, so the
		// getter's return value must be of the type the column declares or the cast throws.
		String classType = colBean.getColSSType();

		if (classType == null)
		{
			classType = "string";
		}
		if (propName == null)
		{
			throw new RuntimeException("bean class have to be set ");
		}

		// Example: property color gives getColor, which must take no arguments.
		String methodName = "get" + convertString(propName);

		Method aMethod = null;
		Class[] classList = new Class[0];

		aMethod = m_beanClass.getMethod(methodName, classList);

		Object[] objArray = new Object[0];
		aMethod.invoke(newRow, objArray);

		Object value = aMethod.invoke(newRow, objArray);
		// Null property values leave the cell empty.
		if (value == null)
		{
			return;
		}

		if (classType.equals("double"))
		{
			Double Val = (Double) value;
			hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			hssfCell.setCellValue(Val.doubleValue());
		}
		else if (classType.equals("integer"))
		{
			Integer Val = (Integer) value;
			hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			hssfCell.setCellValue(Val.intValue());
		}
		else if (classType.equals("date"))
		{
			// Dates are written as year-month-day text rather than numeric date cells, the same
			// pattern the import's text fallback parses.
			Date Val = (Date) value;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
			hssfCell.setCellValue(format.format(Val));
		}
		else if (classType.equals("boolean"))
		{
			Boolean Val = (Boolean) value;
			hssfCell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
			hssfCell.setCellValue(Val.booleanValue());
		}
		else if (classType.equals("string"))
		{
			hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
			hssfCell.setCellValue(value.toString());
		}
	}
}
