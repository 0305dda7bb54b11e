/*
 * Tests loading XML topology fixtures from src/test/resources/unitTests, either through
 * TopologyXmlReader.loadTopology or through TopologyManager.getInstance(path, true).getTopology().
 * The tests then walk the resulting object graph and check it. They cover the containment chain
 * from company to regional area, substation, voltage level and equipment, the terminals that tie
 * equipment to connectivity nodes, and the cross-references between equipment such as breakers,
 * bypass switches, busbars and reactors. Equipment is looked up by name, through
 * Topology.getEquipment or the private findInSet scan over a voltage level's contained set. Every
 * expected name, flag and count comes from the matching fixture file, so a fixture and its
 * assertions must change together.
 */
package smart.model.xml;

import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;

import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.Generator;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Reactor;
import smart.model.topology.RegionalArea;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.StaticCompensator;
import smart.model.topology.Substation;
import smart.model.topology.SynchronousCompensator;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;
import smart.model.topology.VoltageLevelEnum;

public class TopologyXmlReaderTest extends TestCase {

	public void testLoadTopology1() throws Exception {
		Topology topology = null;
		try {
			topology = TopologyXmlReader.loadTopology("src/test/resources/unitTests/model-test1.xml");
		} catch (TopologyXmlReaderException e) {
			fail("Error. " + e.getMessage());
		}
		assertEquals ("CHESF", topology.getCompany().getName());
		// Taking iterator().next() on a set gives a fixed answer only while the set holds a single
		// element, so this relies on the fixture having one regional area and, below, one
		// substation.
		RegionalArea regionalArea = (RegionalArea) topology.getCompany().getContainedResources().iterator().next();
		assertEquals ("leste", regionalArea.getName());
		Substation substation = (Substation) regionalArea.getContainedResources().iterator().next();
		assertEquals ("ABX", substation.getName());
		assertEquals ("ABAIXADORA", substation.getFullName());
		assertEquals (2, substation.getContainedResources().size());
		
		// Each cast is checked at run time, so equipment of another type under this name ends the
		// test with ClassCastException rather than an assertion failure.
		Breaker breaker1 = (Breaker) topology.getEquipment ("14D1-ABX");
		assertNotNull(breaker1);
		assertFalse (breaker1.isNormalOpen());
		assertFalse (breaker1.isBypass ());
		// The two breakers differ on every checked property: 14D1-ABX is closed, not bypass and at
		// 230 kV, while 12D1-ABX is normally open, bypass and at 69 kV.
		VoltageLevel baseVoltage1 = breaker1.getVoltageLevel();
		assertNotNull (baseVoltage1);
		assertEquals (VoltageLevelEnum.KV_230, baseVoltage1.getBaseVoltage());

		Breaker breaker2 = (Breaker) topology.getEquipment ("12D1-ABX");
		assertNotNull(breaker2);
		assertTrue (breaker2.isNormalOpen());
		assertTrue (breaker2.isBypass ());
		VoltageLevel voltageLevel2 = breaker2.getVoltageLevel();
		assertEquals (VoltageLevelEnum.KV_69, voltageLevel2.getBaseVoltage());
	}
	
