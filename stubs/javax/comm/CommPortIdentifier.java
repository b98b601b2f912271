package javax.comm;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Stand-in for the serial port library's port list, which no registry serves (a device). It
 * finds no port: getPortIdentifiers is always empty, so the customer display finds no port.
 */
public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;

	private String m_name = null;

	private int m_type = PORT_SERIAL;

	private CommPortIdentifier() {
	}

	public static Enumeration getPortIdentifiers() {
		return Collections.enumeration(Collections.emptyList());
	}

	public int getPortType() {
		return m_type;
	}

	public String getName() {
		return m_name;
	}

	public SerialPort open(String owner, int timeout) throws IOException {
		throw new IOException("no serial port: " + m_name);
	}
}
