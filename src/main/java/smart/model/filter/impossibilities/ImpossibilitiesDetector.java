/*
 * Flags switch open or close events that would not change the switch's state, and reports
 * open/close pairs on one equipment at the same instant. Events are split by source into SDE and
 * ALR lists, and events from any other source are dropped. Each list is replayed on its own
 * against a fresh candidate-state tracker when getInconsistencies runs. Rejected events from both
 * lists go into one shared list that feeds a single inconsistency.
 */
package smart.model.filter.impossibilities;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.model.util.SmartNoiseReporter;

/**
 * Detecta eventos de DJ abertura ou fechamento que nao altera o estado do equipamento (DJ ja aberto ou fechado).
 * Identifica esses eventos como impossibilidades.
 *
 */
public class ImpossibilitiesDetector implements InconsistencyDetector {

    private List<Event> eventsSDE;

    private List<Event> eventsALR;

    /**
     * Rejected events from both source lists; filled by identifyBadEvents and emptied only by
     * reset.
     */
    private List<Event> eventsToRemove = new LinkedList<Event>();

    public ImpossibilitiesDetector() {
        eventsSDE = new LinkedList<Event>();
        eventsALR = new LinkedList<Event>();
    }

    public Collection<Inconsistency> getInconsistencies() {
        identifyBadEvents(eventsSDE);
        identifyBadEvents(eventsALR);
        Collection<Inconsistency> inconsistencias;
        // Returns one inconsistency holding every rejected event, or an empty collection when none
        // was found.
        if (!eventsToRemove.isEmpty()) {
            Inconsistency inconsistence = new Inconsistency(this, "Event does not change the equipment state.");
            inconsistence.addInvalidEvents(eventsToRemove);
            inconsistencias = Collections.singleton(inconsistence);
        } else {
            inconsistencias = Collections.emptyList();
        }
        return inconsistencias;
    }

    public void reset() {
        eventsSDE.clear();
        eventsALR.clear();
        eventsToRemove.clear();
    }

    public void addEvent(Event evento) {
        if (evento.getSource() == EventSourceEnum.SDE) {
            eventsSDE.add(evento);
        } else if (evento.getSource() == EventSourceEnum.ALR) {
            eventsALR.add(evento);
        }
    }

    /**
     * Replays the list in order, so each switch event is judged against the state left by the
     * events accepted before it. For example, an OPEN arriving while the tracker already reports
     * that switch open is rejected and not fed to the tracker, so a following CLOSE is still
     * judged against the open state. Events on equipment that is not a Switch are skipped
     * entirely.
     */
    private void identifyBadEvents(List<Event> events) {
        if (events.isEmpty()) {
            return;
        }
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        OpenCloseChecker checker = new OpenCloseChecker();
        for (Event ev : events) {
            Equipment equip = ev.getEquipment();
            if (equip instanceof Switch) {
                Switch s = (Switch) equip;
                boolean isOpen = states.isOpen(s);
                if ((isOpen && Mnemonic.OPEN.equals(ev.getMnemonic()))
                        || (!isOpen && Mnemonic.CLOSE.equals(ev.getMnemonic()))) {
                    eventsToRemove.add(ev);
                    continue;
                }
                states.processEvent(ev);
                checker.addEvent(ev);
            }
        }
        // Only accepted switch events reach the checker, so a rejected event cannot form a
        // same-instant pair; such pairs are reported as noise but are not rejected.
        List<Event> eventsAtSameSecond = checker.getEventsAtSameSecond();
        if (!eventsAtSameSecond.isEmpty()) {
            SmartNoiseReporter.INSTANCE.reportDjAbreFechaMesmoSegundo(eventsAtSameSecond);
        }
    }

    /**
     * Ties the detector to no equipment.
     */
    public Collection<ConductingEquipment> relatedEquipments() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "Impossibilities";
    }
}