	public void testLoadTopology2() throws Exception {
		Topology topology = null;
		try {
			topology = TopologyXmlReader.loadTopology("src/test/resources/unitTests/model-test2.xml");
		} catch (TopologyXmlReaderException e) {
			fail("Error: " + e.getMessage());
		}
		assertEquals ("CHESF", topology.getCompany().getName());
		// This test calls iterator() on the company, area and substation themselves, where
		// testLoadTopology1 goes through getContainedResources().
		RegionalArea regionalArea = (RegionalArea) topology.getCompany().iterator().next();
		assertEquals ("leste", regionalArea.getName());
		Substation substation = (Substation) regionalArea.iterator().next();
		assertEquals ("ABX", substation.getName());
		assertEquals ("ABAIXADORA", substation.getFullName());
		VoltageLevel voltageLevel = (VoltageLevel) substation.iterator().next();
		// Ten matches the equipment looked up below: two busbar sections, one line segment and
		// seven breakers.
		assertEquals (10, voltageLevel.getContainedResources().size());

		Set<ConductingEquipment> equipments = voltageLevel.getContainedResources();
		BusbarSection busbarSection1 = null;
		BusbarSection busbarSection2 = null;
		TransmissionLineSegment t = null;
		// The node variables are declared up front because several are reassigned as later
		// breakers reach the same node; cn1, for example, is read from 02BA-ABX, then from
		// 32D1-1-ABX and 32M1-6-ABX.
		ConnectivityNode cn1 = null;
		ConnectivityNode cn2 = null;
		ConnectivityNode cn3 = null;
		ConnectivityNode cn4 = null;
		ConnectivityNode cn5 = null;
		ConnectivityNode cn6 = null;
		ConnectivityNode cn7 = null;
		
		// findInSet fails the test itself when the name is absent, so no null check is needed
		// before getTerminal.
		busbarSection1 = (BusbarSection) findInSet ("02BA-ABX", equipments);
		Terminal t1_02ba = busbarSection1.getTerminal ("T1-02BA-ABX");
		assertEquals (busbarSection1, t1_02ba.getConductingEquipment());
		assertEquals ("T1-02BA-ABX", t1_02ba.getName());
		// Equipment is tied to a node only through its terminal; the terminal points back to its
		// equipment and forward to its connectivity node.
		cn1 = t1_02ba.getConnectivityNode();
		assertEquals ("CN1", cn1.getName());
		
		busbarSection2 = (BusbarSection) findInSet ("02BP-ABX", equipments);
		Terminal t1_02bp = busbarSection2.getTerminal ("T1-02BP-ABX");
		assertEquals ("T1-02BP-ABX", t1_02bp.getName());
		assertEquals (busbarSection2, t1_02bp.getConductingEquipment());
		cn2 = t1_02bp.getConnectivityNode();
		assertEquals ("CN2", cn2.getName());
		
		t = (TransmissionLineSegment) findInSet ("02M1-ABX", equipments);
		Terminal t1_02m1 = t.getTerminal ("T1-02M1-ABX/MXT");
		assertEquals ("T1-02M1-ABX/MXT", t1_02m1.getName());
		assertEquals (t, t1_02m1.getConductingEquipment());
		cn3 = t1_02m1.getConnectivityNode();
		assertEquals ("CN3", cn3.getName());
		
		// Each breaker has two terminals, T1 and T2, one per node it joins; 12D1-ABX joins CN5 on
		// T1 to CN4 on T2.
		Breaker breaker1 = (Breaker) findInSet ("12D1-ABX", equipments);
		assertTrue (breaker1.isNormalOpen());
		// isOpen is checked alongside isNormalOpen because this fixture expects the loaded open
		// state to match the normal state for every breaker.
		assertTrue (breaker1.isOpen());
		Terminal t1_12d1 = breaker1.getTerminal("T1-12D1-ABX");
		assertEquals ("T1-12D1-ABX", t1_12d1.getName());
		assertEquals (breaker1, t1_12d1.getConductingEquipment());
		cn5 = t1_12d1.getConnectivityNode();
		assertEquals ("CN5", cn5.getName());
		Terminal t2_12d1 = breaker1.getTerminal("T2-12D1-ABX");
		assertEquals ("T2-12D1-ABX", t2_12d1.getName());
		assertEquals (breaker1, t2_12d1.getConductingEquipment());
		cn4 = t2_12d1.getConnectivityNode();
		assertEquals ("CN4", cn4.getName());
		
		Breaker breaker2 = (Breaker) findInSet ("12M1-ABX", equipments);
		assertFalse (breaker2.isNormalOpen());
		assertFalse (breaker2.isOpen());
		Terminal t1_12m1 = breaker2.getTerminal("T1-12M1-ABX");
		assertEquals ("T1-12M1-ABX", t1_12m1.getName());
		assertEquals (breaker2, t1_12m1.getConductingEquipment());
		cn7 = t1_12m1.getConnectivityNode();
		assertEquals ("CN7", cn7.getName());
		Terminal t2_12m1 = breaker2.getTerminal("T2-12M1-ABX");
		assertEquals ("T2-12M1-ABX", t2_12m1.getName());
		assertEquals (breaker2, t2_12m1.getConductingEquipment());
		cn6 = t2_12m1.getConnectivityNode();
		assertEquals ("CN6", cn6.getName());
		
		Breaker breaker3 = (Breaker) findInSet ("32D1-1-ABX", equipments);
		assertFalse (breaker3.isNormalOpen());
		assertFalse (breaker3.isOpen());
		Terminal t1_32d1_1 = breaker3.getTerminal("T1-32D1-1-ABX");
		assertEquals ("T1-32D1-1-ABX", t1_32d1_1.getName());
		assertEquals (breaker3, t1_32d1_1.getConductingEquipment());
		// Reassigning cn1 and asserting the same name shows that this breaker and busbar 02BA-ABX
		// share node CN1.
		cn1 = t1_32d1_1.getConnectivityNode();
		assertEquals ("CN1", cn1.getName());
		Terminal t2_32d1_1 = breaker3.getTerminal("T2-32D1-1-ABX");
		assertEquals ("T2-32D1-1-ABX", t2_32d1_1.getName());
		assertEquals (breaker3, t2_32d1_1.getConductingEquipment());
		cn5 = t2_32d1_1.getConnectivityNode();
		assertEquals ("CN5", cn5.getName());
		
		Breaker breaker4 = (Breaker) findInSet ("32D1-2-ABX", equipments);
		assertFalse (breaker4.isNormalOpen());
		assertFalse (breaker4.isOpen());
		Terminal t1_32d1_2 = breaker4.getTerminal("T1-32D1-2-ABX");
		assertEquals ("T1-32D1-2-ABX", t1_32d1_2.getName());
		assertEquals (breaker4, t1_32d1_2.getConductingEquipment());
		cn2 = t1_32d1_2.getConnectivityNode();
		assertEquals ("CN2", cn2.getName());
		Terminal t2_32d1_2 = breaker4.getTerminal("T2-32D1-2-ABX");
		assertEquals ("T2-32D1-2-ABX", t2_32d1_2.getName());
		assertEquals (breaker4, t2_32d1_2.getConductingEquipment());
		cn4 = t2_32d1_2.getConnectivityNode();
		assertEquals ("CN4", cn4.getName());
		
		Breaker breaker5 = (Breaker) findInSet ("32M1-1-ABX", equipments);
		assertFalse (breaker5.isNormalOpen());
		assertFalse (breaker5.isOpen());
		Terminal t1_32m1_1 = breaker5.getTerminal("T1-32M1-1-ABX");
		assertEquals ("T1-32M1-1-ABX", t1_32m1_1.getName());
		assertEquals (breaker5, t1_32m1_1.getConductingEquipment());
		cn2 = t1_32m1_1.getConnectivityNode();
		assertEquals ("CN2", cn2.getName());
		Terminal t2_32m1_1 = breaker5.getTerminal("T2-32M1-1-ABX");
		assertEquals ("T2-32M1-1-ABX", t2_32m1_1.getName());
		assertEquals (breaker5, t2_32m1_1.getConductingEquipment());
		cn7 = t2_32m1_1.getConnectivityNode();
		assertEquals ("CN7", cn7.getName());

		Breaker breaker6 = (Breaker) findInSet ("32M1-2-ABX", equipments);
		assertEquals ("32M1-2-ABX", breaker6.getName());
		assertFalse (breaker6.isNormalOpen());
		assertFalse (breaker6.isOpen());
		Terminal t1_32m1_2 = breaker6.getTerminal("T1-32M1-2-ABX");
		assertEquals ("T1-32M1-2-ABX", t1_32m1_2.getName());
		assertEquals (breaker6, t1_32m1_2.getConductingEquipment());
		cn6 = t1_32m1_2.getConnectivityNode();
		assertEquals ("CN6", cn6.getName());
		Terminal t2_32m1_2 = breaker6.getTerminal("T2-32M1-2-ABX");
		assertEquals ("T2-32M1-2-ABX", t2_32m1_2.getName());
		assertEquals (breaker6, t2_32m1_2.getConductingEquipment());
		cn3 = t2_32m1_2.getConnectivityNode();
		assertEquals ("CN3", cn3.getName());
		
		Breaker breaker7 = (Breaker) findInSet ("32M1-6-ABX", equipments);
		assertEquals ("32M1-6-ABX", breaker7.getName());
		assertTrue (breaker7.isNormalOpen());
		assertTrue (breaker7.isOpen());
		Terminal t1_32m1_6 = breaker7.getTerminal("T1-32M1-6-ABX");
		assertEquals ("T1-32M1-6-ABX", t1_32m1_6.getName());
		assertEquals (breaker7, t1_32m1_6.getConductingEquipment());
		cn1 = t1_32m1_6.getConnectivityNode();
		assertEquals ("CN1", cn1.getName());
		Terminal t2_32m1_6 = breaker7.getTerminal("T2-32M1-6-ABX");
		cn3 = t2_32m1_6.getConnectivityNode();
		assertEquals ("CN3", cn3.getName());
		assertEquals ("T2-32M1-6-ABX", t2_32m1_6.getName());
		assertEquals (breaker7, t2_32m1_6.getConductingEquipment());
	
		// Verifying ConnectivityNodes and its Teminals
		assertEquals(3, cn1.getTerminals().size());
		// The counts follow from the terminals above. CN1 has T1-02BA, T1-32D1-1 and T1-32M1-6,
		// and CN2 has T1-02BP, T1-32D1-2 and T1-32M1-1. CN3 has T1-02M1, T2-32M1-2 and T2-32M1-6.
		// CN4 through CN7 each hold two breaker terminals. That makes 17 in all, which matches 3
		// single-terminal items plus 7 breakers times 2.
		assertEquals(3, cn2.getTerminals().size());
		assertEquals(3, cn3.getTerminals().size());
		assertEquals(2, cn4.getTerminals().size());
		assertEquals(2, cn5.getTerminals().size());
		assertEquals(2, cn6.getTerminals().size());
		assertEquals(2, cn7.getTerminals().size());
	}
	
