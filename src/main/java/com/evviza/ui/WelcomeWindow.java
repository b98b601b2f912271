/*
 * Shows an undecorated dialog whose only content is a panel painting one image at its natural
 * size. The dialog is sized to match, so the image fills it exactly. Callers show it centred,
 * modal by default, and then hide or dispose it.
 */
package com.evviza.ui;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WelcomeWindow extends JDialog{

	private static final long serialVersionUID = 1L;

	public WelcomeWindow(String url,JFrame frame)
	{
		super(frame);
		this.setUndecorated(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		final ImageIcon imageIcon=ResourceUtil.getIcon(url);
		
		
		JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				Image image = imageIcon.getImage();

				g.drawImage(image, 0, 0, imageIcon.getIconWidth(), imageIcon
						.getIconHeight(), null);

			}
		};
		
		this.setSize(imageIcon.getIconWidth(), imageIcon.getIconHeight());
		this.getContentPane().add(panel);
	}
	public void showWindow()
	{
		showWindow(true);	
	}
	
	/**
	 * Modality must be set before setVisible. When model is true, setVisible blocks the caller
	 * until the dialog is hidden.
	 */
	public void showWindow(boolean model)
	{
		this.setModal(model);
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);		
	}
	
	public void hideWindow()
	{
		this.setVisible(false);
	}

	/**
	 * Disposing after hiding releases the window's native resources; hideWindow alone keeps them
	 * for reuse.
	 */
	public void closeWindow()
	{
		this.setVisible(false);
		this.dispose();
	}
	
}
