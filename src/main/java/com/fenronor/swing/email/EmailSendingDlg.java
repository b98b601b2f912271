/*
 * Sends one mail through JavaMail off the event thread while a small waiting dialog is shown, then
 * replaces that dialog with a message saying whether the mail went out. createAndShowGUI shows the
 * dialog, starts a worker thread that calls send, and hands the result back to the event thread
 * with invokeLater.
 */
package com.fenronor.swing.email;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * 发送邮件: shows that the mail is being sent, sends it in the background and tells how it went.
 */
public class EmailSendingDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private static Logger m_logger = Logger.getLogger(EmailSendingDlg.class);

	private EmailSendingDlg() {
		setTitle("发送邮件");
		getContentPane().add(new JLabel("  正在发送邮件，请稍候...  "), BorderLayout.CENTER);
		setSize(260, 100);
		setLocationRelativeTo(null);
	}

	/**
	 * property: "To", "Subject", "Text", and "attachment_list" (file name -> path). serverConfig:
	 * the mail server settings as properties text (mail.smtp.host, mail.smtp.port, mail.from,
	 * mail.smtp.auth with mail.user and mail.password).
	 */
	public static void createAndShowGUI(final Map property, final String serverConfig) {
		final EmailSendingDlg dlg = new EmailSendingDlg();
		// The dialog is not modal, so this call returns at once and the caller goes on while the
		// worker runs.
		dlg.setVisible(true);
		new Thread() {
			public void run() {
				String msg = "邮件发送成功。";
				try {
					send(property, serverConfig);
				} catch (Exception ex) {
					m_logger.error("mail not sent", ex);
					// Any failure, from reading the settings to the server's reply, is logged, and
					// its message is shown instead of the success text.
					msg = "邮件发送失败: " + ex.getMessage();
				}
				final String result = msg;
				// Swing components are touched only on the event thread, so the dispose and the
				// result box are queued there.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg.dispose();
						JOptionPane.showMessageDialog(null, result);
					}
				});
			}
		}.start();
	}

	private static void send(Map property, String serverConfig) throws Exception {
		Properties server = new Properties();
		// A null config leaves the properties empty, and then no sender address is set.
		if (serverConfig != null) {
			server.load(new StringReader(serverConfig));
		}
		Session session = Session.getInstance(server);
		MimeMessage message = new MimeMessage(session);
		String from = server.getProperty("mail.from");
		if (from != null) {
			message.setFrom(new InternetAddress(from));
		}
		// To may hold several comma-separated addresses; the subject and the text are encoded as
		// UTF-8.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse((String) property.get("To")));
		message.setSubject((String) property.get("Subject"), "UTF-8");
		message.setSentDate(new Date());

		Multipart content = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText((String) property.get("Text"), "UTF-8");
		content.addBodyPart(text);
		Map attachments = (Map) property.get("attachment_list");
		if (attachments != null) {
			Iterator it = attachments.keySet().iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				MimeBodyPart part = new MimeBodyPart();
				part.setDataHandler(new DataHandler(new FileDataSource((String) attachments.get(name))));
				// The map key is the name the receiver sees, encoded so non-ASCII names survive;
				// the value is the path of the file that is read when the message is written.
				part.setFileName(MimeUtility.encodeText(name, "UTF-8", null));
				content.addBodyPart(part);
			}
		}
		message.setContent(content);

		// Only the text true, in any case, turns on login with mail.user and mail.password.
		if ("true".equalsIgnoreCase(server.getProperty("mail.smtp.auth"))) {
			Transport.send(message, server.getProperty("mail.user"), server.getProperty("mail.password"));
		} else {
			Transport.send(message);
		}
	}
}
