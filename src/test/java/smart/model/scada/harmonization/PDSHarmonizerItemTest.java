/*
 * Checks that malformed rule lines are rejected, and that the rule "(...)-(....);$2-$1" matches
 * only whole names and swaps the two captured groups.
 */
package smart.model.scada.harmonization;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.scada.Event;

public class PDSHarmonizerItemTest extends TestCase {

	public void testPDSHarmonizerItem() {
		assertException("a");
		assertException("afasdasfsf");
		// Three tokens are rejected as well; null hits the explicit check, and "" splits into a
		// single token.
		assertException("afasdasfsf;asfasdg;sadgasd");
		assertException(null);
		assertException("");
	}

	public void testMatches() throws HarmonizerException {
		PDSHarmonizerItem pdsHarmonizerItem = new PDSHarmonizerItem("(...)-(....);$2-$1");
		assertTrue(pdsHarmonizerItem.matches(createEvent("MRD-12T1")));
		// The second group needs exactly four characters, so "MRD-12" fails, while "ABC-DEFG"
		// shows that any characters fit.
		assertFalse(pdsHarmonizerItem.matches(createEvent("MRD-12")));
		assertFalse(pdsHarmonizerItem.matches(createEvent("")));
		assertTrue(pdsHarmonizerItem.matches(createEvent("ABC-DEFG")));
	}

	public void testHarmonize() throws HarmonizerException, RemoteException {
		PDSHarmonizerItem pdsHarmonizerItem = new PDSHarmonizerItem("(...)-(....);$2-$1");
		// For "MRD-12T1", $1 is "MRD" and $2 is "12T1", which gives "12T1-MRD".
		assertEquals("12T1-MRD", pdsHarmonizerItem.harmonize(createEvent("MRD-12T1")).get(0).getEquipmentName());
		assertEquals("12T7-MRD", pdsHarmonizerItem.harmonize(createEvent("MRD-12T7")).get(0).getEquipmentName());
	}

	private void assertException(String code) {
		try {
			new PDSHarmonizerItem(code);
			fail("Some exception expected");
		} catch (HarmonizerException e) {
		}
	}

	private Event createEvent(String equipmentName) {
		// Only the equipment name is set, which is all that matches and harmonize read.
		return new Event(null, null, equipmentName, null, null, null);
	}

}
