/*
 * Encodes a blank JPEG in memory, stores its bytes on a picture and asks for an icon that fits a
 * 100 × 100 box. A second test feeds it bytes that are not an image and expects null.
 */
package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * A product's stored picture is decoded and scaled to fit a box, keeping its aspect ratio.
 */
public class ProductPictureTest
{
	@Test
	public void aJpegIsScaledToFitTheBox() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For a 1000 × 600 image in a 100 × 100 box, the limiting scale is 100/1000 = 0.1, which
		// gives 100 × 60.
		ImageIO.write(new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
		ProductPicture picture = new ProductPicture();
		picture.setPictureData(out.toByteArray());

		ImageIcon icon = picture.getFitImageIcon(100, 100);
		assertEquals(100, icon.getIconWidth());
		assertEquals(60, icon.getIconHeight());
	}

	@Test
	public void bytesThatAreNoPictureGiveNoIcon()
	{
		ProductPicture picture = new ProductPicture();
		// Plain text bytes cannot be decoded as an image, so no icon is made.
		picture.setPictureData("not a picture".getBytes());
		assertNull(picture.getFitImageIcon(100, 100));
	}
}
