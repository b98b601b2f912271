package com.fenronor.swing.barcode.print;

/**
 * In the case that the total size of the contents is to large to fit into the
 * page, this layout enforces a logical splitting of the contents by dividing the
 * page array into logical partitions of equal size. The resulting cells are then
 * filled with the content in a flow manner, e.g. the content in the first
 * partition is located in the upper left corner, content in the second partition
 * is located in the upper right corner and so on.<p>
 * The user of this class can chose in which manner the partitions should be
 * filled.<p>
 *
 */
public class PFFlowLayout extends PFPrintObject {

	/**
	 * This specifies, if all child objects should use the same payload or if they
	 * should share the payload. This value is initialized during construction and
	 * holds for the object's whole lifetime.
	 */
	private boolean m_selfRepeat = false;

	/**
	 * The number of columns demanded by the current page combination are stored
	 * in this variable.
	 */
	private int m_numOfCols = -1;

	/**
	 * The page format on which this layout should be executed.
	 */
	private PFPageFormat m_format = null;

	/**
	 * Contructor.
	 * @param selfRepeat boolean
	 * @param parFormat PFPageFormat
	 */
	public PFFlowLayout(boolean selfRepeat, PFPageFormat parFormat) {
		super();
		this.m_selfRepeat = selfRepeat;
		this.m_format = parFormat;
	}

	/**
	 * Overwritten print method.
	 * @param parG Graphics2D
	 */
	public void print(java.awt.Graphics2D parG) {
		computePositionAndSize();

		java.util.Vector childs = getChildPrintObjects();
		// With no children there is nothing to place, and numberOfChilds() reads the first child.
		if (childs.size() <= 0) {
			return;
		}

		PFPoint leftUpper = m_format.getPageAreaOrigin();

		int numOfObject = numberOfChilds(childs);

		int colNumber = 0;
		int rowNumber = 0;
		PFPoint pos = null;
		// In self-repeat mode the first child is printed into every cell. Otherwise child i fills
		// cell i.
		PFFrame frm = (PFFrame)childs.get(0);
		for (int i = 0; i < numOfObject; i++) {
			if (m_selfRepeat == false) {
				frm = (PFFrame)childs.get(i);
			}

			PFUnit width = ((PFFrame)frm).getSize().getWidth();
			PFUnit height = frm.getSize().getHeight();

			// On pre-cut paper each step adds the column and row gap. On continuous paper the
			// frames sit edge to edge.
			if("已裁减类型".equals(m_format.getPaperStyle())){
				// 如果是已裁剪类型的打印纸张
				width = frm.getSize().getWidth().add(m_format.getColGap());
				height = frm.getSize().getHeight().add(m_format.getRowGap());
			}else{
				// 如果是连续类型的打印纸张
				width = frm.getSize().getWidth();
				height = frm.getSize().getHeight();
			}

			// A cell's offset is its step size times its column or row index. Example: a 100-point
			// step at column 2 gives 200 points.
			width = width.multiply(colNumber);
			height = height.multiply(rowNumber);

			pos = new PFPoint(leftUpper.getX().add(width), leftUpper.getY().add(height));

			// 平移
			parG.translate(pos.getX().getPoints(), pos.getY().getPoints());

			// 打印子元素
			frm.print(parG);

			// 恢复原平移的状态
			parG.translate(-pos.getX().getPoints(), -pos.getY().getPoints());

			// 如果到达列的极限
			if (colNumber == m_numOfCols - 1) {
				// After the last column, placement moves to the first column of the next row.
				colNumber = 0;
				rowNumber++;
			}
			else {
				colNumber++;
			}
		}
	}

	/**
	 * This method returns the number of childs (e.g. partitions). For this the
	 * page format is inspected and compared to the printed object's dimensions.
	 * @param parChilds java.util.Vector
	 * @return int
	 */
	private int numberOfChilds(java.util.Vector parChilds) {

		int childsSize = 0;

		if("已裁减类型".equals(m_format.getPaperStyle())){
			// 如果是已裁剪类型的打印纸张
			// m_format.getPageAreaSize() 获取Page 去掉边界后的大小
			// 在排版时，只需要按照列和行数排即可
			if (m_selfRepeat == true) {
				// Pre-cut paper in self-repeat mode fills exactly the configured rows times
				// columns. Example: 4 rows and 3 columns give 12 cells.
				Integer numberOfRows = m_format.getNumOfRows();
				Integer numberOfCols = m_format.getNumOfCols();
				m_numOfCols = numberOfCols.intValue();
				childsSize = numberOfRows.intValue() * numberOfCols.intValue();
			}
			else {
				// Without self-repeat there is one cell per child.
				m_numOfCols = m_format.getNumOfCols().intValue();
				childsSize = parChilds.size();
			}
		}else{
			// 如果是连续类型的打印纸张
			PFFrame frm = (PFFrame)parChilds.get(0);

			double frmWidth = frm.getSize().getWidth().getPoints();
			double frmHeight = frm.getSize().getHeight().getPoints();

			double pageWidth = m_format.getPageAreaSize().getWidth().getPoints();
			double pageHeight = m_format.getPageAreaSize().getHeight().getPoints();

			// This is how many frame widths fit across the page area. A fraction above 0.95 rounds
			// up so floating-point error does not lose a column. Example: 2.97 gives 3, while 2.90
			// gives 2.
			double numOfCols = pageWidth / frmWidth;

			// Calculate the number of columns. Since there are floating-point-
			// uncertainties I do lots of subtraction stuff in here. If the number
			// of columns is matched with really high accuracy, they can be
			// counted integral. Otherwise 0.95 of a cols is rounded up.
			double left = numOfCols - (int)numOfCols;
			if (left > 0.95) {
				m_numOfCols = (int)numOfCols + 1;
			}
			else {
				m_numOfCols = (int)numOfCols;
			}

			// Now the page size is a multiple of the frame size wide.
			// Calculate how often the frame fits high into the page.
			if (m_selfRepeat == true) {
				// Rows use the same 0.95 rounding. The cell count is columns times rows.
				double rows = pageHeight / frmHeight;
				double rowLeft = rows - (int)rows;

				int numOfRows = 0;
				if (rowLeft > 0.95) {
					numOfRows = (int)rows + 1;
				}
				else {
					numOfRows = (int)rows;
				}
				childsSize = m_numOfCols * numOfRows;
			}
			else {
				// Each child gets one cell, whether or not that many fit on the page.
				childsSize = parChilds.size();
			}
		}

		return childsSize;
	}

}
