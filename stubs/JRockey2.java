/**
 * Stand-in for the native licence dongle library used by WatchDogReader, which no registry
 * serves. It finds no dongle: RY2_Find counts 0 dongles and every other call answers an error
 * (a negative code), so the licence check stays in force.
 */
public class JRockey2 {

	/** Error answer of every call on a dongle, since there is none. */
	private static final int ERROR_NOT_FOUND = -1;

	/** Number of dongles found. */
	public int RY2_Find() {
		return 0;
	}

	public int RY2_Open(int index, int uid, int[] hid) {
		return ERROR_NOT_FOUND;
	}

	public int RY2_Read(int handle, int block, byte[] buffer) {
		return ERROR_NOT_FOUND;
	}

	public int RY2_Close(int handle) {
		return ERROR_NOT_FOUND;
	}
}
