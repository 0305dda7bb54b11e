/*
 * Runs raw PDS text lines end to end, through CollectConverter and an EventFactory built with a
 * PDSHarmonizer, and checks the resulting equipment names and mnemonic codes. setUp loads the
 * topology from a test XML file before each test.
 */
package smart.model.scada.harmonization;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PDS;
import smart.model.scada.Event;
import smart.model.scada.EventFactory;
import smart.model.topology.TopologyManager;

public class PDSHarmonizerTest extends TestCase {

	private static final String DIR = "src/test/resources/unitTests/topology_2012.xml";

	@Override
	public void setUp() throws Exception {
		TopologyManager.getInstance(DIR, true, false).getTopology();
	}

	public void testHarmonize() throws Exception {
		// The inputs mix an already harmonized name, colon-separated "substation:code:52" forms,
		// trailing colons and dashed codes. Each is expected to come out as "code-substation"; for
		// example, "RIB:32T2-6:52: F" becomes "32T2-6-RIB" with FECH.
		String rawEvents[] = { "12T1-MRD A", "MRD:12D1:52 F", "14G12-PAF A", "34G12-7-PAF A", "MRD:14D1:52: F", "RIB:12D1: F", "RIB:12D1 F", "RIB:32T4-6 F",
				"RIB:32T3-6: F", "RIB:32T2-6:52: F", "RIB:32L1-6:52 F" };
		LinkedList<String> all = new LinkedList<String>(Arrays.asList(rawEvents));

		Coleta<PDS> coletaPDS = CollectConverter.convert(new smart.gateway.coleta.Coleta<String>(all), PDS.class);
		// Conversion must yield exactly one PDS item per raw line, dropping none.
		assertEquals(rawEvents.length, coletaPDS.size());

		EventFactory factory = new EventFactory(null, new PDSHarmonizer());

		List<Event> result = factory.createFromPDS(coletaPDS);

		// Harmonizing must also keep a one-to-one count, with each expected event at the same
		// index as its raw line.
		assertEquals(rawEvents.length, result.size());

		assertEvent(result.get(0), "12T1-MRD", "ABER");
		assertEvent(result.get(1), "12D1-MRD", "FECH");
		assertEvent(result.get(2), "14G12-PAF", "ABER");
		assertEvent(result.get(3), "34G12-7-PAF", "ABER");
		assertEvent(result.get(4), "14D1-MRD", "FECH");
		assertEvent(result.get(5), "12D1-RIB", "FECH");
		assertEvent(result.get(6), "12D1-RIB", "FECH");
		assertEvent(result.get(7), "32T4-6-RIB", "FECH");
		assertEvent(result.get(8), "32T3-6-RIB", "FECH");
		assertEvent(result.get(9), "32T2-6-RIB", "FECH");
		assertEvent(result.get(10), "32L1-6-RIB", "FECH");
	}

	private void assertEvent(Event event, String equipmentCode, String mnemonic) {
		assertEquals(equipmentCode, event.getEquipmentName());
		// The assertions pair a trailing A with ABER and a trailing F with FECH.
		assertEquals(mnemonic, event.getMnemonic().getScadaCode());
	}

}
