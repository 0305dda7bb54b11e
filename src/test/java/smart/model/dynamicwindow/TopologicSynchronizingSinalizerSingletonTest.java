/*
 * Tests how TopologicSynchronizingSinalizerImpl turns successive batches of SCADA events, fed
 * through addEvents, into a SynchronizeTypeEnum answer from topologyMustBeSynchronized. Each test
 * drives one fresh instance through a fixed sequence of collects: empty batches, batches holding a
 * PEDIDOCONTROLEFECHAR or PEDIDOCONTROLEABRIR event, and follow-up events. It then asserts which
 * of NO_SYNC, STATECHANGEREQUEST_SYNC or ROUTINE_SYNC must hold after each step. The shared
 * helpers test1 to test5 hold the scenarios, and the public test methods only choose the category,
 * equipment code and mnemonic passed in.
 */
package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.LinkedList;

import junit.framework.TestCase;

import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.util.SmartCalendar;

public class TopologicSynchronizingSinalizerSingletonTest extends TestCase {
    /**
     * Replaced by setUp before every test method, so no counter state leaks from one scenario into
     * the next.
     */
    private TopologicSynchronizingSinalizerImpl sinalizer = null;

    @Override
    public void setUp(){
        this.sinalizer = new TopologicSynchronizingSinalizerImpl();
        // The counters are package-visible and set directly, so every scenario starts with zero
        // counted collects whatever the constructor leaves in them.
        this.sinalizer.numberEmptyCollects = 0;
        this.sinalizer.numberCollectsAfterStateChangeRequest = 0;
    }