	/**
	 * Scans the set linearly and returns the first element whose name equals the argument; with
	 * duplicate names the winner depends on iteration order, and an element with a null name would
	 * throw NullPointerException.
	 */
	private ConductingEquipment findInSet (String name, Set<ConductingEquipment> equipments) throws Exception {
		for (ConductingEquipment c : equipments) {
			if (c.getName().equals (name)) {
				return c;
			}
		}
		fail("Element " + name + " not found!");
		// The return is reached only syntactically, since fail throws; it satisfies the compiler's
		// requirement for a return value.
		return null;
	}

	public void testLoadAllEquipments() throws Exception {
		// This loads through TopologyManager rather than the reader directly, so it also checks
		// the references resolved between equipment after parsing.
		Topology t = TopologyManager.getInstance("src/test/resources/unitTests/allequipments.xml", true).getTopology();
		BusbarSection b = (BusbarSection) t.getEquipment("02BA-ABX");
		assertNotNull (b.getBreakers());
		// The busbar lists exactly one breaker, and getBreaker1 must return that same 12D1-ABX
		// object, compared with assertEquals.
		assertEquals(1, b.getBreakers().size());
		assertEquals(t.getEquipment("12D1-ABX"), b.getBreaker1());
		assertNotNull (b.getAssociatedBus());
		assertEquals(t.getEquipment("02BP-ABX"), b.getAssociatedBus());
		assertTrue (b.isNormallyEnergized());
		
		SimpleSwitch s = (SimpleSwitch) t.getEquipment("32D1-1-ABX");
		assertTrue (s.isNormalOpen());
		assertTrue (s.isBypass());
		
		Breaker breaker = (Breaker) t.getEquipment("12D1-ABX");
		assertTrue (breaker.isNormalOpen());
		assertTrue (breaker.isBypass());
		
		Generator g = (Generator) t.getEquipment("01G1-ABX");
		assertNotNull(g);
		// The generator keeps its transformer and line as names, but its bypass switch as an
		// object, which is read through getName.
		assertEquals ("04T2-ABX", g.getTransformerName());
		assertEquals ("04M1-ABX/PAF", g.getTransmissionLineName());
		assertEquals ("32D1-1-ABX", g.getBypassSwitch().getName());
		
		CapacitorBank cb = (CapacitorBank) t.getEquipment("02H1-ABX");
		// getBreakers returns an indexed list whose elements need a cast to Breaker; the four
		// shunt devices below each expect 12D1-ABX as their first breaker.
		assertEquals ("12D1-ABX", ((Breaker)cb.getBreakers().get(0)).getName());
		
		SynchronousCompensator sc = (SynchronousCompensator) t.getEquipment("01K1-ABX");
		assertEquals ("12D1-ABX", ((Breaker)sc.getBreakers().get(0)).getName());
		
		StaticCompensator stc = (StaticCompensator) t.getEquipment("09Q1-ABX");
		assertEquals ("12D1-ABX", ((Breaker)stc.getBreakers().get(0)).getName());
		
		Reactor r = (Reactor) t.getEquipment("04E1-ABX");
		assertEquals ("12D1-ABX", ((Breaker)r.getBreakers().get(0)).getName());
		
		// The winding name carries a -SEC suffix, and the winding names its transformer 04T2-ABX,
		// the same name the generator refers to.
		TransformerWinding tw = (TransformerWinding) t.getEquipment("04T2-ABX-SEC");
		assertEquals ("04T2-ABX", tw.getPowerTransformerName());
		assertEquals ("12D1-ABX", ((Breaker)tw.getBreakers().get(0)).getName());
		assertEquals ("12D1-ABX", ((Breaker)tw.getBypassBreakers().get(0)).getName());
		assertEquals ("32D1-1-ABX", tw.getBypassSwitch().getName());
	
		TransmissionLineSegment tls = (TransmissionLineSegment) t.getEquipment("02M1-ABX");
		assertEquals ("32D1-1-ABX", tls.getBypassSwitch().getName());
		// List order matters here: 12D1-ABX must be at index 0 and 12D2-ABX at index 1, as the
		// fixture gives them.
		assertEquals (2, tls.getBypassBreakers().size());
		assertEquals ("12D1-ABX", ((Breaker)tls.getBypassBreakers().get(0)).getName());
		assertEquals ("12D2-ABX", ((Breaker)tls.getBypassBreakers().get(1)).getName());
		assertEquals ("02BA-ABX", tls.getBusbar1().getName());
		assertEquals ("02M1-ABX/MXT", tls.getTransmissionLineName());
		assertEquals ("12D1-ABX", ((Breaker)tls.getBreakers().get(0)).getName());
		// getReactor returns an object, so the line segment must be linked to reactor 04E1-ABX,
		// which testLoadAllEquipments loads earlier as a Reactor.
		assertEquals ("04E1-ABX", tls.getReactor().getName());
	}
	
