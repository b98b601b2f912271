/*
 * Holds a product picture's ID, name, file name and raw image bytes, and builds the query strings
 * used to identify, delete, compare and fetch it. getFitImageIcon decodes the stored bytes with
 * ImageIO and scales them uniformly into a requested box, using getZoomRatio for the scale factor.
 * getIdentityQuery, getDeletionQuery and buildCorrectingInfo all key on pictureID. Each passes its
 * values through quoteLiteral, which doubles single quotes, so O'Neil becomes O''Neil inside the
 * literal.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ProductPicture extends ProductModelBase {

	private static final long serialVersionUID = 1L;

	private String fileName = null;

	/**
	 * Starts as a placeholder name and keeps it until setPictureName is called.
	 */
	private String pictureName = "无名";

	private String pictureID = null;

	public String getDeletionQuery() {
		// With a null pictureID, quoteLiteral returns null and string concatenation writes the
		// text null between the quotes.
		return "delete from ProductPicture where pictureID='" + quoteLiteral(pictureID) + "'";
	}

	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @return Returns the pictureID.
	 */
	public String getPictureID() {
		return pictureID;
	}

	/**
	 * @param prictureID
	 *            The prictureID to set.
	 */
	public void setPictureID(String prictureID) {
		this.pictureID = prictureID;
	}

	/**
	 * @return Returns the pictureName.
	 */
	public String getPictureName() {
		return pictureName;
	}

	/**
	 * @param pictureName
	 *            The pictureName to set.
	 */
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            The fileName to set.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private byte[] pictureData = null;

	/**
	 * @return Returns the pictureData.
	 */
	public byte[] getPictureData() {
		return pictureData;
	}

	/**
	 * @param pictureData
	 *            The pictureData to set.
	 */
	public void setPictureData(byte[] pictureData) {
		this.pictureData = pictureData;
	}

	/**
	 * 获取适合大小的图像
	 */
	public ImageIcon getFitImageIcon(int width, int height) {
		// Returns null when no bytes are stored. A failure while decoding or scaling is printed,
		// and the method then also returns null.
		if (pictureData == null) {
			return null;
		}
		ImageIcon result = null;
		try {
			ByteArrayInputStream inStream = new ByteArrayInputStream(pictureData);
			// Bytes ImageIO cannot read give null and fail below, landing in the catch block.
			BufferedImage imageFile = ImageIO.read(inStream);

			// Example: an 800x600 picture fitted into 200x200 gives ratios 0.25 and 0.333, so 0.25
			// is used and the icon is 200x150; the int casts truncate any fraction.
			float ratio = getZoomRatio(width, height, imageFile);
			int newWidth = (int) (imageFile.getWidth() * ratio);
			int newHeight = (int) (imageFile.getHeight() * ratio);
			// TYPE_INT_RGB has no alpha channel, so transparent areas of the source are not kept.
			// A zero or negative target size gives a size this constructor rejects with an
			// exception, and the catch turns that into null.
			BufferedImage destImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
			Graphics g = destImage.getGraphics();
			g.drawImage(imageFile, 0, 0, newWidth, newHeight, new ImageObserver() {
				public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
					return true;
				}
			});
			result = new ImageIcon(destImage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Picks the smaller of the two axis ratios, so the scaled image fits inside both bounds and
	 * keeps its aspect ratio.
	 */
	private float getZoomRatio(int width, int height, BufferedImage image) {
		float ratio1 = (float) width / image.getWidth();
		float ratio2 = (float) height / image.getHeight();
		return ratio1 < ratio2 ? ratio1 : ratio2;
	}

	public RecordChange getRecordChange() {
		// The change record carries the picture ID in its first user-defined field.
		RecordChange result = new RecordChangeBig();
		result.setUserDefine1(this.getPictureID());
		return result;
	}

	public String getPrimaryID()
	{
		return "pictureID";
	}

	public String getIdentityQuery()
	{
		return "from ProductPicture o where o."+"pictureID"+"='" + quoteLiteral(getPictureID()) + "'";
	}

	@Override
	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
	{
		// The date, branch and local arguments are not used. The entity name is the runtime
		// class's fully qualified name.
		return "SELECT "+"pictureID"+","+"copyVersion"+" FROM "+getClass().getName();
	}

	@Override
	public Object buildCorrectingInfo(List list, boolean localStandard)
	{
		if (null == list || list.size() == 0)
		{
			return null;
		}
		String query="FROM " + getClass().getName() + " WHERE "+"pictureID"+" IN";
		// isDeletionType is inherited; when it reports the list as deletions, the same clause is
		// turned into a DELETE statement.
		if(isDeletionType(list))query="DELETE "+query;
		String where="";
		for(int i=0;i<list.size();i++)
		{
			CompareRecord rec=(CompareRecord)list.get(i);
			// The key from the true side is preferred, and the false side is the fallback.
			String value=(String)rec.getKeyValue(true);
			if(null==value)
				value=(String)rec.getKeyValue(false);
			where+="'"+quoteLiteral(value.trim())+"',";
		}
		where=where.substring(0, where.length()-1);
		// With keys A and B'x the finished text is FROM <class name> WHERE pictureID
		// IN('A','B''x'), once the trailing comma left by the loop has been cut off.
		query+="("+where+")";  
		return query;
	}
}
