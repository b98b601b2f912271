/*
 * Drives a customer-facing display over a serial port. The constructor finds the named serial
 * port, opens it at the given baud with 8 data bits, 1 stop bit and no parity, then writes the
 * init command. display clears the screen and writes an amount, and close releases the stream and
 * port. The stream and port are static, so every instance writes to the port most recently opened,
 * and closing any instance closes it for all. With light support the amount goes out as a prefixed
 * byte command plus a light command; without it a labelled text line is sent.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

public class CustomerDisplay {

	/**
	 * Shared by all instances; each constructor call that finds a matching port overwrites it.
	 */
	private static OutputStream m_outputStream = null;

	private static SerialPort m_serialPort;

	private byte[] m_initCmd = { 0x1b, 0x40 };

	private byte[] m_clearCmd = { 0x0c };

	private byte[] m_priceLightOn = { 0x1b, 0x73, 0x31 };

	private byte[] m_totalLightOn = { 0x1b, 0x73, 0x32 };

	private byte[] m_paymentLightOn = { 0x1b, 0x73, 0x33 };

	private byte[] m_changeLightOn = { 0x1b, 0x73, 0x34 };

	private byte[] m_allLightOff = { 0x1b, 0x73, 0x32 };

	private byte[] m_prefix = { 0x1b, 0x51, 0x41 };

	private boolean m_supportLight = false;

	private boolean m_supportChinese = false;

	public final static int PRICE_ON = 0;

	public final static int TOTAL_ON = 1;

	public final static int PAYMENT_ON = 2;

	public final static int CHANGE_ON = 3;

	public CustomerDisplay(String name, int baud, boolean light,
			boolean chinese) throws Exception {
		// Only a serial port whose name equals name exactly is opened; if none matches, the static
		// stream keeps its previous value.
		Enumeration thePorts = CommPortIdentifier.getPortIdentifiers();
		System.out.println(thePorts);
		while (thePorts.hasMoreElements()) {
			System.out.println("123");
			CommPortIdentifier com = (CommPortIdentifier) thePorts
					.nextElement();
			if (com.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				if (com.getName().equals(name)) {
					// The open call waits up to 2000 ms if another owner holds the port.
					m_serialPort = (SerialPort) com.open("CustomerDisplay",
							2000);
					m_outputStream = m_serialPort.getOutputStream();
					m_serialPort.setSerialPortParams(baud,
							SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
							SerialPort.PARITY_NONE);
				}
			}
		}
		m_outputStream.write(m_initCmd);// 初始化

		m_supportLight = light;
		m_supportChinese = chinese;
	}

	// 显示金额
	public void display(int type, Double amount) throws Exception {
		if (amount == null) {
			return;
		}
		m_outputStream.write(m_clearCmd);// 清屏
		if (m_supportLight) {
			String str = amount.toString().trim();
			// Example: amount 12.5 gives "12.5", so cmd has 4 + 3 + 1 = 8 bytes: prefix at 0-2,
			// characters at 3-6 and carriage return 13 at 7.
			byte[] cmd = new byte[str.length() + m_prefix.length + 1];// 取得金额转为byte的数值

			for (int i = 0; i < m_prefix.length; i++) {// 循环写入前缀
				cmd[i] = m_prefix[i];
			}
			cmd[cmd.length - 1] = 13;
			for (int i = 0; i < str.length(); i++) {// 转换金额为byte格式
				// Characters start at index 3, right after the three prefix bytes.
				cmd[3 + i] = changeToByte(str.charAt(i));
			}
			m_outputStream.write(cmd);// 写入转为byte的金额
			// The all-off command is sent before the chosen light's command; an unknown type sends
			// only this command.
			m_outputStream.write(m_allLightOff);
			switch (type) {
			case PRICE_ON:
				m_outputStream.write(m_priceLightOn);
				break;

			case TOTAL_ON:
				m_outputStream.write(m_totalLightOn);
				break;

			case PAYMENT_ON:
				m_outputStream.write(m_paymentLightOn);
				break;

			case CHANGE_ON:
				m_outputStream.write(m_changeLightOn);
				break;

			default:
				break;
			}
		} else {
			String output = convertOutput(type, amount);
			m_outputStream.write(output.getBytes());
		}
	}

	// 清屏
	public void clearScreen() throws Exception {
		if (m_outputStream != null) {
			m_outputStream.write(m_clearCmd);
		}
	}

	// 关闭串口
	public void close() throws Exception {
		if (m_outputStream != null) {
			m_outputStream.close();
		}
		if (m_serialPort != null) {
			m_serialPort.close();
		}
	}

	// 转码
	private String convertOutput(int type, Double amount) {
		String output = "";
		switch (type) {
		case PRICE_ON:
			if (!m_supportChinese) {
				return "Price:" + amount;
			}
			return "单价:" + amount;

		case TOTAL_ON:
			if (!m_supportChinese) {
				return "Total:" + amount;
			}
			return "总计:" + amount;

		case PAYMENT_ON:
			if (!m_supportChinese) {
				return "Payment:" + amount;
			}
			return "收款:" + amount;

		case CHANGE_ON:
			if (!m_supportChinese) {
				return "Change:" + amount;
			}
			return "找零:" + amount;

		default:
			break;
		}
		// An unknown type yields an empty string, so the caller writes no bytes after the clear
		// command.
		return output;
	}

	// 转码
	private byte changeToByte(char c) {
		// Maps digits and '.' to their ASCII codes; any other character from Double.toString, such
		// as '-' or 'E', becomes 0.
		byte result = 0;
		switch (c) {
		case '0':
			result = 0x30;
			break;

		case '1':
			result = 0x31;
			break;

		case '2':
			result = 0x32;
			break;

		case '3':
			result = 0x33;
			break;

		case '4':
			result = 0x34;
			break;

		case '5':
			result = 0x35;
			break;

		case '6':
			result = 0x36;
			break;

		case '7':
			result = 0x37;
			break;

		case '8':
			result = 0x38;
			break;

		case '9':
			result = 0x39;
			break;

		case '.':
			result = 0x2e;
			break;

		default:
			break;
		}
		return result;
	}
}
