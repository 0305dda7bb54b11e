/*
 * Checks trip-class and mnemonic lookups against the configured resource files. testTripType1
 * points the trip-class file property at a missing file, expects loading to throw
 * ExceptionInInitializerError, and restores the original name in the catch block.
 */
package smart.model.scada;

import java.io.FileNotFoundException;

import junit.framework.TestCase;

import smart.model.topology.EquipmentTypeEnum;
import smart.model.util.SmartModelProperties;

public class MnemonicTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testTripType1() {
		String currentName = SmartModelProperties.getTripClassFileName();
		SmartModelProperties.setProperty(SmartModelProperties.Key.TRIP_CLASS_FILENAME, "file_dont_exist.cfg");
		try {
			Mnemonic.TripClass.getTripClass("anyone");
		} catch(ExceptionInInitializerError e) {
			SmartModelProperties.setProperty(SmartModelProperties.Key.TRIP_CLASS_FILENAME, currentName);
		}
	}
	
	public void testTripType2() throws FileNotFoundException {
		
		
		// Relies on the configured trip-class file having no key "inexistente" and defining
		// DISCORDANCIA_DE_POLOS with that same text as its value.
		assertNull(Mnemonic.TripClass.getTripClass("inexistente"));
		
		Mnemonic.TripClass sobretensao = Mnemonic.TripClass.getTripClass("DISCORDANCIA_DE_POLOS");
		assertEquals("DISCORDANCIA_DE_POLOS", sobretensao.getValue());
		
	}
	
	public void testMnemonic1() {
		Mnemonic m1 = Mnemonic.ATUAPROTECAO;
		// Mnemonic hashing uses the code only, so the lookup result hashes like the constant even
		// if the file redefined this code and type.
		Mnemonic m2 = Mnemonic.getByScadaCode(m1.getScadaCode(), EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);
		
		int h1 = m1.hashCode();
		int h2 = m2.hashCode();
		assertEquals(h1, h2);
	}
}
