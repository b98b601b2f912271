import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class WatchDogReaderTest {

	/** Without a licence dongle (the JRockey2 stand-in finds none) the check answers false. */
	@Test
	public void noDongleNoLicence() {
		// Holds only on a machine where the check finds no dongle attached.
		assertFalse(WatchDogReader.checkMesasge());
	}
}