    /**
     * Expects exactly MAX_EMPTY_COLLECTS_NUMBER empty batches to be needed: one fewer still gives
     * NO_SYNC, as checked at the top of each pass.
     */
    public void testOK(){

        for (int cont = 0; cont < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER; cont++) {
            Collection<Event> eventos = new LinkedList<Event>();
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
            this.sinalizer.addEvents(eventos);
        }
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.ROUTINE_SYNC);
    }

    /**
     * Each batch holds one OPEN event, so no batch is empty; after the same number of collects as
     * testOK, the answer must still be NO_SYNC, showing that only empty batches count toward
     * routine sync.
     */
    public void testERR(){
        for (int cont = 0; cont < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER; cont++) {
            Collection<Event> eventos = new LinkedList<Event>();
            eventos.add(new Event(new SmartCalendar(), "", "ABER", Mnemonic.OPEN, "", EventSourceEnum.ALR));
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
            this.sinalizer.addEvents(eventos);
        }
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
    }

    public void testPCFH1(){
        String category = "PCFH";
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEFECHAR;
        test1(category, equipmentCode, pedidocontrolefechar);
    }

    public void testPCAB1(){
        String category = "PCAB";
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEABRIR;
        test1(category, equipmentCode, pedidocontrolefechar);
    }

    /**
     * Expects a request event to keep STATECHANGEREQUEST_SYNC through exactly
     * MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST following empty collects, with the answer
     * dropping back one collect later.
     */
    private void test1(String category, String equipmentCode, Mnemonic pedidocontrolefechar) {
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
        Collection<Event> eventos = new LinkedList<Event>();
        eventos.add(new Event(new SmartCalendar(), category, equipmentCode, pedidocontrolefechar, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);

        // With a limit of 3, the checks after the 1st, 2nd and 3rd empty collects all expect
        // STATECHANGEREQUEST_SYNC.
        for (int i = 0; i < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST; i++) {
            this.sinalizer.addEvents(new LinkedList<Event>());
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        }
        // The empty collect one past the limit (the 4th in that example) must close the window.
        this.sinalizer.addEvents(new LinkedList<Event>());
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
    }

    public void testPCFH2(){
        String category = "PCFH";
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEFECHAR;
        test2(category, equipmentCode, pedidocontrolefechar);
    }

    public void testPCAB2(){
        String category = "PCAB";
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEABRIR;
        test2(category, equipmentCode, pedidocontrolefechar);
    }

    /**
     * Expects a follow-up CLOSE event inside the window to end STATECHANGEREQUEST_SYNC early, and
     * expects routine counting to work normally afterwards.
     */
    private void test2(String category, String equipmentCode, Mnemonic pedidocontrolefechar) {
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
        Collection<Event> eventos = new LinkedList<Event>();
        eventos.add(new Event(new SmartCalendar(), category, equipmentCode, pedidocontrolefechar, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        // Integer division halves the limit to stay inside the window: a limit of 5 gives 2 empty
        // collects and a limit of 4 gives 2.
        for (int i = 0; i < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST / 2; i++) {
            this.sinalizer.addEvents(new LinkedList<Event>());
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        }
        // The same list is reused and still holds the request event, so this batch carries both
        // the request and the CLOSE event, and the expected answer is still NO_SYNC.
        eventos.add(new Event(new SmartCalendar(), category, "FECH", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);

        // A full MAX_EMPTY_COLLECTS_NUMBER run of empty collects is needed after the closing
        // batch, so the empty collects made inside the window are not expected to bring
        // ROUTINE_SYNC forward.
        for (int cont = 0; cont < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER; cont++) {
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
            this.sinalizer.addEvents(new LinkedList<Event>());
        }
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.ROUTINE_SYNC);
    }

    public void testPCFH3(){
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEFECHAR;
        String category = "FECHAMENTO";
        test3(equipmentCode, pedidocontrolefechar, category);
    }

    public void testPCAB3(){
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEABRIR;
        String category = "ABERTURA";
        test3(equipmentCode, pedidocontrolefechar, category);
    }

    /**
     * Same sequence as test2, but the request event carries a category other than PCFH or PCAB, so
     * the expected outcomes show that the category string alone does not decide whether the
     * request window opens.
     */
    private void test3(String equipmentCode, Mnemonic pedidocontrolefechar, String category) {
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
        Collection<Event> eventos = new LinkedList<Event>();
        eventos.add(new Event(new SmartCalendar(), category, equipmentCode, pedidocontrolefechar, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        for (int i = 0; i < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST / 2; i++) {
            this.sinalizer.addEvents(new LinkedList<Event>());
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        }
        // Again appended to the list that still holds the request event, so the closing batch has
        // two events.
        eventos.add(new Event(new SmartCalendar(), category, "FECH", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);

        for (int cont = 0; cont < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER; cont++) {
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
            this.sinalizer.addEvents(new LinkedList<Event>());
        }
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.ROUTINE_SYNC);
    }

    public void testPCFH4(){
        String category = "PCFH";
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEFECHAR;
        test4(category, equipmentCode, pedidocontrolefechar);
    }

    public void testPCAB4(){
        String category = "PCAB";
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEABRIR;
        test4(category, equipmentCode, pedidocontrolefechar);
    }

    /**
     * Expects the window to end by running out rather than by a follow-up event, and routine
     * counting to start only after that.
     */
    private void test4(String category, String equipmentCode, Mnemonic pedidocontrolefechar) {
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
        Collection<Event> eventos = new LinkedList<Event>();
        eventos.add(new Event(new SmartCalendar(), category, equipmentCode, pedidocontrolefechar, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        // Runs the whole window, not half of it, so every collect here must still report
        // STATECHANGEREQUEST_SYNC.
        for (int i = 0; i < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST; i++) {
            this.sinalizer.addEvents(new LinkedList<Event>());
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        }
        // This collect is one past the limit and closes the window; it is not asserted, and it is
        // not included in the routine count below.
        this.sinalizer.addEvents(new LinkedList<Event>());

        // Even though more than MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST empty collects
        // have already happened, each of these must still give NO_SYNC until the full routine
        // count is reached.
        for (int cont = 0; cont < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER; cont++) {
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
            this.sinalizer.addEvents(new LinkedList<Event>());
        }
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.ROUTINE_SYNC);
    }

    public void testPCFH5(){
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEFECHAR;
        String category = "FECHAMENTO";
        test5(equipmentCode, pedidocontrolefechar, category);
    }

    public void testPCAB5(){
        String equipmentCode = "14M2-AGL";
        Mnemonic pedidocontrolefechar = Mnemonic.PEDIDOCONTROLEABRIR;
        String category = "ABERTURA";
        test5(equipmentCode, pedidocontrolefechar, category);
    }

    /**
     * Same sequence as test3, except that the follow-up event is ATUAPROTECAO rather than CLOSE;
     * it is expected to end the request window in the same way.
     */
    private void test5(String equipmentCode, Mnemonic pedidocontrolefechar, String category) {
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
        Collection<Event> eventos = new LinkedList<Event>();
        eventos.add(new Event(new SmartCalendar(), category, equipmentCode, pedidocontrolefechar, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        for (int i = 0; i < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST / 2; i++) {
            this.sinalizer.addEvents(new LinkedList<Event>());
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC);
        }
        // The list still holds the original request event, so this batch sends the request again
        // together with the ATUAPROTECAO event.
        eventos.add(new Event(new SmartCalendar(), category, "FECH", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR));
        this.sinalizer.addEvents(eventos);
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);

        // As in test2, routine sync is expected only after a full MAX_EMPTY_COLLECTS_NUMBER run of
        // empty collects that follows the closing batch.
        for (int cont = 0; cont < TopologicSynchronizingSinalizerImpl.MAX_EMPTY_COLLECTS_NUMBER; cont++) {
            assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.NO_SYNC);
            this.sinalizer.addEvents(new LinkedList<Event>());
        }
        assertTrue(this.sinalizer.topologyMustBeSynchronized() == SynchronizeTypeEnum.ROUTINE_SYNC);
    }

}
