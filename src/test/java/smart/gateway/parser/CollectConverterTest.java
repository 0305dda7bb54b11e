/*
 * Wraps raw gateway lines in a Coleta with a collect time, runs them through CollectConverter, and
 * checks the typed points it builds. It covers digital and analog points, events and alarms dated
 * from the collect, and lines that must be refused with ColetaInvalidaException.
 */
package smart.gateway.parser;

import java.util.Arrays;

import junit.framework.TestCase;
import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaInvalidaException;
import smart.util.SmartCalendar;

public class CollectConverterTest extends TestCase {

	private static <R> Coleta<R> convert(Class<?> type, long time, String... lines) {
		return CollectConverter.convert(new Coleta<String>(Arrays.asList(lines), time), type);
	}

	public void testDigitalAndAnalogPoints() {
		// A trailing A marks the point open; the name is the text before the state letter, and the
		// raw line is kept as the SCADA string.
		Coleta<PDS> pds = convert(PDS.class, 5L, "12T1-MRD A", "MRD:12D1:52 F");
		assertEquals(5L, pds.getTime());
		PDS open = pds.iterator().next();
		assertEquals("12T1-MRD", open.getEquipmentName());
		assertTrue(open.isOpen());
		assertEquals("12T1-MRD A", open.getScadaStr());

		// Spaces around code and value are trimmed; the expected -0.0 is boxed, and Double.equals
		// tells it from 0.0, so the sign must survive parsing.
		Coleta<PAS> pas = convert(PAS.class, 5L, " 04M1-ABX-MW , -0.0", "04B1-ABX-KV,231.5");
		PAS mw = pas.iterator().next();
		assertEquals("04M1-ABX-MW", mw.getCode());
		assertEquals(-0.0, mw.getValue());
		assertEquals(2, pas.size());
	}

	public void testEventsTakeTheCollectDate() throws Exception {
		long collect = new SmartCalendar("27/11/2008 08:50:08").getTime();
		// The line carries only a time of day; the date comes from the collect, so 06:52:19.151
		// becomes 27/11/08 06:52:19 with 151 ms left over.
		SDE sde = CollectConverter.<SDE>convert(new Coleta<String>(Arrays.asList(
				"06:52:19.151 PRD Atuacao                                   12D1-PRD-FECH             POSIC ABER"), collect), SDE.class).iterator().next();
		assertEquals("27/11/08 06:52:19", new SmartCalendar(sde.getTime()).toString());
		assertEquals(151, sde.getTime() % 1000);
		assertEquals("PRD Atuacao", sde.getCategory());
		assertEquals("12D1-PRD-FECH", sde.getEquipmentName());
		assertEquals("POSIC ABER", sde.getDescription());

		ALR alr = CollectConverter.<ALR>convert(new Coleta<String>(Arrays.asList(
				"17:04:26 MSI_S normalizou                              14S7-MSI-ABER"), collect), ALR.class).iterator().next();
		assertEquals("27/11/08 17:04:26", new SmartCalendar(alr.getTime()).toString());
		assertEquals("MSI_S normalizou", alr.getCategory());
		assertEquals("14S7-MSI-ABER", alr.getEquipmentName());
		// An alarm line that ends after the equipment column gives an empty description.
		assertEquals("", alr.getDescription());
	}

	public void testMalformedLinesAreRefused() {
		// Each pair is a type and a line it must refuse: an unknown state letter, no state, no
		// comma, a value that is not a number, a time that is not digits.
		for (Object[] bad : new Object[][] { { PDS.class, "12T1-MRD X" }, { PDS.class, "12T1-MRD" }, { PAS.class, "04M1-ABX-MW" },
				{ PAS.class, "04M1-ABX-MW,abc" }, { SDE.class, "xx:52:19.151 PRD Atuacao" } }) {
			try {
				convert((Class<?>) bad[0], 0L, (String) bad[1]);
				fail("accepted " + bad[1]);
			} catch (ColetaInvalidaException e) {
				// expected
			}
		}
	}
}
