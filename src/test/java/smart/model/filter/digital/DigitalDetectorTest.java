/*
 * JUnit 3 tests that drive DigitalDetector with ALR and PDS events on a switch from the test
 * topology, flipping the switch state in between to decide whether each PDS event matches. Each
 * step compares getInconsistencies().toString() with an expected text or checks that it is empty.
 * reset() between steps clears queued events but leaves the detector's marked equipment and
 * attempt counts in place.
 */
package smart.model.filter.digital;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class DigitalDetectorTest extends TestCase {
    /**
     * JUnit 3 builds one instance per test method, so every test starts with an empty attempt map.
     */
    private DigitalDetector detector = new DigitalDetector();

    @Override
    public void setUp() {
        try {
            // Loads the topology singleton from the XML fixture so setOpen can look up 14T1-AGL; a
            // load error is only printed, and the test continues.
            TopologyManager.getInstance("src/test/resources/topology.xml");
            detector.reset();
        } catch (TopologyXmlReaderException e) {
             e.printStackTrace();
        }
    }

    /**
     * Changes the switch state that willNotChangeEquipmentState compares PDS events against.
     */
    private void setOpen(String equipment, boolean open) throws ResourceNotFoundException, TopologyNotInitializedException {
        ((Switch)TopologyManager.getInstance().getTopology().getEquipment(equipment)).setOpen(open);
    }

    public void testGetInconsistencies() throws ResourceNotFoundException, TopologyNotInitializedException, SmartCalendarException {
        // Define top state
        assertTrue(detector.getInconsistencies().isEmpty());
        // ALR OPEN marks 14T1-AGL; with the switch open, PDS CLOSE mismatches and is queued as
        // CHECK_DIGITAL_CLOSE.
        detector.addEvent(createALREvent("14T1-AGL", Mnemonic.OPEN));
        setOpen("14T1-AGL", true);
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertEquals("[<Digital, -[14T1-AGL/FECH], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_CLOSE}, " +
                     "Unsynchronized PDS.>]",
                     detector.getInconsistencies().toString());
        detector.reset();

        assertTrue(detector.getInconsistencies().isEmpty());

        // Receive some wrong operation commands
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        // reset cleared the queue but not the mark, so the same mismatch is reported again.
        assertEquals("[<Digital, -[14T1-AGL/FECH], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_CLOSE}, " +
                     "Unsynchronized PDS.>]",
                     detector.getInconsistencies().toString());
        // 14T3-AGL was never marked by an ALR event, so its PDS event is ignored and the report
        // still names only 14T1-AGL.
        detector.addEvent(createPDSEvent("14T3-AGL", Mnemonic.CLOSE));
        assertEquals("[<Digital, -[14T1-AGL/FECH], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_CLOSE}, " +
                     "Unsynchronized PDS.>]",
                     detector.getInconsistencies().toString());

        // PDS OPEN matches the open switch, which unmarks 14T1-AGL and removes its queued CLOSE,
        // leaving nothing to report.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
        // 14T3-AGL is still unmarked, so this is ignored too.
        detector.addEvent(createPDSEvent("14T3-AGL", Mnemonic.CLOSE));
        assertTrue(detector.getInconsistencies().isEmpty());
    }

    public void testGetInconsistencies_otherSeguence() throws ResourceNotFoundException, TopologyNotInitializedException, SmartCalendarException {
        // Define top state
        assertTrue(detector.getInconsistencies().isEmpty());
        // PDS events before any ALR/SDE event are ignored whatever the switch state.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
        setOpen("14T1-AGL", true);
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertTrue(detector.getInconsistencies().isEmpty());
        setOpen("14T1-AGL", false);
        // The ALR event only marks the equipment and reports nothing.
        detector.addEvent(createALREvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
        setOpen("14T1-AGL", true);

        // Receive some wrong operation commands
        detector.reset();
        // Switch open and PDS CLOSE: a mismatch, so it is reported.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertEquals("[<Digital, -[14T1-AGL/FECH], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_CLOSE}, " +
                     "Unsynchronized PDS.>]",
                     detector.getInconsistencies().toString());
        detector.reset();
        // PDS OPEN matches and unmarks the equipment, so the later OPEN and CLOSE events are
        // ignored.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
        detector.reset();
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
        detector.reset();
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertTrue(detector.getInconsistencies().isEmpty());
        detector.reset();
    }

    public void testGetInconsistencies_with10PDS_OPEN_CLOSE() throws ResourceNotFoundException, TopologyNotInitializedException, SmartCalendarException {
        // Define top state
        assertTrue(detector.getInconsistencies().isEmpty());
        detector.addEvent(createALREvent("14T1-AGL", Mnemonic.OPEN));
        setOpen("14T1-AGL", true);
        // Attempts 1 to 10 for the 14T1-AGL_CLOSE key are each still at or under the limit and
        // reported.
        for (int cont = 0; cont < 10; cont++) {
            detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
            assertEquals("[<Digital, -[14T1-AGL/FECH], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_CLOSE}, " +
                         "Unsynchronized PDS.>]",
                         detector.getInconsistencies().toString());
            detector.reset();
        }
        // The eleventh attempt pushes the count to 11 and is dropped, so nothing is reported
        // although the mismatch remains.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertTrue(detector.getInconsistencies().isEmpty());

        // With the switch closed, the first PDS CLOSE matches and unmarks the equipment; the rest
        // of the loop and the events after it are ignored.
        setOpen("14T1-AGL", false);
        for (int cont = 0; cont < 10; cont++) {
            detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
            assertTrue(detector.getInconsistencies().isEmpty());
            detector.reset();
        }
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
        setOpen("14T1-AGL", true);
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertTrue(detector.getInconsistencies().isEmpty());
    }

    public void testGetInconsistencies_with10PDS_CLOSE_OPEN() throws ResourceNotFoundException, TopologyNotInitializedException, SmartCalendarException {
        // Define top state
        assertTrue(detector.getInconsistencies().isEmpty());
        // Mirror of the previous test with ALR CLOSE, a closed switch and PDS OPEN events, counted
        // under the 14T1-AGL_OPEN key.
        detector.addEvent(createALREvent("14T1-AGL", Mnemonic.CLOSE));
        setOpen("14T1-AGL", false);
        for (int cont = 0; cont < 10; cont++) {
            detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
            assertEquals("[<Digital, -[14T1-AGL/ABER], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_OPEN}, " +
                         "Unsynchronized PDS.>]",
                         detector.getInconsistencies().toString());
            detector.reset();
        }
        // Eleventh OPEN attempt, dropped.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());

        // The open switch now matches PDS OPEN, which unmarks the equipment, so every later event
        // is ignored.
        setOpen("14T1-AGL", true);
        for (int cont = 0; cont < 10; cont++) {
            detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
            assertTrue(detector.getInconsistencies().isEmpty());
            detector.reset();
        }
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.CLOSE));
        assertTrue(detector.getInconsistencies().isEmpty());
        setOpen("14T1-AGL", false);
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
    }


    public void testGetInconsistencies_with10PDS_CLOSE_OPEN_with_time() throws ResourceNotFoundException, TopologyNotInitializedException, SmartCalendarException {
        // Define top state
        assertTrue(detector.getInconsistencies().isEmpty());
        detector.addEvent(createALREvent("14T1-AGL", Mnemonic.CLOSE));
        setOpen("14T1-AGL", false);
        
        // Sets the simulated clock that DateAttempts reads, so the first ten attempts are timed
        // against one calendar.
        SmartCalendar calendar1 = new SmartCalendar();
        CalendarManager.getInstance().setSimulatedtTime(calendar1);
        for (int cont = 0; cont < 10; cont++) {
            detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
            assertEquals("[<Digital, -[14T1-AGL/ABER], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_OPEN}, " +
                         "Unsynchronized PDS.>]",
                         detector.getInconsistencies().toString());
            detector.reset();
        }
        // Moves the simulated clock 3600000 ahead, beyond the 600000 expiry, so the next attempt
        // resets the count to 1 and is reported again.
        SmartCalendar calendar2 = new SmartCalendar();
        calendar2.increaseTime(3600000);
        
        CalendarManager.getInstance().setSimulatedtTime(calendar2);
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertEquals("[<Digital, -[14T1-AGL/ABER], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_OPEN}, " +
                         "Unsynchronized PDS.>]",
                         detector.getInconsistencies().toString());
        detector.reset();
        // Nine more attempts take the count from 2 to 10, each still reported.
        for (int cont = 0; cont < 9; cont++) {
            detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
            assertEquals("[<Digital, -[14T1-AGL/ABER], +{14T1-AGL=11/01/01 00:00:00 - CHECK_DIGITAL_OPEN}, " +
                         "Unsynchronized PDS.>]",
                         detector.getInconsistencies().toString());
            detector.reset();
        }
        // The count reaches 11, so this one is dropped.
        detector.addEvent(createPDSEvent("14T1-AGL", Mnemonic.OPEN));
        assertTrue(detector.getInconsistencies().isEmpty());
    }


    private Event createPDSEvent(String equipmentName, Mnemonic mnemonic) throws SmartCalendarException {
        return createEvent(EventSourceEnum.PDS, equipmentName, mnemonic);
    }

    private Event createALREvent(String equipmentName, Mnemonic mnemonic) throws SmartCalendarException {
        return createEvent(EventSourceEnum.ALR, equipmentName, mnemonic);
    }

    private Event createEvent(EventSourceEnum source, String equipmentName, Mnemonic mnemonic) throws SmartCalendarException {
        // Every event gets the same fixed scada time, which is why all expected strings show one
        // timestamp.
        return new Event(new SmartCalendar("11/01/2001 00:00:00"), "", equipmentName, mnemonic, "", source);
    }
}