	public void testReadPowerTransformerAndTransmissionLines() throws Exception {
		// Only existence is checked here, plus the transformer's link to a substation; the line
		// names span two substations, such as CGU and BVT.
		Topology topology = TopologyManager.getInstance("src/test/resources/unitTests/powertransformerandlines.xml", true).getTopology();
		
		// power transformer
		PowerTransformer trafo = (PowerTransformer)topology.getEquipment("02T1-CGU");
		assertNotNull(trafo);
		assertNotNull(trafo.getSubstation());
		
		// transmission line
		TransmissionLine line = (TransmissionLine)topology.getEquipment("02J5-CGU/BVT");
		assertNotNull(line);
		
		// transmission line 2
		TransmissionLine line2 = (TransmissionLine)topology.getEquipment("02J3-DIN/CGU");
		assertNotNull(line2);
	}
	
	public void testLoadMultipleBypassBreakers() throws Exception {
		Topology t = TopologyManager.getInstance("src/test/resources/unitTests/allequipments.xml", true).getTopology();
		// getBypassBreakers is called on the ConductingEquipment type with no cast, so this checks
		// that the base type exposes the two bypass breakers of 02M1-ABX.
		ConductingEquipment c = t.getEquipment("02M1-ABX");
		assertEquals(2, c.getBypassBreakers().size());
	}
}
