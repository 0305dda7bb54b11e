/*
 * Checks SwitchStateHistory against a test topology. One test feeds mnemonic sequences into a
 * fresh history and compares the handled reclosure string; the other adds timed open and close
 * events to two breakers and checks isOpened before, at and after each change. createEvent sets
 * the simulated clock to the event's calendar before building the event, so event times and the
 * clock line up. setUp loads the topology from an XML resource, and load errors are only printed,
 * leaving topology unset.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class SwitchStateHistoryTest extends TestCase {

  private Topology topology;
  private Breaker b;

  @Override
  public void setUp() {
    try {
	    topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
    } catch (TopologyXmlReaderException e) {
	    e.printStackTrace();
    } catch (TopologyNotInitializedException e) {
	    e.printStackTrace();
    }
  }

  public void test() {

    try {
	    // Each scenario builds its own history for this breaker, so results do not carry over
	    // between assertions.
	    b = (Breaker) topology.getEquipment("12D1-CGD");
	    // The expected string depends only on mnemonic order, since getHandledReclosureState never
	    // reads the initial flag. Here "aA": the open answers the request, so everything is cut.
	    assertEquals("", processScenario(false, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN));
	    // "aAF": the cut after the answered open leaves "F".
	    assertEquals("F", processScenario(false, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE));
	    assertEquals("FA", processScenario(false, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN));
	    assertEquals("FAF", processScenario(false, Mnemonic.PEDIDOCONTROLEABRIR,
					  Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.CLOSE));
	    // A close request answered by the close: "fF" gives "".
	    assertEquals("", processScenario(true, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE));
	    assertEquals("A", processScenario(true, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN));
	    assertEquals("AF", processScenario(true, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE,
					     Mnemonic.OPEN, Mnemonic.CLOSE));
	    assertEquals("AFA", processScenario(true, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE,
					      Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN));
	    // "fA": an open does not answer a close request, so nothing is cut and only the marker is
	    // dropped.
	    assertEquals("A", processScenario(false, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.OPEN));
	    // "fAF": the close at position 2 answers the request, cutting everything.
	    assertEquals("", processScenario(false, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.OPEN, Mnemonic.CLOSE));
	    assertEquals("A", processScenario(false, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN));
	    assertEquals("AF", processScenario(false, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.OPEN,
					     Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.CLOSE));
	    // "aF": no open follows the request, so "F" remains.
	    assertEquals("F", processScenario(true, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.CLOSE));
	    assertEquals("", processScenario(true, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.CLOSE, Mnemonic.OPEN));
	    assertEquals("F", processScenario(true, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.CLOSE));
	    assertEquals("FA", processScenario(true, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.CLOSE, Mnemonic.OPEN,
					     Mnemonic.CLOSE, Mnemonic.OPEN));
	    
	    //1) pedido de ABRIR apos ABRE e FECHA -> retorna ""
	    assertEquals("", processScenario(false, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN));
	    assertEquals("", processScenario(false, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN));
	    assertEquals("F", processScenario(false, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE));
	    assertEquals("FA", processScenario(false, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN));
	    
	    //2) ABRE trigga pedido de FECHAR -> retorna ""
	    assertEquals("", processScenario(false, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE));
	    assertEquals("A", processScenario(false, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN));
	    assertEquals("AF", processScenario(false, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.CLOSE));
	    // "AFAfFAFA": the cut falls after the 'F' at position 4, leaving "AFA".
	    assertEquals("AFA", processScenario(false, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN));
	    
	    //3) ABRE trigga pedido de ABRIR (igual ao 2) -> retorna ""
	    assertEquals("", processScenario(false, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE));
	    assertEquals("A", processScenario(false, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN));
	    assertEquals("A", processScenario(true, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN));
	    // Three answered requests in "aAFaAFAfFA" move the cut to position 9, leaving the final
	    // "A".
	    assertEquals("A", processScenario(true, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN, Mnemonic.CLOSE, Mnemonic.OPEN, Mnemonic.PEDIDOCONTROLEFECHAR, Mnemonic.CLOSE, Mnemonic.OPEN));
	    
	    
	    
    } catch (Exception e) {
	    e.printStackTrace();
	    fail();
    }
  }

  /**
   * initialState only sets the breaker's open flag; the returned handled string does not read it.
   */
  private String processScenario(boolean initialState, Mnemonic... mns)
	  throws RemoteException {
	  
	  	b.setOpen(initialState);
	  	SwitchStateHistory history = new SwitchStateHistory(b);
    for (Mnemonic mnemonic : mns) {

      // Events created in quick succession may carry equal times; the history separates them when
      // recording.
      Event ev = createEvent(new SmartCalendar(), "X", b.getName(), mnemonic, "", EventSourceEnum.SDE);

      history.processEvent(ev);
    }

    // Reachable although protected because the test is in the same package.
    return history.getHandledReclosureState();
  }
  
  
  public void testIsOpenedLong() throws Exception {
	  
	  
	  // Takes the already loaded instance, without a path.
	  topology = TopologyManager.getInstance().getTopology();
	  
	  Breaker _12L2RIB = (Breaker) topology.getEquipment("12L2-RIB");
	  Breaker _12D1RIB = (Breaker) topology.getEquipment("12D1-RIB");
	 
	  
	  SwitchStateHistory stateHistory12L2 = _12L2RIB.getStateHistory();
	  SwitchStateHistory stateHistory12D1 = _12D1RIB.getStateHistory();
	  
	  // Initial state assumed as closed
	  _12L2RIB.setOpen(false);
	  _12D1RIB.setOpen(false);

	  // No change recorded yet, so isOpened falls back to the starting state or the closed flag
	  // set above.
	  assertFalse(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:00")));

	  assertFalse(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:49:00")));
	  
	  

	  
	// 12L2-RIB 27/11/2008 8:50:0 -> 0 F->A
	  Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "", "12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
	  // The open is expected to reach the breaker's own history, which the checks below read.
	  _12L2RIB.addEvent(e);
	  
	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:00")));

	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:11")));
	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:01")));
	  // One second before the only recorded open no change applies, so the closed fallback is
	  // returned.
	  assertFalse(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:49:59")));	  	  	
	  
	// 12D1-RIB 27/11/2008 8:50:12 -> 0 F->A
	  e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "", "12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
	  _12D1RIB.addEvent(e);
	  
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:13")));
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:12")));
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:17")));	  
	  
	// 12L2-RIB 27/11/2008 8:50:14 -> 0 A->F
	  e = createEvent(new SmartCalendar("27/11/2008 08:50:14"), "", "12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
	  // After this close the times are 08:50:14 then 08:50:00, newest first.
	  _12L2RIB.addEvent(e);
	  
	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:00")));
	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:11")));
	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:01")));
	  // Exactly at a change the new state already applies, since the comparison is >=.
	  assertFalse(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:14")));
	  // One second earlier the 08:50:00 open is the latest change, so the breaker is still open.
	  assertTrue(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:13")));
	  assertFalse(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:15")));	  
	  assertFalse(stateHistory12L2.isOpened(new SmartCalendar("27/11/2008 08:50:20")));
	  
	// 12D1-RIB 27/11/2008 8:50:20 -> 0 A->F
	  e = createEvent(new SmartCalendar("27/11/2008 08:50:20"), "", "12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
	  _12D1RIB.addEvent(e);
	  
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:13")));
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:12")));
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:17")));
	  // Same boundary rule for the second breaker: closed at 08:50:20, open at 08:50:19.
	  assertFalse(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:20")));
	  assertTrue(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:19")));
	  assertFalse(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:21")));  
	  assertFalse(stateHistory12D1.isOpened(new SmartCalendar("27/11/2008 08:50:30")));
	  
	  
  }
  
  private Event createEvent(SmartCalendar smartCalendar, String category,
			String equipmentCode,  Mnemonic mnemonic,
			String nema, EventSourceEnum source) {
	  
	  // Setting the clock first means a history processing this event right away stamps lastUpdate
	  // with the event's time.
	  CalendarManager.getInstance().setSimulatedtTime(smartCalendar);
	  
	  return new Event(null, category, equipmentCode, mnemonic, nema, source);
  }

}
