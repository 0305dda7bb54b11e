/*
 * Tracks switches whose state was reported by ALR or SDE open/close events, and checks later PDS
 * events for them against the switch's open state in the topology. addEvent keeps a set of marked
 * equipment names and a list of pending PDS events. A PDS event that matches the switch state
 * unmarks that equipment and discards its pending events. Otherwise the event is queued, unless
 * the same equipment and mnemonic have passed ten recent attempts. getInconsistencies reports the
 * queue as one inconsistency, and reset empties only the queue, so the marks and attempt counts
 * survive between rounds.
 */
package smart.model.filter.digital;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class DigitalDetector implements InconsistencyDetector {

    private Set<String> equipmentsNotSynchronizedWithDigitals;
    private List<Event> unsynchronizedPdsEvents;

    /**
     * Counts consecutive PDS attempts for one equipment/mnemonic key, timed by the simulated
     * clock; a new instance starts at 1 with the current simulated time.
     */
    private class DateAttempts {
        private SmartCalendar calendar;
        private Integer attempts;

        public DateAttempts() {
            calendar = CalendarManager.getInstance().getSimulatedTime();
            attempts = 1;
        }

        /**
         * A call more than 600000 diff units after the previous attempt restarts the count at 1,
         * so the window runs from the last attempt, not the first; the timestamp is refreshed in
         * both branches.
         */
        public void increment() {
            if (expired()) {
                attempts = 1;
            } else {
                attempts = attempts + 1;
            }
            calendar = CalendarManager.getInstance().getSimulatedTime();
        }

        /**
         * A null timestamp never counts as expired.
         */
        public boolean expired() {
            if (calendar != null && 
               (CalendarManager.getInstance().getSimulatedTime().diff(calendar) > 600000)) {
                return true;
            }
            return false;
        }

        public int getNumberOfAttempts() {
            return this.attempts;
        }
    }

    /**
     * Keyed by equipment name plus "_" plus mnemonic, so OPEN and CLOSE attempts on one switch are
     * counted separately; entries are never removed, not even on synchronizeEquipment or reset.
     */
    private Map<String, DateAttempts> dateAttemptsMap = new HashMap<String, DateAttempts>();

    private Logger logger;

    public DigitalDetector() {
        logger = Logger.getLogger(DigitalDetector.class);
        equipmentsNotSynchronizedWithDigitals = new HashSet<String>();
        unsynchronizedPdsEvents = new LinkedList<Event>();
    }

    public Collection<Inconsistency> getInconsistencies() {
        if (!unsynchronizedPdsEvents.isEmpty()) {
            Inconsistency inconsistency = new Inconsistency(this, "Unsynchronized PDS.");
            inconsistency.addInvalidEvents(unsynchronizedPdsEvents);
            for (Event evt : unsynchronizedPdsEvents) {
                inconsistency.addCustomEventLost(evt.getEquipment(),
                                                 isOpen(evt) ? Mnemonic.CHECK_DIGITAL_OPEN : Mnemonic.CHECK_DIGITAL_CLOSE,
                                                 evt.getScadaTime());
            }
            return Collections.singletonList(inconsistency);
        }
        return Collections.emptyList();
    }

    public void reset() {
        unsynchronizedPdsEvents.clear();
    }

    public void addEvent(Event event) {
    
        try {
            // ALR/SDE open-close events only mark the equipment and never produce an inconsistency
            // themselves; PDS events for unmarked equipment fall through and are ignored.
            if (isAlrOrSde(event) && event.getMnemonic().isOpenCloseOperation()) {
                equipmentsNotSynchronizedWithDigitals.add(event.getEquipmentName());
            } else if (isPds(event) && equipmentsNotSynchronizedWithDigitals.contains(event.getEquipmentName())) {
                // The Switch cast inside willNotChangeEquipmentState throws for non-switch
                // equipment, and the catch below then only logs the event.
                if (willNotChangeEquipmentState(event)) {
                    synchronizeEquipment(event.getEquipmentName());
                // if there were more than ten consecutive attempts, drop this event
                } else if (!hasMoreThenTenAttempts(event)) {
                    unsynchronizedPdsEvents.add(event);
                }
            }
        } catch (ClassCastException cce) {
            logger.error("Equipment " + event.getEquipmentName() + " is not a switch.");
        }
    }

    /**
     * Each call records one attempt as a side effect. Example: ten mismatching PDS CLOSE events
     * give counts 1 to 10 and are queued. The eleventh reaches 11 and is dropped, unless more than
     * 600000 passed since the tenth, which resets the count to 1.
     */
    private boolean hasMoreThenTenAttempts(Event event) {
        String key = event.getEquipmentName() + "_" + event.getMnemonic().toString();
        DateAttempts dateAttempt = dateAttemptsMap.get(key);
        if (dateAttempt != null) {
            dateAttempt.increment();
        } else {
            dateAttempt = new DateAttempts();
            dateAttemptsMap.put(key, dateAttempt);
        }
        if (dateAttempt.getNumberOfAttempts() > 10) {
            return true;
        }
        return false;
    }

    private boolean willNotChangeEquipmentState(Event event) {
        // OPEN and OPEN_FROMMANUALINPUT count as open; every other mnemonic counts as closed.
        if (isOpen(event) == ((Switch)event.getEquipment()).isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Also removes already-queued events of that equipment, so a later matching PDS event cancels
     * earlier mismatches before they are reported.
     */
    private void synchronizeEquipment(String equipmentName) {
        equipmentsNotSynchronizedWithDigitals.remove(equipmentName);
        Iterator<Event> itEvents = unsynchronizedPdsEvents.iterator();
        while (itEvents.hasNext()) {
            Event event = itEvents.next();
            if (event.getEquipmentName().equals(equipmentName)) {
                itEvents.remove();
            }
        }
    }

    public Collection<ConductingEquipment> relatedEquipments() {
        return Collections.emptyList();
    }

    public String toString() {
        return "Digital";
    }

    private boolean isPds(Event evento) {
        if (evento.getSource() == EventSourceEnum.PDS) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOpen(Event evento) {
        if ((evento.getMnemonic() == Mnemonic.OPEN)
            || (evento.getMnemonic() == Mnemonic.OPEN_FROMMANUALINPUT)) {
           return true;
        } else {
           return false;
        }
    }

    private boolean isAlrOrSde(Event evento) {
        if ((evento.getSource() == EventSourceEnum.SDE)
             || (evento.getSource() == EventSourceEnum.ALR)) {
            return true;
        } else {
            return false;
        }
    }
}
