package javax.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the serial port library's port, which no registry serves (a device). No port is
 * ever found (see CommPortIdentifier), so nothing makes one.
 */
public abstract class SerialPort {

	public static final int DATABITS_8 = 8;

	public static final int STOPBITS_1 = 1;

	public static final int PARITY_NONE = 0;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
			throws IOException;

	public abstract void close();
}
