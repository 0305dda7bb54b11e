/*
 * Unit tests for OpenCloseChecker. They build events by hand, with equipment names and timestamps
 * set through the scada, remote or smart time setters, and check which events
 * getEventsAtSameSecond returns.
 */
package smart.model.filter.impossibilities;

import org.junit.Assert;
import org.junit.Test;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class OpenCloseCheckerTest {

    /**
     * Checks that a checker with nothing added returns nothing. The two events built here are
     * never added, and their mnemonics are neither OPEN nor CLOSE, so the result stays empty.
     */
    @Test
    public void testBasicoNadaAconteceu() throws SmartCalendarException {
        OpenCloseChecker checker = new OpenCloseChecker();
        // Called before any event exists, so the map is empty.
        Assert.assertTrue(checker.getEventsAtSameSecond().size() == 0);
        SmartCalendar c1 = new SmartCalendar("2008-01-01 12:10:12", "yyyy-MM-dd hh:mm:ss");
        Event e1 = new Event();
        e1.setMnemonic(Mnemonic.FALHA_ENLACE);
        e1.setEquipmentName("12D1-RCD");
        e1.setRemoteTime(c1);
        Event e2 = new Event();
        e2.setMnemonic(Mnemonic.ATUAPROTECAO);
        e2.setEquipmentName("12D1-RCD");
        e2.setRemoteTime(c1);
        Assert.assertTrue(checker.getEventsAtSameSecond().size() == 0);

    }

    /**
     * An OPEN and a CLOSE on 12D1-RCD with the same scada time share one key, so the group of two
     * is returned whole.
     */
    @Test
    public void testBasicoEventoAbreEFechaMesmoSegundo() throws SmartCalendarException {
        OpenCloseChecker checker = new OpenCloseChecker();
        SmartCalendar c1 = new SmartCalendar("2008-01-01 12:10:12", "yyyy-MM-dd hh:mm:ss");
        Event e1 = new Event();
        e1.setMnemonic(Mnemonic.OPEN);
        e1.setEquipmentName("12D1-RCD");
        e1.setScadaTime(c1);
        Event e2 = new Event();
        e2.setMnemonic(Mnemonic.CLOSE);
        e2.setEquipmentName("12D1-RCD");
        e2.setScadaTime(c1);
        checker.addEvent(e1);
        checker.addEvent(e2);
        // Each assertion calls getEventsAtSameSecond again; the method builds a new list from the
        // map on every call, so repeated calls see the same groups.
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e1));
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e2));
        Assert.assertTrue(checker.getEventsAtSameSecond().size() == 2);
    }

    /**
     * Expects e1 with scada time c1 and e2 with remote time c1 to land in one group, so the
     * precise calendar must match whichever setter was used. e3 and e4 on 12D2-RCD share smart
     * time c2, which gives a second group and four events in all.
     */
    @Test
    public void testComDoisEventos() throws SmartCalendarException {
        OpenCloseChecker checker = new OpenCloseChecker();
        SmartCalendar c1 = new SmartCalendar("2008-01-01 12:10:12", "yyyy-MM-dd hh:mm:ss");
        SmartCalendar c2 = new SmartCalendar("2008-01-01 12:10:13", "yyyy-MM-dd hh:mm:ss");
        Event e1 = new Event();
        e1.setMnemonic(Mnemonic.OPEN);
        e1.setEquipmentName("12D1-RCD");
        e1.setScadaTime(c1);
        Event e2 = new Event();
        e2.setMnemonic(Mnemonic.CLOSE);
        e2.setEquipmentName("12D1-RCD");
        e2.setRemoteTime(c1);
        Event e3 = new Event();
        e3.setMnemonic(Mnemonic.OPEN);
        e3.setEquipmentName("12D2-RCD");
        e3.setSmartTime(c2);
        Event e4 = new Event();
        e4.setMnemonic(Mnemonic.CLOSE);
        e4.setEquipmentName("12D2-RCD");
        e4.setSmartTime(c2);
        checker.addEvent(e1);
        checker.addEvent(e2);
        checker.addEvent(e3);
        checker.addEvent(e4);
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e1));
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e2));
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e3));
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e4));
        // A size of four shows that no event is returned twice and that groups are not merged
        // across equipment names.
        Assert.assertTrue(checker.getEventsAtSameSecond().size() == 4);
    }

    /**
     * Every event has its own time, from c1 to c4, so each key holds one event and nothing is
     * returned.
     */
    @Test
    public void testComDoisEventosNaoAcontecendoNoMesmoSegundo() throws SmartCalendarException {
        OpenCloseChecker checker = new OpenCloseChecker();
        SmartCalendar c1 = new SmartCalendar("2008-01-01 12:10:12", "yyyy-MM-dd hh:mm:ss");
        SmartCalendar c2 = new SmartCalendar("2008-01-01 12:10:13", "yyyy-MM-dd hh:mm:ss");
        SmartCalendar c3 = new SmartCalendar("2008-01-01 12:10:14", "yyyy-MM-dd hh:mm:ss");
        SmartCalendar c4 = new SmartCalendar("2008-01-01 12:10:15", "yyyy-MM-dd hh:mm:ss");
        Event e1 = new Event();
        e1.setMnemonic(Mnemonic.OPEN);
        e1.setEquipmentName("12D1-RCD");
        e1.setScadaTime(c1);
        Event e2 = new Event();
        e2.setMnemonic(Mnemonic.CLOSE);
        e2.setEquipmentName("12D1-RCD");
        e2.setSmartTime(c2);
        Event e3 = new Event();
        e3.setMnemonic(Mnemonic.OPEN);
        e3.setEquipmentName("12D2-RCD");
        e3.setScadaTime(c3);
        Event e4 = new Event();
        e4.setMnemonic(Mnemonic.CLOSE);
        e4.setEquipmentName("12D2-RCD");
        e4.setSmartTime(c4);
        checker.addEvent(e1);
        checker.addEvent(e2);
        checker.addEvent(e3);
        checker.addEvent(e4);
        // Even the OPEN and CLOSE on the same equipment are one second apart, so their keys
        // differ.
        Assert.assertTrue(checker.getEventsAtSameSecond().size() == 0);
    }

    /**
     * Only the 12D1-RCD pair shares c1, set through the remote and scada setters. The 12D2-RCD
     * events at c2 and c3 stay in separate one-event groups, so exactly e1 and e2 come back.
     */
    @Test
    public void testComDoisEventosApenasUmAbrindoFechandoNoMesmoSegundo() throws SmartCalendarException {
        OpenCloseChecker checker = new OpenCloseChecker();
        SmartCalendar c1 = new SmartCalendar("2008-01-01 12:10:12", "yyyy-MM-dd hh:mm:ss");
        SmartCalendar c2 = new SmartCalendar("2008-01-01 12:10:13", "yyyy-MM-dd hh:mm:ss");
        SmartCalendar c3 = new SmartCalendar("2008-01-01 12:10:14", "yyyy-MM-dd hh:mm:ss");
        Event e1 = new Event();
        e1.setMnemonic(Mnemonic.OPEN);
        e1.setEquipmentName("12D1-RCD");
        e1.setRemoteTime(c1);
        Event e2 = new Event();
        e2.setMnemonic(Mnemonic.CLOSE);
        e2.setEquipmentName("12D1-RCD");
        e2.setScadaTime(c1);
        Event e3 = new Event();
        e3.setMnemonic(Mnemonic.OPEN);
        e3.setEquipmentName("12D2-RCD");
        e3.setScadaTime(c2);
        Event e4 = new Event();
        e4.setMnemonic(Mnemonic.CLOSE);
        e4.setEquipmentName("12D2-RCD");
        e4.setScadaTime(c3);
        checker.addEvent(e1);
        checker.addEvent(e2);
        checker.addEvent(e3);
        checker.addEvent(e4);
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e1));
        Assert.assertTrue(checker.getEventsAtSameSecond().contains(e2));
        // A size of two confirms that the unpaired 12D2-RCD events are left out.
        Assert.assertTrue(checker.getEventsAtSameSecond().size() == 2);
    }
}
