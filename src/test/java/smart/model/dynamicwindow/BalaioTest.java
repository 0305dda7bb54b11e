/*
 * Exercises Balaio end to end: each test builds a Balaio with a BalaioListenerMock, feeds it
 * events stamped with a simulated clock, and checks which closures reach the listener and with
 * which events. Time never passes for real; the private sleep helper advances the simulated
 * calendar that getSimulatedTime returns, so the event timestamps and the expiry checks made while
 * grouping follow Closure.TEMPO_AFINIDADE on that shared clock. Every addEvents call also runs
 * notifyAllListeners, so a closure can be delivered from an add as well as from an explicit
 * notify. Delivered closures leave the Balaio, and the mock ignores closures without events, so
 * getNumClosures counts only real deliveries.
 */
package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Test do Balaio.
 * 
 */
public class BalaioTest extends TestCase
{
    
    /**
     * Runs before each test, so every test starts from the same topology and clock.
     */
    @Override
    public void setUp() throws Exception
    {
    	// Loads the topology from the unit-test resource file, which the events' device strings
    	// are checked against.
    	TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
        // Clears the simulated instant that a previous test's sleep calls pinned, so timestamps do
        // not carry over between tests.
        CalendarManager.getInstance().setSimulatedtTime(null);
    }
    
    /** 
     * Testa Balaio criando um closure com eventos em ordem cronologica errada
     */
    public void testBalaioUmClosureEventosEmOrdemCronologicaErrada()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        Event primeiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        sleep(Closure.TEMPO_AFINIDADE / 3);
        // Each later event is stamped a third of the affinity window after the one before, so all
        // three fall within two thirds of it.
        Event segundoEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        sleep(Closure.TEMPO_AFINIDADE / 3);
        Event terceiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        // The array is passed newest first; getColecaoDeEventos keeps that order, so Balaio
        // receives the events in reverse chronological order.
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{terceiroEventoX, segundoEventoX, primeiroEventoX}));
        
        assertTrue("Nao deveria existir um closure!", balaioListenerMock.getClosure(0) == null);
        
        // Right after the add, no closure is ready yet. The second notify, after more than the
        // whole window, is the one expected to deliver them.
        umBalaio.notifyAllListeners();
        sleep(Closure.TEMPO_AFINIDADE + 100);
        umBalaio.notifyAllListeners();
        
        Closure umClosure = balaioListenerMock.getClosure(0);
        
        assertTrue("Deveria existir um closure!", umClosure != null);
        // All three events are expected in one closure despite the reversed arrival order.
        assertTrue("Tamanho do closure nao eh o esperado", umClosure.size() == 3);
        assertTrue("Closure nao contem primeiro evento!", umClosure.contains(primeiroEventoX));
        assertTrue("Closure nao contem segundo evento!", umClosure.contains(segundoEventoX));
        assertTrue("Closure nao contem terceiro evento!", umClosure.contains(terceiroEventoX));
    }
    
    /** 
     * Testa Balaio criando um closure apos um tempo maior ou igual ao de afinidade com eventos
     */
    public void testBalaioUmClosureAposTempoAfinidade_comEventos()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        // The three events share one timestamp because the clock is not advanced between them.
        Event primeiroEventoX = new Event(getSimulatedTime(), "X", "12D1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoX = new Event(getSimulatedTime(), "X", "12D1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event terceiroEventoX = new Event(getSimulatedTime(), "X", "12D1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{primeiroEventoX, segundoEventoX, terceiroEventoX}));
        
        umBalaio.notifyAllListeners();
        
        assertTrue("Nao deveria existir um closure!", balaioListenerMock.getClosure(0) == null);
        
        sleep(Closure.TEMPO_AFINIDADE);
        
        // Adding an unrelated event after a full window triggers the notify inside addEvents. The
        // test expects that pass to deliver the older X closure, while the new Y event stays
        // pending.
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE)}));
        umBalaio.notifyAllListeners();
        
        Closure umClosure = balaioListenerMock.getClosure(0);
        
        assertTrue("Deveria existir um closure!", umClosure != null);
        assertTrue("Tamanho do closure nao eh o esperado", umClosure.size() == 3);
        assertTrue("Closure nao contem primeiro evento!", umClosure.contains(primeiroEventoX));
        assertTrue("Closure nao contem segundo evento!", umClosure.contains(segundoEventoX));
        assertTrue("Closure nao contem terceiro evento!", umClosure.contains(terceiroEventoX));
    }
    
    /** 
     * Testa Balaio com um closure contendo 6 eventos.
     */
    public void testBalaioClosureExpirando()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        // Six events arrive half a window apart: at 0, 1/2, 1, 3/2 and 2 windows, then 5/2 windows
        // plus 100. Each addEvents runs a notify pass.
        umBalaio.addEvents(Collections.singleton(new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE)));
        
        assertTrue("Nao deveria existir um closure!", balaioListenerMock.getClosure(0) == null);
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        umBalaio.addEvents(Collections.singleton(new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE)));
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        umBalaio.addEvents(Collections.singleton(new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE)));
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        umBalaio.addEvents(Collections.singleton(new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE)));
        
        assertTrue("Deveria existir um closure!", balaioListenerMock.getClosure(0) == null);
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        umBalaio.addEvents(Collections.singleton(new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE)));
        sleep((Closure.TEMPO_AFINIDADE / 2) + 100);
        
        umBalaio.addEvents(Collections.singleton(new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE)));
        
        Closure umClosure = balaioListenerMock.getClosure(0);
        
        assertTrue("Deveria existir um closure!", umClosure != null);
        // The test expects all six events in the single closure delivered once the sixth add
        // returns, although the total span is more than two windows.
        assertTrue("Tamanho do closure nao eh o esperado", umClosure.size() == 6);
    }
    
    /** 
     * Testa Balaio criando um closure apos um tempo maior ou igual ao de afinidade sem eventos
     */
    public void testBalaioUmClosureAposTempoAfinidade_semEventos()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        Event primeiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event terceiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{primeiroEventoX, segundoEventoX, terceiroEventoX}));
        
        assertTrue("Nao deveria existir um closure!", balaioListenerMock.getClosure(0) == null);
        
        // The 10 beyond the window is what puts the closure past it. The explicit notify then
        // delivers all three events.
        sleep(Closure.TEMPO_AFINIDADE + 10);
        
        umBalaio.notifyAllListeners();
        
        Closure umClosure = balaioListenerMock.getClosure(0);
        
        assertTrue("Deveria existir um closure!", umClosure != null);
        assertTrue("Tamanho do closure nao eh o esperado", umClosure.size() == 3);
        assertTrue("Closure nao contem primeiro evento!", umClosure.contains(primeiroEventoX));
        assertTrue("Closure nao contem segundo evento!", umClosure.contains(segundoEventoX));
        assertTrue("Closure nao contem terceiro evento!", umClosure.contains(terceiroEventoX));
    }
    
    /** 
     * Testa Balaio com eventos iguais de forma consecultiva e no intervalo.
     */
    public void testBalaioComEventosMuitosEventosIguais()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        // Feeds 140 identical protection events one time unit apart, each through its own
        // addEvents call and therefore its own notify pass.
        for(int cont = 0; cont < 140; ++cont)
        {
            umBalaio.addEvents(getColecaoDeEventos(new Event[]{new Event(getSimulatedTime(), "X", "02M1-ABX", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.SDE)}));
            sleep(1);
        }
        
        Closure umClosure = balaioListenerMock.getClosure(0);
        
        assertTrue("Deveria existir um closure!", umClosure != null);
        // The test expects this steady stream to be delivered as more than one closure, not as one
        // ever-growing closure.
        assertTrue("Tamanho do closure nao eh o esperado", balaioListenerMock.getNumClosures() > 1);

        // A gap longer than the window separates the second burst of 190 events. Together the two
        // bursts are expected to deliver more than five closures.
        sleep(Closure.TEMPO_AFINIDADE + 10);
        
        for(int cont = 0; cont < 190; ++cont)
        {
            umBalaio.addEvents(getColecaoDeEventos(new Event[]{new Event(getSimulatedTime(), "X", "02M1-ABX", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.SDE)}));
            sleep(1);
        }
        
        assertTrue("Tamanho do closure nao eh o esperado", balaioListenerMock.getNumClosures() > 5);
    }
    
    /** 
     * Testa Balaio com 2 closures em subestacoes diferentes.
     */
    public void testBalaioComDoisClosures()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        // The X events are stamped at time 0 but added only after half a window, together with a Y
        // event stamped then. So X is half a window older than Y when they arrive.
        Event primeiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        //AEG inicial
        umBalaio.notifyAllListeners();
        
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        Event primeiroEventoY = new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{primeiroEventoX, segundoEventoX, primeiroEventoY}));
        
        // The initial notify on the empty Balaio hands the listener an empty placeholder closure,
        // which the mock drops. Nothing is counted yet.
        assertEquals(0, balaioListenerMock.getNumClosures());
        
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        //AEG
        umBalaio.notifyAllListeners();
        
        // One window after the X stamps, only the X closure is delivered. Y is just half a window
        // old and stays pending.
        assertEquals(1, balaioListenerMock.getNumClosures());
        Closure umClosure = balaioListenerMock.getClosure(0);
        assertEquals("Tamanho do closure nao eh o esperado", 2, umClosure.size());
        assertTrue("Closure nao contem primeiro evento X!", umClosure.contains(primeiroEventoX));
        assertTrue("Closure nao contem segundo evento X!", umClosure.contains(segundoEventoX));
        
        //AEG
        umBalaio.notifyAllListeners();
        // A second notify adds nothing. Balaio removes delivered closures from its collection, so
        // the X closure is not sent again.
        assertEquals(1, balaioListenerMock.getNumClosures());
            
        // Moves Y to a window plus 50 past its stamp, so the next notify delivers it as the second
        // closure.
        sleep((Closure.TEMPO_AFINIDADE / 2) + 50);
        
        //AEG
        umBalaio.notifyAllListeners();
        
        umClosure = balaioListenerMock.getClosure(1);
        assertEquals(2, balaioListenerMock.getNumClosures());
        assertEquals(1, umClosure.size());
        
        assertTrue("Closure contem primeiro evento!", ! umClosure.contains(primeiroEventoX));
        assertTrue("Closure contem segundo evento!", ! umClosure.contains(segundoEventoX));
        assertTrue("Closure nao contem primeiro evento Y!", umClosure.contains(primeiroEventoY));
    }
    
    /** 
     * Testa um Balaio fuderoso!
     */
    public void testBalaioFuderoso()
    {
        
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        umBalaio.notifyAllListeners();
        
        assertEquals(0, balaioListenerMock.getNumClosures());
            
        // Events arrive in three batches: at time 0 (X1, X2, Y1), at half a window (X3, Y2, Y3,
        // Y4) and at one window (X4, W1, W2).
        Event primeiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event primeiroEventoY = new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{primeiroEventoX, segundoEventoX, primeiroEventoY}));
        
        assertEquals(0, balaioListenerMock.getNumClosures());
        
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        Event terceiroEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoY = new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event terceiroEventoY = new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event quartoEventoY = new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{terceiroEventoX, segundoEventoY, terceiroEventoY, quartoEventoY}));
        
        assertEquals(0, balaioListenerMock.getNumClosures());
        
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        Event quartoEventoX = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        // The W events carry the same device string as the Y events.
        Event primeiroEventoW = new Event(getSimulatedTime(), "W", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoW = new Event(getSimulatedTime(), "W", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{quartoEventoX, primeiroEventoW, segundoEventoW}));
        
        //Apos o tempo de afinidade os closures pendentes expiram
        sleep(Closure.TEMPO_AFINIDADE);
        umBalaio.notifyAllListeners();
        
        // After a further full window, the ten events come out as exactly two closures. The second
        // holds six events, including all four Y events.
        assertEquals(2, balaioListenerMock.getNumClosures());
        Closure umClosure = balaioListenerMock.getClosure(1);
        assertEquals(6, umClosure.size());
        assertTrue("Closure nao contem primeiro evento Y!", umClosure.contains(primeiroEventoY));
        assertTrue("Closure nao contem segundo evento Y!", umClosure.contains(segundoEventoY));
        assertTrue("Closure nao contem terceiro evento Y!", umClosure.contains(terceiroEventoY));
        assertTrue("Closure nao contem quarto evento Y!", umClosure.contains(quartoEventoY));
        
        // The V events reuse the X device string, but they arrive after both earlier closures were
        // delivered and removed. So they form a new, third closure.
        sleep(Closure.TEMPO_AFINIDADE);
            
        Event primeiroEventoV = new Event(getSimulatedTime(), "V", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event segundoEventoV = new Event(getSimulatedTime(), "V", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{primeiroEventoV, segundoEventoV}));
        
        //Apos o tempo de afinidade o closure V expira
        sleep(Closure.TEMPO_AFINIDADE);
        umBalaio.notifyAllListeners();
        
        // The count rises from 2 to 3, so the earlier closures were not delivered again.
        assertEquals(3, balaioListenerMock.getNumClosures());
        umClosure = balaioListenerMock.getClosure(2);
        assertEquals(2, umClosure.events().size());
        assertTrue("Closure nao contem primeiro evento X!", umClosure.contains(primeiroEventoV));
        assertTrue("Closure nao contem segundo evento X!", umClosure.contains(segundoEventoV));
    }
    
    /**
     * Copies the array into a LinkedList in array order. That order is the order Balaio.addEvents
     * iterates, which the reverse-order test depends on.
     */
    private Collection<Event> getColecaoDeEventos(Event[] events)
    {
        Collection<Event> result = new LinkedList<Event>();
        for (Event e : events)
        {
            result.add(e);
        }
        
        return result;
    }
    
    public void testBalaioComClosuresContendoEventosDeSubestacoesDistintas()
    {
        BalaioListenerMock balaioListenerMock = new BalaioListenerMock();
        
        Balaio umBalaio = new Balaio();
        umBalaio.addBalaioListener(balaioListenerMock);
        
        // These four events share one timestamp and are added in one batch.
        Event evt1 = new Event(getSimulatedTime(), "X", "12M1-ABX", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event evt2 = new Event(getSimulatedTime(), "Y", "11T6-BJS", Mnemonic.OPEN, "", EventSourceEnum.SDE);
        Event evt3 = new Event(getSimulatedTime(), "Y", "02M1-ABX/MXT", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.SDE);
        Event evt4 = new Event(getSimulatedTime(), "Y", "02M2-BJL/BJS", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.SDE);
        
        // This notify runs on an empty Balaio and only delivers the empty placeholder, which the
        // mock drops.
        umBalaio.notifyAllListeners(); //nao deve existir closure
        umBalaio.addEvents(getColecaoDeEventos(new Event[]{evt1, evt2, evt3, evt4}));
        
        sleep(Closure.TEMPO_AFINIDADE / 2);
        
        // Half a window after the add, nothing has been delivered.
        assertEquals(0, balaioListenerMock.getNumClosures());
        
        // Brings the events to one and a half windows plus 2 past their stamp.
        sleep(Closure.TEMPO_AFINIDADE + 2);
        
        umBalaio.notifyAllListeners();
        
        // Two closures are expected. The first pairs evt1 and evt3 although their second
        // constructor arguments differ ("X" and "Y"), so grouping here does not follow that
        // argument.
        assertEquals(2, balaioListenerMock.getNumClosures());
        Closure umClosure = balaioListenerMock.getClosure(0);
        assertEquals("Tamanho do closure nao eh o esperado", 2, umClosure.size());
        assertTrue("Closure nao contem evt1!", umClosure.contains(evt1));
        assertTrue("Closure contem evt2!", ! umClosure.contains(evt2));
        assertTrue("Closure nao contem evt3!", umClosure.contains(evt3));
        assertTrue("Closure contem evt4!", ! umClosure.contains(evt4));
        
        // Delivered closures were removed from the Balaio, so this notify delivers only the
        // dropped placeholder and no third closure appears.
        umBalaio.notifyAllListeners();
        umClosure = balaioListenerMock.getClosure(2);
        assertTrue("Nao deveria existir um closure!", umClosure == null);
    }
    
    /**
     * Reads the simulated calendar from the shared CalendarManager singleton. This is the clock
     * that the events and the affinity checks use.
     */
    private SmartCalendar getSimulatedTime()
    {
        return CalendarManager.getInstance().getSimulatedTime();
    }
    
    /**
     * Advances simulated time instead of blocking. It first pins the manager to the current
     * simulated instant, then calls increaseTime by the given amount on that calendar. The tests
     * rely on later getSimulatedTime calls seeing the advanced time.
     */
    private void sleep(long time)
    {
        SmartCalendar simulatedTime = getSimulatedTime();
        CalendarManager.getInstance().setSimulatedtTime(simulatedTime);
        simulatedTime.increaseTime(time);
    }
}
