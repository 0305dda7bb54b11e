/*
 * Tests of EquipmentCandidateStates against a real network model loaded once from an XML file. A
 * static block loads the model and sets every switch to its normal-open flag, which gives the
 * baseline that each fresh states object reports. Each test then overrides switch states, feeds
 * events or sets property flags, and checks the open/closed answers, event history, copies made by
 * clone(), copies built on a parent object, and energization. Most energization tests end with
 * assertConsistent, which compares isEnergized with SimpleTopology.hasConnectionWithRoot for every
 * node equipment, so the two calculations must agree for any switch configuration the tests build.
 */
package smart.model.filter;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Generator;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.SimpleTopology;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.topology.TransmissionLineSegment;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;

/**
 * JUnit 3 style suite: the runner finds each public void method whose name starts with "test" by
 * reflection, so a new case only needs that prefix and no annotation.
 */
public class EquipmentCandidateStatesTest extends TestCase {

	/**
	 * Shared by every test and filled only by the static block. The setOpen calls there change
	 * these shared equipment objects, and later tests depend on that baseline, for example the
	 * closed breaker 11D1-CGU in testSimple.
	 */
	private static Topology topology;
	/**
	 * Relative path, resolved against the JVM working directory, so the suite expects to be run
	 * from the project root.
	 */
	private static final String DIR = "src/test/resources/topology.xml";

	static {

		// Both checked exceptions that loading can throw are caught below; a
		// ResourceNotFoundException or RemoteException is not thrown on this path.
		try {
			// Loads the model and takes its Topology; every getEquipment lookup in the tests goes
			// through this instance.
			topology = TopologyManager.getInstance(DIR, false, false).getTopology();
			
			//Init with normal open topology
			for (ConductingEquipment equipment : topology.getConductingEquipments()) {
				// Only Switch instances carry an open flag. Copying each switch's normal-open flag
				// into its current state gives a known starting point, so default-constructed
				// states objects give repeatable answers.
				if (equipment instanceof Switch) {
					((Switch) equipment).setOpen(((Switch) equipment).isNormalOpen());
				}
			}
		} catch (TopologyNotInitializedException e) {
			// fail() throws AssertionFailedError. Thrown from a static initializer, it stops the
			// class from loading, so no test in the suite runs when the model can't be read.
			fail();
		} catch (TopologyXmlReaderException e) {
			fail();
		}

	}

	/**
	 * Covers the basic cycle: a fresh object reports the model's state, an OPEN event overrides
	 * it, and reset() returns to the model's state.
	 */
	public void testSimple() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		Breaker b = (Breaker) topology.getEquipment("11D1-CGU");

		// The breaker is closed in the shared model, and a new states object with no overrides
		// gives that same answer.
		assertFalse(b.isOpen());
		assertFalse(states.isOpen(b));

		// The third argument carries the equipment ID, the same one looked up above, so
		// processEvent can apply the OPEN mnemonic to b; the other text fields are left empty.
		Event ev = new Event(new SmartCalendar(), "", "11D1-CGU", Mnemonic.OPEN, "",
				EventSourceEnum.SYSTEM);
		states.processEvent(ev);

		assertTrue(states.isOpen(b));
		
