/*
 * Drives a serial-port customer display that shows one amount at a time. The constructor finds and
 * opens the named serial port, sets its parameters and sends the init bytes. display then clears
 * the screen and either sends the amount as a framed byte command followed by a light command, or,
 * without light support, sends a labelled text line from convertOutput. The port and stream are
 * static, so every instance shares them, and close releases both.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

public class CustomerDisplay {

	/**
	 * Set only by the constructor when a serial port with the requested name is found; clearScreen
	 * and close check for null before use.
	 */
	private static SerialPort m_serialPort;
	private static OutputStream m_outputStream = null;	
	private byte[] m_initCmd = new byte[]{0x1b, 0x40};
	private byte[] m_clearCmd = new byte[]{0x0c};
	private byte[] m_priceLightOn = new byte[]{0x1b, 0x73, 0x31};
	private byte[] m_totalLightOn = new byte[]{0x1b, 0x73, 0x32};	
	private byte[] m_paymentLightOn = new byte[]{0x1b, 0x73, 0x33};	
	private byte[] m_changeLightOn = new byte[]{0x1b, 0x73, 0x34};	
	private byte[] m_allLightOff = new byte[]{0x1b, 0x73, 0x32};

	private byte[] m_prefix = new byte[]{0x1b, 0x51, 0x41};

	private boolean m_supportLight = false;
	private boolean m_supportChinese = false;

	public static final int PRICE_ON = 0;
	public static final int TOTAL_ON = 1;
	public static final int PAYMENT_ON = 2;
	public static final int CHANGE_ON = 3;

	public CustomerDisplay(String name, int baud, boolean light, boolean chinese) throws Exception {
		// Every known port is scanned; a serial port whose name matches is opened with a 2000 ms
		// timeout, then set to the given baud rate with 8 data bits, 1 stop bit and no parity.
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		while (portList.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				if (portId.getName().equals(name)) {
					m_serialPort = (SerialPort) portId.open("CustomerDisplay", 2000);
					m_outputStream = m_serialPort.getOutputStream();
					m_serialPort.setSerialPortParams(baud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				}
			}
		}

		m_outputStream.write(m_initCmd);
		m_supportLight = light;
		m_supportChinese = chinese;
	}

	public void display(int type, Double amount) throws Exception {
		if(amount == null) {
			return;
		}

		m_outputStream.write(m_clearCmd);

		if(m_supportLight) {
			String str = amount.toString();
			str = str.trim();						
			// The frame is the prefix, then the amount characters, then a trailing 0x0D; for 12.5
			// the string is "12.5", so cmd has 3 + 4 + 1 = 8 bytes, and the characters fill
			// indexes 3 to 6.
			byte[] cmd = new byte[str.length() + m_prefix.length + 1];
			for(int i = 0; i < m_prefix.length; i++) {
				cmd[i] = m_prefix[i];
			}

			cmd[cmd.length - 1] = 0x0D;

			for(int i = 0; i < str.length(); i++) {
				// The offset 3 equals m_prefix.length, so it must change if the prefix does.
				cmd[3 + i] = changeToByte(str.charAt(i));	
			}

			m_outputStream.write(cmd);
			// m_allLightOff is written before the light command for the type; a type outside the
			// four constants gets no light command.
			m_outputStream.write(m_allLightOff);
			
			switch(type) {
			case CustomerDisplay.PRICE_ON: 
				m_outputStream.write(m_priceLightOn);
				break;
			case CustomerDisplay.TOTAL_ON:
				m_outputStream.write(m_totalLightOn);
				break;
			case CustomerDisplay.PAYMENT_ON:
				m_outputStream.write(m_paymentLightOn);
				break;
			case CustomerDisplay.CHANGE_ON:
				m_outputStream.write(m_changeLightOn);
				break;
			
			default:
				break;
			}

		} else {
			// getBytes uses the platform default charset; an unknown type yields an empty string,
			// so nothing is written.
			String output = convertOutput(type, amount);
			m_outputStream.write(output.getBytes());

		}
	}

	public void clearScreen() throws Exception {
		if(m_outputStream != null) {
			m_outputStream.write(m_clearCmd);
		}
	}

	public void close() throws Exception {
		if(m_outputStream != null) {
			m_outputStream.close();
		}

		if(m_serialPort != null) {
			m_serialPort.close();
		}
	}

	/**
	 * The label is joined to the Double's toString, e.g. TOTAL_ON with 12.5 gives "Total:12.5", or
	 * the Chinese label when m_supportChinese is set.
	 */
	private String convertOutput(int type, Double amount) {
		String output = "";
		switch(type) {
		case CustomerDisplay.PRICE_ON: 
			if(m_supportChinese == false) {
				output = "Price:" + amount; 
			} else {
				output = "单价:" + amount;
			}
			break;
		case CustomerDisplay.TOTAL_ON:
			if(m_supportChinese == false) {
				output = "Total:" + amount; 
			} else {
				output = "总计:" + amount;
			}
			break;
		case CustomerDisplay.PAYMENT_ON:
			if(m_supportChinese == false) {
				output = "Payment:" + amount; 
			} else {
				output = "收款:" + amount;
			}
			break;
		case CustomerDisplay.CHANGE_ON:
			if(m_supportChinese == false) {
				output = "Change:" + amount; 
			} else {
				output = "找零:" + amount;
			}
			break;
		
		default:
			break;
		}

		return output;
	}

	/**
	 * Each digit and the decimal point map to a byte; any other character, such as the exponent
	 * letter in a string like "1.0E7", becomes 0.
	 */
	private byte changeToByte(char c) {
		byte result = 0;
		switch(c) {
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
			result = 0X2e;
			break;
		default:
			break;
		}

		return result;
	}
}
