/*
 * Tests Closure against a topology loaded from a test XML file before each test. Events are built
 * from equipment names, and the substations of that equipment drive mayContains,
 * getRelatedSubstations, uneWith and isRelatedWith. Each test creates fresh Closure instances, so
 * the only state shared between tests is the topology load and the CalendarManager singleton.
 * testClosureVazio changes the simulated time held by that singleton, and the change stays in
 * place for any test run after it in the same JVM.
 */
package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.LinkedList;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.Substation;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class ClosureTest extends TestCase {

	@Override
	public void setUp() throws Exception {   
		// Runs before every test; the events below depend on the equipment and substations defined
		// in this topology file.
		TopologyManager.getInstance("src/test/resources/topology.xml");
	}

	public void testClosureVazio(){
		// An empty closure has no event times, so both getters fall back to CalendarManager's
		// simulated time; this first pair compares only the string forms.
		assertEquals(new Closure().getTimeNewEvent().toString(), CalendarManager.getInstance().getSimulatedTime().toString()); 
		assertEquals(new Closure().getTimeOldestEvent().toString(), CalendarManager.getInstance().getSimulatedTime().toString()); 
		
		// Pins the simulated time to a new SmartCalendar, after which the fallback results are
		// compared with equals instead of as strings.
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar());
		assertEquals(new Closure().getTimeNewEvent(), CalendarManager.getInstance().getSimulatedTime()); 
		assertEquals(new Closure().getTimeOldestEvent(), CalendarManager.getInstance().getSimulatedTime()); 		
	}
	
	public void testPodeConterEventosDeTrafo(){
		Closure closure = new Closure();
		
		Event evt1 = new Event(new SmartCalendar(), "X", "12D1-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
		Event evt2 = new Event(new SmartCalendar(), "X", "12M1-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
	
		// The first check passes for any event because an empty closure accepts everything; the
		// second passes only because evt2 shares a substation with those addEvent recorded for
		// evt1.
		assertTrue(closure.mayContains(evt1));
		closure.addEvent(evt1);
		assertTrue(closure.mayContains(evt2));
		closure.addEvent(evt2);
	}

	public void testPodeConterEventosDeLinhaETrafo(){
		Closure closure = new Closure();
		
		Event evt1 = new Event(new SmartCalendar(), "X", "02M1-ABX/MXT", Mnemonic.OPEN, "",EventSourceEnum.SDE);
		Event evt2 = new Event(new SmartCalendar(), "X", "12M1-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
	
		// evt2 is accepted only if its substation is among those recorded for the line event evt1.
		assertTrue(closure.mayContains(evt1));
		closure.addEvent(evt1);
		assertTrue(closure.mayContains(evt2));
		closure.addEvent(evt2);
	}	
	
	public void testPodeConterEventosDeLinhaDeLadosOpostos(){
		Closure closure = new Closure();
		
		Event evt1 = new Event(new SmartCalendar(), "X", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
		Event evt2 = new Event(new SmartCalendar(), "X", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
		Event evt3 = new Event(new SmartCalendar(), "X", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
	
		// All three events use the same equipment, so after the first add each later event matches
		// the substations that were just recorded.
		assertTrue(closure.mayContains(evt1));
		closure.addEvent(evt1);
		assertTrue(closure.mayContains(evt2));
		closure.addEvent(evt2);
		assertTrue(closure.mayContains(evt3));
		closure.addEvent(evt3);
	}		
	
	public void testPodeConterEventosDeLinhaDistintas(){
		Closure closure = new Closure();
		
		Event evt1 = new Event(new SmartCalendar(), "X", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
		Event evt2 = new Event(new SmartCalendar(), "X", "04S9-RLD/PEN", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
	
		assertTrue(closure.mayContains(evt1));
		closure.addEvent(evt1);
		// None of evt2's substations were recorded for evt1, so the non-empty closure rejects it.
		assertFalse(closure.mayContains(evt2));
		
	}	
	
	public void testGetSubestacoesRelationadas() {

		try {

			Closure closure = new Closure();

			Event evt1 = new Event(new SmartCalendar(), "X", "02V2-ZBU/ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
			Event evt2 = new Event(new SmartCalendar(), "X", "12D1-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
			closure.addEvent(evt1);
			closure.addEvent(evt2);

			Collection<String> substations = new LinkedList<String>();
			// relatedSubstations is a set, so ABX, contributed by both events, is counted once,
			// which gives exactly two names.
			for (Substation s : closure.getRelatedSubstations()) {
				substations.add(s.getName());
			}
			assertTrue(substations.contains("ZBU"));
			assertTrue(substations.contains("ABX"));
			assertTrue(substations.size() == 2);

		} catch (Exception e) {
			// Any exception, including one thrown while building the events, becomes a test
			// failure.
			fail("testGetSubstacoesRelacionadas falhou.");
		}

	}	
	
	public void testUnitCom() {

		try {
			Closure closure1 = new Closure();
			Event evt1 = new Event(new SmartCalendar(), "X", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
			Event evt2 = new Event(new SmartCalendar(), "X", "12D1-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);			
			closure1.addEvent(evt1);
			closure1.addEvent(evt2);

			Closure closure2 = new Closure();
			Event evt3 = new Event(new SmartCalendar(), "X", "02V2-ZBU/ABX", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
			closure2.addEvent(evt3);

			// uneWith appends closure2's events to the list, which keeps duplicates, and merges
			// closure2's substations into the set.
			closure1.uneWith(closure2);
			assertEquals(closure1.events().size(), 3);
			
			Collection<String> substations = new LinkedList<String>();
			for (Substation s : closure1.getRelatedSubstations()) {
				substations.add(s.getName());
			}
			assertTrue(substations.contains("ABX"));
			assertTrue(substations.contains("ZBU"));
			assertTrue(substations.contains("MXT"));
			// closure1 contributes ABX and MXT, and closure2 contributes ZBU and ABX; the set
			// merges these into three distinct names.
			assertTrue(substations.size() == 3);

		} catch (Exception e) {
			fail("testGetSubestacoesRelationadas falhou.");
		}

	}		
	
	public void testEstahRelacionadoCom() {
	
		Event evt1 = new Event(new SmartCalendar(), "X", "14D1-MSI", Mnemonic.OPEN, "",EventSourceEnum.SDE);
		Event evt2 = new Event(new SmartCalendar(), "Y", "12D1-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
		Event evt3 = new Event(new SmartCalendar(), "Y", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
		Event evt4 = new Event(new SmartCalendar(), "Y", "02BP-ABX", Mnemonic.OPEN, "",EventSourceEnum.SDE);
		Event evt5 = new Event(new SmartCalendar(), "Y", "02V2-ZBU/ABX", Mnemonic.ATUAPROTECAO, "",EventSourceEnum.SDE);
		
		Closure closure1 = new Closure();		
		closure1.addEvent(evt1);
		closure1.addEvent(evt3);
		closure1.addEvent(evt4);
		closure1.addEvent(evt5);
				
		Closure closure2 = new Closure();
		closure2.addEvent(evt2);
		
		// isRelatedWith tries each event of closure2 against closure1, and evt2 shares ABX with
		// the events already in closure1.
		assertTrue(closure1.isRelatedWith(closure2));
		
		
		Closure closure3 = new Closure();		
		closure3.addEvent(evt1);			
				
		Closure closure4 = new Closure();
		closure4.addEvent(evt2);
		
		// closure3 is not empty, so mayContains must find a common substation and finds none for
		// evt2; an empty closure3 would accept evt2 and this assertion would fail.
		assertFalse(closure3.isRelatedWith(closure4));		
		
		
	}
}