		// After reset the event's override is gone and isOpen falls back to the model value,
		// false.
		states.reset();
		assertFalse(states.isOpen(b));
	}

	/**
	 * Checks that a clone copies both the current open flag and the event history (hasOpened,
	 * hasRecentlyBeenClosed), and that later events on the original do not reach the clone.
	 */
	public void testStateHistoryClone() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates originalStates = new EquipmentCandidateStates();
		Breaker b = (Breaker) topology.getEquipment("11D1-CGU");

		assertFalse(b.isOpen());
		assertFalse(originalStates.isOpen(b));

		Event ev = new Event(new SmartCalendar(), "", "11D1-CGU", Mnemonic.OPEN, "",
				EventSourceEnum.SYSTEM);
		originalStates.processEvent(ev);

		assertTrue(originalStates.isOpen(b));
		// After one OPEN event and no CLOSE, hasOpened is true and hasRecentlyBeenClosed is false
		// for a window argument of 10.
		assertTrue(originalStates.hasOpened(b));
		assertFalse(originalStates.hasRecentlyBeenClosed(b,10));
		
		//Clone estate
		EquipmentCandidateStates clonedStates = originalStates.clone();
		// The clone taken right after the OPEN event has the same three answers as the original:
		// open, opened, not recently closed.
		assertTrue(clonedStates.isOpen(b));
		assertTrue(clonedStates.hasOpened(b));
		assertFalse(clonedStates.hasRecentlyBeenClosed(b,10));
		
		ev = new Event(new SmartCalendar(), "", "11D1-CGU", Mnemonic.CLOSE, "",
				EventSourceEnum.SYSTEM);
		// A CLOSE event on the original only: the original's answers flip, and the clone's must
		// not.
		originalStates.processEvent(ev);
		
		//Check original
		assertFalse(originalStates.isOpen(b));
		// One CLOSE after one OPEN turns hasOpened to false and hasRecentlyBeenClosed(b, 10) to
		// true, so the CLOSE counts as recent within a window of 10.
		assertFalse(originalStates.hasOpened(b));
		assertTrue(originalStates.hasRecentlyBeenClosed(b,10));
		
		//Check clone
		assertTrue(clonedStates.isOpen(b));
		// The clone still holds the history from before the CLOSE, which shows clone() does not
		// share the history with the original.
		assertTrue(clonedStates.hasOpened(b));
		assertFalse(clonedStates.hasRecentlyBeenClosed(b,10));
	}
	
	/**
	 * Same independence check for named property flags, which are keyed by a property string plus
	 * equipment and set directly, with no event.
	 */
	public void testImpedidoClone() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates originalStates = new EquipmentCandidateStates();
		Breaker b = (Breaker) topology.getEquipment("11D1-CGU");

		//Set property
		originalStates.setPropertyState("IMPEDIDO",b,true);
		
		//Clone estate
		EquipmentCandidateStates clonedStates = originalStates.clone();
		// The clone reads true for the property, copied from the original at clone time.
		assertTrue(clonedStates.getPropertyState("IMPEDIDO",b));
		
		//Change original, not clone
		originalStates.setPropertyState("IMPEDIDO",b,false);
		
		//Check
		assertTrue(clonedStates.getPropertyState("IMPEDIDO",b));
	}
	
	/**
	 * Same independence check for switch states set directly with setSwitchState, where true means
	 * open.
	 */
	public void testSwitchingClone() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates originalStates = new EquipmentCandidateStates();
		Breaker b = (Breaker) topology.getEquipment("11D1-CGU");

		//Set property
		originalStates.setSwitchState(b,true);
		
		//Clone estate
		EquipmentCandidateStates clonedStates = originalStates.clone();
		// The clone sees b as open, copied from the original's override.
		assertTrue(clonedStates.isOpen(b));
		
		//Change original, not clone
		originalStates.setSwitchState(b,false);
		
		//Check
		assertFalse(originalStates.isOpen(b));
		// Closing b in the original leaves the clone open, so the two objects keep separate switch
		// maps.
		assertTrue(clonedStates.isOpen(b));
	}
	
	/**
	 * Uses the constructor that takes another states object. childStates is passed in as the base
	 * of originalStates, and the asserts show three rules: originalStates reads through to its
	 * base for switches it hasn't set, its own setSwitchState wins over the base, and clonedStates
	 * keeps its values when either object changes later.
	 */
	public void testChildClone() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates childStates = new EquipmentCandidateStates();
		Breaker b = (Breaker) topology.getEquipment("11D1-CGU");

		//Set property
		childStates.setSwitchState(b,true);
		
		// originalStates has no override of its own for b yet, so isOpen(b) here comes from
		// childStates (open).
		EquipmentCandidateStates originalStates = new EquipmentCandidateStates(childStates);
		
		//Clone estate
		EquipmentCandidateStates clonedStates = originalStates.clone();
		assertTrue(clonedStates.isOpen(b));
		
		//Change child, not original or clone
		childStates.setSwitchState(b,false);
		
		//Check
		assertFalse(childStates.isOpen(b));
		// Closing b in childStates also closes it as seen from originalStates, which shows a live
		// read-through rather than a copy. The clone stays open.
		assertFalse(originalStates.isOpen(b));
		assertTrue(clonedStates.isOpen(b));
		
		//Change original, not child or clone
		originalStates.setSwitchState(b,true);
		
		//Check
		assertFalse(childStates.isOpen(b));
		// originalStates now has its own override (open), which wins over childStates (closed);
		// childStates itself is unaffected.
		assertTrue(originalStates.isOpen(b));
		assertTrue(clonedStates.isOpen(b));
		
		//Change original, not child or clone
		originalStates.setSwitchState(b,false);
		
		//Check
		assertFalse(childStates.isOpen(b));
		// Setting the override to closed gives closed again, while the clone still reports the
		// value from clone time.
		assertFalse(originalStates.isOpen(b));
		assertTrue(clonedStates.isOpen(b));
		
		//Change child, not original or clone
		childStates.setSwitchState(b,true);
		
		//Check
		assertTrue(childStates.isOpen(b));
		// Reopening b in childStates no longer affects originalStates, because originalStates now
		// has its own override for b, closed.
		assertFalse(originalStates.isOpen(b));
		assertTrue(clonedStates.isOpen(b));
		
	}


	/**
	 * With no overrides, isEnergized must agree with hasConnectionWithRoot on the model's baseline
	 * switch states.
	 */
	public void testIsEnergized_DefaultState() throws RemoteException {
		assertConsistent(new EquipmentCandidateStates());
	}

	/**
	 * Opens every breaker, then also every simple switch. After each step the two energization
	 * calculations must still agree, including any equipment with no closed path to a root.
	 */
	public void testIsEnergized_ForcedBlackout() throws RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		//Set all breakers as OPEN
		for (ConductingEquipment equipment : topology.getConductingEquipments()) {
			// Filters by equipment type rather than by class; the cast to Switch relies on every
			// BREAKER-typed equipment being a Switch instance.
			if(equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER){
				states.setSwitchState((Switch) equipment, true);
			}
		}

		//Assert blackout
		assertConsistent(states);

		//Set all simple switches as OPEN
		for (ConductingEquipment equipment : topology.getConductingEquipments()) {
			// Second step adds the simple switches on top of the open breakers, so states now
			// overrides every switch of both types.
			if(equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH){
				states.setSwitchState((Switch) equipment, true);
			}
		}
		
		//Assert blackout
		assertConsistent(states);
	}

	/**
	 * Line segments named here must be energized in the baseline, with no switch overrides.
	 */
	public void testIsEnergized_DefaultLineSegments() throws RemoteException, ResourceNotFoundException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("04M6-CMA")));
		assertTrue(states.isEnergized(getEquipment("04B1-CMA")));
		assertTrue(states.isEnergized(getEquipment("04S9-PEN")));
		assertTrue(states.isEnergized(getEquipment("04S9-RLD")));
		assertTrue(states.isEnergized(getEquipment("04L1-MLG")));
		assertTrue(states.isEnergized(getEquipment("04L1-BNO")));
		assertTrue(states.isEnergized(getEquipment("02J9-CMA")));
		
		assertConsistent(states);
	}

	/**
	 * In the baseline, some busbars are expected to be de-energized (02BA-1-CGD, 04B2-MSI) while
	 * others in the same stations are energized.
	 */
	public void testIsEnergized_DefaultBusbars() throws RemoteException, ResourceNotFoundException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("02B1-CGD")));
		assertFalse(states.isEnergized(getEquipment("02BA-1-CGD")));
		assertTrue(states.isEnergized(getEquipment("02BP-1-CGD")));
		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertFalse(states.isEnergized(getEquipment("04B2-MSI")));
		
		assertConsistent(states);
	}

	/**
	 * The two line segments stay energized after one switch is opened and lose energy only when
	 * the second is opened too, so at that point there is no longer any closed path to a root.
	 */
	public void testIsEnergized_LineSegments1() throws RemoteException, ResourceNotFoundException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(getEquipment("04S9-PEN")));
		assertTrue(states.isEnergized(getEquipment("04S9-RLD")));

		states.setSwitchState((Switch) getEquipment("14S9-PEN"),true);

		assertTrue(states.isEnergized(getEquipment("04S9-PEN")));
		assertTrue(states.isEnergized(getEquipment("04S9-RLD")));

		states.setSwitchState((Switch) getEquipment("14S9-RLD"),true);

		// Opening 14S9-RLD as well as 14S9-PEN leaves both segments de-energized.
		assertFalse(states.isEnergized(getEquipment("04S9-PEN")));
		assertFalse(states.isEnergized(getEquipment("04S9-RLD")));

		assertConsistent(states);
	}


	/**
	 * Opening 15L6-AGD and 15D3-AGD still leaves both 05L6 segments energized, so they reach a
	 * root through another path.
	 */
	public void testIsEnergized_LineSegments2() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("05L6-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L6-PAQ")));

		states.setSwitchState((Switch) getEquipment("15L6-AGD"),true);
		states.setSwitchState((Switch) getEquipment("15D3-AGD"),true);

		assertTrue(states.isEnergized(getEquipment("05L6-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L6-PAQ")));

		assertConsistent(states);
	}
	

	/**
	 * The two segments and the element 05E2-AGD stay energized while three of the four switches
	 * are open. Opening the fourth, 15D5-LGZ, de-energizes all three together, which shows they
	 * are fed as one group.
	 */
	public void testIsEnergized_Reactor() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		assertTrue(states.isEnergized(getEquipment("05E2-AGD")));

		states.setSwitchState((Switch) getEquipment("15L5-AGD"),true);
		states.setSwitchState((Switch) getEquipment("15D2-AGD"),true);

		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		assertTrue(states.isEnergized(getEquipment("05E2-AGD")));

		states.setSwitchState((Switch) getEquipment("15L5-LGZ"),true);

		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		assertTrue(states.isEnergized(getEquipment("05E2-AGD")));

		states.setSwitchState((Switch) getEquipment("15D5-LGZ"),true);

		assertFalse(states.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(states.isEnergized(getEquipment("05L5-LGZ")));
		assertFalse(states.isEnergized(getEquipment("05E2-AGD")));

		assertConsistent(states);
	}
	
	/**
	 * Opening the single switch 35E2-8-AGD de-energizes 05E2-AGD, and closing it again restores
	 * energy, so the override can be set back and forth on the same object.
	 */
	public void testIsEnergized_Reactor2() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("05E2-AGD")));

		states.setSwitchState((Switch) getEquipment("35E2-8-AGD"),true);

		assertFalse(states.isEnergized(getEquipment("05E2-AGD")));

		states.setSwitchState((Switch) getEquipment("35E2-8-AGD"),false);

		assertTrue(states.isEnergized(getEquipment("05E2-AGD")));

		assertConsistent(states);
	}
	
	/**
	 * 04B1-CMA is energized in the baseline before the switches named in the diagram are
	 * overridden.
	 */
	public void testIsEnergized_Busbar1() throws RemoteException, ResourceNotFoundException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("04B1-CMA")));


		/* 
		 * [02M1-CMA ( 2) ]--t3--> [34T3-4-CMA ( 3) ]--t2--> [34T2-4-CMA ( 4) ]--t1--> [34T1-4-CMA ( 5) ]--m2--> [34M6-2-CMA ( 6) ]-->/b1-\(*p1*)\- | <-m1-- [34M6-1-CMA ( 7) ]
		 * |
		 * t1--> [34T1-2-CMA ( 8) ]-->/b2-\(* p2*)\- | <--t1-- [34T1-1-CMA ( 9) ]
		 * |
		 * t2--> [34T2-2-CMA (10) ]-->|DD|--t2--> [34T2-1-CMA (11) ]
		 * |
		 * t3--> [34T3-2-CMA (12) ]-->/b3-\(*p3*)\- | <--t3-- [34T3-1-CMA (13) ]		 */

		states.setSwitchState((Switch) getEquipment("34T3-4-CMA"),true);
		// Together these overrides open every switch marked as open in the diagram and close the
		// others, so the asserted busbar 04B2-CMA is left without a path to a root.
		states.setSwitchState((Switch) getEquipment("34T2-4-CMA"),true);
		states.setSwitchState((Switch) getEquipment("34T1-4-CMA"),true);
		states.setSwitchState((Switch) getEquipment("34M6-2-CMA"),true);
		states.setSwitchState((Switch) getEquipment("34M6-1-CMA"),false);
		states.setSwitchState((Switch) getEquipment("34T1-2-CMA"),true);
		states.setSwitchState((Switch) getEquipment("34T1-1-CMA"),false);
		states.setSwitchState((Switch) getEquipment("34T2-2-CMA"),true);
		states.setSwitchState((Switch) getEquipment("34T2-1-CMA"),false);
		states.setSwitchState((Switch) getEquipment("34T3-2-CMA"),true);
		states.setSwitchState((Switch) getEquipment("34T3-1-CMA"),false);

		// 04B2-CMA is expected to be de-energized after these overrides.
		assertFalse(states.isEnergized(getEquipment("04B2-CMA")));

		assertConsistent(states);
	}

	/**
	 * Checks that a busbar stays energized only while at least one breaker path feeds it. Once the
	 * three named breakers are also opened, 04B1-PRS and the 34V2-1-PRS switch lose energy, while
	 * the equipment on the far side of those breakers stays energized.
	 */
	public void testIsEnergized_Busbar2() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		//Open all 04B2 switches and close all 04B1 and 14D1 switches
		for (Switch sw : getEquipment("04B2-PRS").getSwitches()) {
			// Uses getSwitches on the busbar equipment, so every switch attached to 04B2-PRS is
			// opened, whatever its type.
			states.setSwitchState(sw, true);
		}
		for (Switch sw : getEquipment("04B1-PRS").getSwitches()) {
			states.setSwitchState(sw, false);
		}
		for (Switch sw : getEquipment("14D1-PRS").getSwitches()) {
			states.setSwitchState(sw, false);
		}

		// With 04B2-PRS switches open and 04B1-PRS and 14D1-PRS switches closed, 04B1-PRS is
		// energized and 04B2-PRS is not.
		assertTrue(states.isEnergized(getEquipment("04V2-PRS")));
		assertTrue(states.isEnergized(getEquipment("34V2-1-PRS")));
		assertTrue(states.isEnergized(getEquipment("34V2-2-PRS")));
		assertTrue(states.isEnergized(getEquipment("04B1-PRS")));
		assertFalse(states.isEnergized(getEquipment("04B2-PRS")));
		
		//Open DOF breakers
		states.setSwitchState((Switch) getEquipment("14V2-PRS"),true);
		// These three breakers are opened in addition to the busbar overrides above.
		states.setSwitchState((Switch) getEquipment("14N2-PRS"),true);
		states.setSwitchState((Switch) getEquipment("14L3-PRS"),true);

		assertTrue(states.isEnergized(getEquipment("04V2-PRS")));
		assertTrue(states.isEnergized(getEquipment("04N2-PRS")));
		assertTrue(states.isEnergized(getEquipment("04L3-PRS")));
		// 04B1-PRS and 34V2-1-PRS are now de-energized, while 04V2-PRS, 04N2-PRS and 04L3-PRS stay
		// energized through other paths.
		assertFalse(states.isEnergized(getEquipment("04B1-PRS")));
		assertFalse(states.isEnergized(getEquipment("04B2-PRS")));
		assertFalse(states.isEnergized(getEquipment("34V2-1-PRS")));
		assertFalse(states.isEnergized(getEquipment("34V2-1-PRS")));

		assertConsistent(states);
	}

	/**
	 * Same start as Busbar2, then the busbar overrides are swapped on the same object to check
	 * that later setSwitchState calls replace earlier ones.
	 */
	public void testIsEnergized_Busbar3() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		//Open all 04B2 switches and close all 04B1 and 14D1 switches
		for (Switch sw : getEquipment("04B2-PRS").getSwitches()) {
			states.setSwitchState(sw, true);
		}
		for (Switch sw : getEquipment("04B1-PRS").getSwitches()) {
			states.setSwitchState(sw, false);
		}
		for (Switch sw : getEquipment("14D1-PRS").getSwitches()) {
			states.setSwitchState(sw, false);
		}

		assertTrue(states.isEnergized(getEquipment("04V2-PRS")));
		assertTrue(states.isEnergized(getEquipment("34V2-1-PRS")));
		assertTrue(states.isEnergized(getEquipment("34V2-2-PRS")));
		assertTrue(states.isEnergized(getEquipment("04B1-PRS")));
		assertFalse(states.isEnergized(getEquipment("04B2-PRS")));

		//Overwrite: now only 04B2 is closed
		for (Switch sw : getEquipment("04B2-PRS").getSwitches()) {
			// Each switch now gets a second override with the opposite value; the asserts below
			// show only the latest value counts.
			states.setSwitchState(sw, false);
		}
		for (Switch sw : getEquipment("04B1-PRS").getSwitches()) {
			states.setSwitchState(sw, true);
		}

		// After the swap the energized busbar is 04B2-PRS rather than 04B1-PRS, and the bay
		// equipment stays energized.
		assertTrue(states.isEnergized(getEquipment("04V2-PRS")));
		assertTrue(states.isEnergized(getEquipment("34V2-1-PRS")));
		assertTrue(states.isEnergized(getEquipment("34V2-2-PRS")));
		assertFalse(states.isEnergized(getEquipment("04B1-PRS")));
		assertTrue(states.isEnergized(getEquipment("04B2-PRS")));

		assertConsistent(states);
	}

	/**
	 * Closes every bay breaker, splits the bays over the two busbars with their selector switches,
	 * and joins the busbars through 14D1-MSI. It then opens the breakers one by one: both busbars
	 * stay energized until the last one, 14T3-MSI, is opened.
	 */
	public void testIsEnergized_Busbar4() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();


		assertTrue(states.isEnergized(getEquipment("04M9-MSI")));
		assertTrue(states.isEnergized(getEquipment("04M8-MSI")));
		assertTrue(states.isEnergized(getEquipment("04M7-MSI")));
		assertTrue(states.isEnergized(getEquipment("04S7-MSI")));
		assertTrue(states.isEnergized(getEquipment("04S6-MSI")));
		assertTrue(states.isEnergized(getEquipment("04S5-MSI")));
		assertTrue(states.isEnergized(getEquipment("04S4-MSI")));
		assertTrue(states.isEnergized(getEquipment("04S3-MSI")));

		
		//Close all bay breakers
		states.setSwitchState((Switch) getEquipment("14T2-MSI"),false);
		// false means closed: all ten bay breakers plus the 14D1-MSI breaker are closed here.
		states.setSwitchState((Switch) getEquipment("14T3-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14M9-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14M8-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14M7-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14S7-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14S6-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14S5-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14S4-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14S3-MSI"),false);
		states.setSwitchState((Switch) getEquipment("14D1-MSI"),false);

		//Connect each bay to only one of the two busbars
		states.setSwitchState((Switch) getEquipment("34T2-1-MSI"),true);
		// For each bay one of the two selector switches is open and the other closed. The first
		// five bays listed get -1 open and -2 closed, and the next five get the reverse.
		states.setSwitchState((Switch) getEquipment("34T2-2-MSI"),false);
		
		states.setSwitchState((Switch) getEquipment("34M9-1-MSI"),true);
		states.setSwitchState((Switch) getEquipment("34M9-2-MSI"),false);
		
		states.setSwitchState((Switch) getEquipment("34S6-1-MSI"),true);
		states.setSwitchState((Switch) getEquipment("34S6-2-MSI"),false);
		
		states.setSwitchState((Switch) getEquipment("34S3-1-MSI"),true);
		states.setSwitchState((Switch) getEquipment("34S3-2-MSI"),false);
		
		states.setSwitchState((Switch) getEquipment("34T3-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34T3-2-MSI"),true);
		
		
		states.setSwitchState((Switch) getEquipment("34M8-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34M8-2-MSI"),true);
		
		states.setSwitchState((Switch) getEquipment("34M7-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34M7-2-MSI"),true);
		
		states.setSwitchState((Switch) getEquipment("34S7-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34S7-2-MSI"),true);
		
		states.setSwitchState((Switch) getEquipment("34S5-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34S5-2-MSI"),true);
		
		states.setSwitchState((Switch) getEquipment("34S4-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34S4-2-MSI"),true);
		
		// Both 34D1 selector switches closed, so the 14D1-MSI breaker connects the two busbars.
		states.setSwitchState((Switch) getEquipment("34D1-1-MSI"),false);
		states.setSwitchState((Switch) getEquipment("34D1-2-MSI"),false);
		

		// With every bay breaker closed and the busbars coupled, both busbars are energized.
		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		//Open the bay breakers one by one
		states.setSwitchState((Switch) getEquipment("14M9-MSI"),true);

		// After each single breaker is opened, both busbars must remain energized while any closed
		// bay breaker is left.
		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14M8-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14M7-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14S7-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14S6-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14S5-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14S4-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14S3-MSI"),true);

		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		states.setSwitchState((Switch) getEquipment("14T2-MSI"),true);


		assertTrue(states.isEnergized(getEquipment("04B1-MSI")));
		assertTrue(states.isEnergized(getEquipment("04B2-MSI")));

		// 14T3-MSI is the last closed bay breaker; opening it is expected to remove energy from
		// both busbars.
		states.setSwitchState((Switch) getEquipment("14T3-MSI"),true);

		// With all bay breakers open, neither busbar has a path to a root.
		assertFalse(states.isEnergized(getEquipment("04B1-MSI")));
		assertFalse(states.isEnergized(getEquipment("04B2-MSI")));


		// The M-bays stay energized at both ends, while each S-bay is de-energized at both ends,
		// so only the M-lines have a supply from their far side.
		assertTrue(states.isEnergized(getEquipment("04M9-MSI")));
		assertTrue(states.isEnergized(getEquipment("04M9-AGL")));
		assertTrue(states.isEnergized(getEquipment("04M8-MSI")));
		assertTrue(states.isEnergized(getEquipment("04M8-AGL")));
		assertTrue(states.isEnergized(getEquipment("04M7-MSI")));
		assertTrue(states.isEnergized(getEquipment("04M7-AGL")));
		assertFalse(states.isEnergized(getEquipment("04S7-MSI")));
		assertFalse(states.isEnergized(getEquipment("04S7-MCO")));
		assertFalse(states.isEnergized(getEquipment("04S6-MSI")));
		assertFalse(states.isEnergized(getEquipment("04S6-MCO")));
		assertFalse(states.isEnergized(getEquipment("04S5-MSI")));
		assertFalse(states.isEnergized(getEquipment("04S5-RLD")));
		assertFalse(states.isEnergized(getEquipment("04S4-MSI")));
		assertFalse(states.isEnergized(getEquipment("04S4-RLD")));
		assertFalse(states.isEnergized(getEquipment("04S3-MSI")));
		assertFalse(states.isEnergized(getEquipment("04S3-RLD")));

		assertConsistent(states);
	}

	/**
	 * For every root equipment, opens the switches of its line segment, or of the root itself when
	 * there is no segment, and then checks that roots remain energized whatever their switches do.
	 */
	public void testIsEnergized_Generator() throws RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Each root is cast to Generator, so this test needs every root equipment in
		// SimpleTopology to be a Generator; any other type would throw ClassCastException.
		for (ConductingEquipment equipment : SimpleTopology.getInstance().getNodeRootEquipments()) {
			//Get generator
			Generator generator = (Generator)equipment;

			//Get transmission line segment (if exists)
			TransmissionLineSegment transmissionLineSegment = generator.getTransmissionLineSegment();
			
			//Open all switches of the transmission line segment, or of the generator if there is none
			ConductingEquipment equipmentToOpenSwitches = transmissionLineSegment == null ? generator : transmissionLineSegment ;
			// getSwitches on the chosen equipment returns the switches opened for that root.
			for (Switch switchObj : equipmentToOpenSwitches.getSwitches()) {
				states.setSwitchState(switchObj, true);
			}
		}
		//Assert energized
		for (ConductingEquipment equipment : SimpleTopology.getInstance().getNodeRootEquipments()) {
			// Every root is still energized after its switches are opened.
			assertTrue(states.isEnergized(equipment));	
		}
		
		assertConsistent(states);
	}

	/**
	 * Checks energization of each piece of one bay as its switches are closed and opened. Open
	 * switches still count as energized when one side is fed, and a busbar goes de-energized only
	 * when nothing closed connects it.
	 */
	public void testIsEnergized_BayEquipments() throws RemoteException, ResourceNotFoundException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		//Close busbar switches 1 and 2 for bay 14F2-BNB
		states.setSwitchState((Switch) getEquipment("34F2-5-BNB"),false); //busbar1
		states.setSwitchState((Switch) getEquipment("34F2-4-BNB"),false); //busbar2

		//Only 04BA-BNB is de-energized, the rest is energized
		states.setSwitchState((Switch) getEquipment("14F2-BNB"),false); //Transference
		// With these three switches closed, only 04BA-BNB is de-energized; the other busbar, the
		// line and the three bay switches are energized.
		assertFalse(states.isEnergized(getEquipment("04BA-BNB")));
		assertTrue(states.isEnergized(getEquipment("04BP-BNB")));
		assertTrue(states.isEnergized(getEquipment("04F2-BNB")));
		assertTrue(states.isEnergized(getEquipment("14F2-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-4-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-5-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-6-BNB")));

		//Close remaining switches of bay 34F2
		states.setSwitchState((Switch) getEquipment("34F2-6-BNB"),false); 
		// Closing 34F2-6-BNB and the 14D1-BNB breaker connects 04BA-BNB as well, so everything
		// listed becomes energized.
		states.setSwitchState((Switch) getEquipment("14D1-BNB"),false);  //TRF circuit breaker

		//Everything is energized
		assertTrue(states.isEnergized(getEquipment("04BA-BNB")));
		assertTrue(states.isEnergized(getEquipment("04BP-BNB")));
		assertTrue(states.isEnergized(getEquipment("04F2-BNB")));
		assertTrue(states.isEnergized(getEquipment("14F2-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-4-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-5-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-6-BNB")));
		
		//Open bay switches again
		states.setSwitchState((Switch) getEquipment("34F2-5-BNB"),true);
		states.setSwitchState((Switch) getEquipment("34F2-4-BNB"),true); 
		// Reopening the three bay switches leaves 14F2-BNB as the only listed equipment without
		// energy; the open 34F2-4 and 34F2-5 switches stay energized.
		states.setSwitchState((Switch) getEquipment("14F2-BNB"),true); 

		//Only 14F2-BNB is de-energized
		assertTrue(states.isEnergized(getEquipment("04BA-BNB")));
		assertTrue(states.isEnergized(getEquipment("04BP-BNB")));
		assertTrue(states.isEnergized(getEquipment("04F2-BNB")));
		assertFalse(states.isEnergized(getEquipment("14F2-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-4-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-5-BNB")));
		assertTrue(states.isEnergized(getEquipment("34F2-6-BNB")));
		
		assertConsistent(states);
	}

	/**
	 * 35E1-8-FZD loses energy only after both pairs of breakers, at FZD and at QXA, are opened.
	 */
	public void testIsEnergized_Switch1() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		assertTrue(states.isEnergized(getEquipment("35E1-8-FZD")));

		states.setSwitchState((Switch) getEquipment("15V5-FZD"),true);
		states.setSwitchState((Switch) getEquipment("15D1-FZD"),true);

		states.setSwitchState((Switch) getEquipment("15V5-QXA"),true);
		states.setSwitchState((Switch) getEquipment("15D1-QXA"),true);

		// With all four breakers open, 35E1-8-FZD is de-energized.
		assertFalse(states.isEnergized(getEquipment("35E1-8-FZD")));

		assertConsistent(states);
	}

	/**
	 * Step-by-step variant of Switch1. Each opened switch is checked right after it is opened and
	 * stays energized because one side is still fed; after the busbar is cut off, closing switches
	 * again shows energy returning only once the 15V5-FZD breaker is closed.
	 */
	public void testIsEnergized_Switch2() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		//Assert
		assertTrue(states.isEnergized(getEquipment("35E1-8-FZD")));
		assertTrue(states.isEnergized(getEquipment("35V5-8-FZD")));
		assertTrue(states.isEnergized(getEquipment("35V5-5-FZD")));
		assertTrue(states.isEnergized(getEquipment("35D1-2-FZD")));
		assertTrue(states.isEnergized(getEquipment("15V5-FZD")));
		assertTrue(states.isEnergized(getEquipment("15D1-FZD")));
		assertTrue(states.isEnergized(getEquipment("15V5-QXA")));
		assertTrue(states.isEnergized(getEquipment("15D1-QXA")));

		//Open switches from busbar to transmission line segment
		assertTrue(states.isEnergized(getEquipment("35V5-8-FZD")));
		states.setSwitchState((Switch) getEquipment("35V5-8-FZD"),true);
		// Opening a switch does not de-energize the switch itself while one of its sides stays
		// connected to a root.
		assertTrue(states.isEnergized(getEquipment("35V5-8-FZD")));
		assertTrue(states.isEnergized(getEquipment("35V5-5-FZD")));
		states.setSwitchState((Switch) getEquipment("35V5-5-FZD"),true);
		assertTrue(states.isEnergized(getEquipment("35V5-5-FZD")));
		assertTrue(states.isEnergized(getEquipment("35D1-2-FZD")));
		states.setSwitchState((Switch) getEquipment("35D1-2-FZD"),true);
		assertTrue(states.isEnergized(getEquipment("35D1-2-FZD")));

		//Open switches from transmision line segment to other transmission line segments
		assertTrue(states.isEnergized(getEquipment("15V5-FZD")));
		states.setSwitchState((Switch) getEquipment("15V5-FZD"),true);
		assertTrue(states.isEnergized(getEquipment("15V5-FZD")));
		assertTrue(states.isEnergized(getEquipment("15D1-FZD")));
		states.setSwitchState((Switch) getEquipment("15D1-FZD"),true);
		assertTrue(states.isEnergized(getEquipment("15D1-FZD")));

		//Open switches from transmision line segment to other transmission line segments
		assertTrue(states.isEnergized(getEquipment("15V5-QXA")));
		states.setSwitchState((Switch) getEquipment("15V5-QXA"),true);
		assertTrue(states.isEnergized(getEquipment("15V5-QXA")));
		assertTrue(states.isEnergized(getEquipment("15D1-QXA")));
		states.setSwitchState((Switch) getEquipment("15D1-QXA"),true);
		assertTrue(states.isEnergized(getEquipment("15D1-QXA")));

		//Assert busbar is de-energised
		assertFalse(states.isEnergized(getEquipment("35E1-8-FZD")));

		//Close busbar switches again
		states.setSwitchState((Switch) getEquipment("35V5-8-FZD"),false);
		// These switches are closed again, but 15V5-FZD, 15D1-FZD and both QXA breakers are still
		// open, so the asserts below expect them without energy.
		states.setSwitchState((Switch) getEquipment("35V5-5-FZD"),false);
		states.setSwitchState((Switch) getEquipment("35D1-2-FZD"),false);

		// With the feeding breakers still open, the switches just closed have no path to a root
		// and are de-energized.
		assertFalse(states.isEnergized(getEquipment("35V5-8-FZD")));
		assertFalse(states.isEnergized(getEquipment("35V5-5-FZD")));
		assertFalse(states.isEnergized(getEquipment("35D1-2-FZD")));

		//Energise transmission line segment again
		states.setSwitchState((Switch) getEquipment("15V5-FZD"),false);

		// Closing 15V5-FZD alone brings energy back to all three switches and to 35E1-8-FZD.
		assertTrue(states.isEnergized(getEquipment("35V5-8-FZD")));
		assertTrue(states.isEnergized(getEquipment("35V5-5-FZD")));
		assertTrue(states.isEnergized(getEquipment("35D1-2-FZD")));
		assertTrue(states.isEnergized(getEquipment("35E1-8-FZD")));

		//Close intermediate switches again
		states.setSwitchState((Switch) getEquipment("15D1-FZD"),false);
		states.setSwitchState((Switch) getEquipment("15V5-QXA"),false);
		states.setSwitchState((Switch) getEquipment("15D1-QXA"),false);

		//Assert autotransferred bay gets energized
		assertTrue(states.isEnergized(getEquipment("05V5-FZD")));
		// After the remaining breakers close, both 05V5 bays are energized.
		assertTrue(states.isEnergized(getEquipment("05V5-QXA")));

		//Open second coupling transformer
		states.setSwitchState((Switch) getEquipment("35D1-1-FZD"),true);
		// Opening both 35D1 selector switches is expected to leave the 15D1-FZD breaker without
		// energy.
		states.setSwitchState((Switch) getEquipment("35D1-2-FZD"),true);

		assertFalse(states.isEnergized(getEquipment("15D1-FZD")));

		assertConsistent(states);
	}

	/**
	 * Mixed state on the FZD/QXA group: with 15V5-FZD and the two 35V5 switches closed, 15V5-FZD
	 * must be energized even though 35E3-8-FZD and the other breakers are open.
	 */
	public void testIsEnergized_Switch3() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();


		states.setSwitchState((Switch) getEquipment("15V5-FZD"),false);
		states.setSwitchState((Switch) getEquipment("15D1-FZD"),true);
		states.setSwitchState((Switch) getEquipment("15D1-QXA"),true);
		states.setSwitchState((Switch) getEquipment("15V5-QXA"),true);
		states.setSwitchState((Switch) getEquipment("35E3-8-FZD"),true);
		states.setSwitchState((Switch) getEquipment("35V5-8-FZD"),false);
		states.setSwitchState((Switch) getEquipment("35V5-5-FZD"),false);

		//Assert
		assertTrue(states.isEnergized(getEquipment("15V5-FZD")));

		// Consistency with hasConnectionWithRoot is checked for this mixed state as well.
		assertConsistent(states);
	}
	
	
	/**
	 * Everything in the FZD/QXA group is closed except 35E1-8-FZD, which is open; the 35D1
	 * switches and 15D1-FZD must still be energized.
	 */
	public void testIsEnergized_Switch4() throws ResourceNotFoundException, RemoteException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		states.setSwitchState((Switch) getEquipment("15V5-FZD"),false);
		states.setSwitchState((Switch) getEquipment("15D1-FZD"),false);
		states.setSwitchState((Switch) getEquipment("15D1-QXA"),false);
		states.setSwitchState((Switch) getEquipment("15V5-QXA"),false);
		states.setSwitchState((Switch) getEquipment("35E1-8-FZD"),true);
		states.setSwitchState((Switch) getEquipment("35V5-8-FZD"),false);
		states.setSwitchState((Switch) getEquipment("35V5-5-FZD"),false);
		states.setSwitchState((Switch) getEquipment("35D1-2-FZD"),false);

		//Assert
		assertTrue(states.isEnergized(getEquipment("35D1-2-FZD")));
		// 35D1-1-FZD was not overridden, so its baseline state is used here, and it is still
		// expected to be energized.
		assertTrue(states.isEnergized(getEquipment("35D1-1-FZD")));
		assertTrue(states.isEnergized(getEquipment("15D1-FZD")));

		assertConsistent(states);
	}

	/**
	 * With 32J9-6-CMA and 12D1-CMA closed and 32J9-4-CMA open, 32D1-1-CMA must be energized.
	 */
	public void testIsEnergized_Switch5() throws RemoteException, ResourceNotFoundException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();


		states.setSwitchState((Switch) getEquipment("32J9-6-CMA"),false);
		states.setSwitchState((Switch) getEquipment("12D1-CMA"),false);
		states.setSwitchState((Switch) getEquipment("32J9-4-CMA"),true);

		//Assert
		assertTrue(states.isEnergized(getEquipment("32D1-1-CMA")));

		// Checks consistency for this configuration as well.
		assertConsistent(states);
	}

	/**
	 * Checks that energization results don't leak between objects: a clone and a states object
	 * built on a parent each compute from their own switch answers, and a child with no overrides
	 * for the changed switches follows its parent's later changes.
	 */
	public void testEnergizedClone() throws RemoteException, ResourceNotFoundException {

		//Check clone of new
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// The clone is taken from an object with no overrides, so it starts from the baseline.
		EquipmentCandidateStates clone = states.clone();

		//Assert states and clone
		assertConsistent(clone);
		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		assertTrue(clone.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(clone.isEnergized(getEquipment("05L5-LGZ")));
		
		assertConsistent(states);

		//Force isEnergized recalculation in clone changing switches of 05L5-AGD and 05L5-LGZ
		clone.setSwitchState((Switch) getEquipment("15L5-AGD"),true);
		// These four opens are the same set that de-energizes both 05L5 segments in
		// testIsEnergized_Reactor, here applied only to the clone.
		clone.setSwitchState((Switch) getEquipment("15D2-AGD"),true);
		clone.setSwitchState((Switch) getEquipment("15L5-LGZ"),true);
		clone.setSwitchState((Switch) getEquipment("15D5-LGZ"),true);

		//Assert main states are not affected but clones are
		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		// Only the clone loses energy; the source object still reports both segments energized.
		assertFalse(clone.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(clone.isEnergized(getEquipment("05L5-LGZ")));
		
		//Check child of states
		EquipmentCandidateStates child = new EquipmentCandidateStates(states);

		//Assert states and child
		assertConsistent(child);
		// A child built on states, with no overrides of its own, gives the same energized answers
		// as its parent.
		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		assertTrue(child.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(child.isEnergized(getEquipment("05L5-LGZ")));

		//Force isEnergized recalculation in child changing switches of 05L5-AGD and 05L5-LGZ
		child.setSwitchState((Switch) getEquipment("15L5-AGD"),true);
		child.setSwitchState((Switch) getEquipment("15D2-AGD"),true);
		child.setSwitchState((Switch) getEquipment("15L5-LGZ"),true);
		child.setSwitchState((Switch) getEquipment("15D5-LGZ"),true);

		//Assert main states are not affected but child is
		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		assertFalse(child.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(child.isEnergized(getEquipment("05L5-LGZ")));

		//Close the same switches in the parent
		states.setSwitchState((Switch) getEquipment("15L5-AGD"),false);
		states.setSwitchState((Switch) getEquipment("15D2-AGD"),false);
		states.setSwitchState((Switch) getEquipment("15L5-LGZ"),false);
		states.setSwitchState((Switch) getEquipment("15D5-LGZ"),false);

		assertTrue(states.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(states.isEnergized(getEquipment("05L5-LGZ")));
		// The parent closes the four switches, but the child keeps its own open overrides, so the
		// child stays de-energized while the parent stays energized.
		assertFalse(child.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(child.isEnergized(getEquipment("05L5-LGZ")));

		//Open the switches in the parent
		states.setSwitchState((Switch) getEquipment("15L5-AGD"),true);
		states.setSwitchState((Switch) getEquipment("15D2-AGD"),true);
		states.setSwitchState((Switch) getEquipment("15L5-LGZ"),true);
		states.setSwitchState((Switch) getEquipment("15D5-LGZ"),true);

		//Check isEnergized in chain
		EquipmentCandidateStates child2 = new EquipmentCandidateStates(states);

		// child2 is built after the parent has opened the four switches and reads them through, so
		// it starts de-energized for both segments.
		assertConsistent(child2);

		// Parent and the new child both report the two segments de-energized.
		assertFalse(child2.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(child2.isEnergized(getEquipment("05L5-LGZ")));
		assertFalse(states.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(states.isEnergized(getEquipment("05L5-LGZ")));
	}

	/**
	 * Repeats the clone and parent-chain checks on objects made with the boolean constructor given
	 * false. The results must match the default constructor: a clone taken before the changes
	 * keeps the old answers, and a child built before or after them follows the parent.
	 */
	public void testEnergizedLazyLoading() throws RemoteException, ResourceNotFoundException {
		// A states object from this constructor with no overrides must be consistent with
		// hasConnectionWithRoot.
		EquipmentCandidateStates states1 = new EquipmentCandidateStates(false);
		//Check naive
		assertConsistent(states1);

		//Check parent naive generator
		EquipmentCandidateStates states2 = new EquipmentCandidateStates(false);
		states2.setSwitchState((Switch) getEquipment("15L5-AGD"),true);
		states2.setSwitchState((Switch) getEquipment("15D2-AGD"),true);
		states2.setSwitchState((Switch) getEquipment("15L5-LGZ"),true);
		states2.setSwitchState((Switch) getEquipment("15D5-LGZ"),true);
		assertFalse(states2.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(states2.isEnergized(getEquipment("05L5-LGZ")));		
		assertConsistent(states2);

		//Check chain naive generator
		EquipmentCandidateStates states3 = new EquipmentCandidateStates(false);
		// The clone is taken before any override on states3, so it keeps the baseline and stays
		// energized.
		EquipmentCandidateStates clone = states3 .clone();
		// child1 is built before the overrides on states3 but reads through to it, so it sees the
		// opens made afterwards.
		EquipmentCandidateStates child1 = new EquipmentCandidateStates(states3 );

		states3.setSwitchState((Switch) getEquipment("15L5-AGD"),true);
		states3.setSwitchState((Switch) getEquipment("15D2-AGD"),true);
		states3.setSwitchState((Switch) getEquipment("15L5-LGZ"),true);
		states3.setSwitchState((Switch) getEquipment("15D5-LGZ"),true);
		EquipmentCandidateStates child2 = new EquipmentCandidateStates(states3);

		// The clone keeps the energized answer from clone time.
		assertTrue(clone.isEnergized(getEquipment("05L5-AGD")));
		assertTrue(clone.isEnergized(getEquipment("05L5-LGZ")));
		// Both children, built before and after the opens, report the segments de-energized, so
		// when a child was created doesn't change what it reads from its parent.
		assertFalse(child1.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(child1.isEnergized(getEquipment("05L5-LGZ")));
		assertFalse(child2.isEnergized(getEquipment("05L5-AGD")));
		assertFalse(child2.isEnergized(getEquipment("05L5-LGZ")));

		assertConsistent(clone);		
		assertConsistent(child1);		
		assertConsistent(child2);		
		assertConsistent(states3);		

	}

	/**
	 * Get equipment
	 * @param equipName
	 * @return Conducting equipment retrieved from ID
	 * @throws ResourceNotFoundException In case equipment can't be retrieved
	 * @throws RemoteException In case of remote access issues
	 */
	private ConductingEquipment getEquipment(String equipName) throws ResourceNotFoundException, RemoteException {
		// Looks up by ID in the shared model; an unknown ID surfaces as ResourceNotFoundException
		// from the calling test.
		return topology.getEquipment(equipName);

	}

	/**
	 * Checks that isEnergized matches the topology connection with a root for every node equipment
	 * @param states
	 */
	private static void assertConsistent(EquipmentCandidateStates states) throws RemoteException  {
		// Checks every node equipment, so one call covers the whole network rather than only the
		// IDs a test names.
		for (ConductingEquipment equipment : SimpleTopology.getInstance().getNodeEquipments()) {
			// isEnergized on the states object is compared with SimpleTopology's own path search,
			// which is given the same states object, so both use the same switch answers.
			assertEquals(states.isEnergized(equipment), SimpleTopology.getInstance().hasConnectionWithRoot(equipment, states));
		}
	}
}
