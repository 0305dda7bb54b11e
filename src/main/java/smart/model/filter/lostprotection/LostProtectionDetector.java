/*
 * Checks one transmission line for missing or spurious protection trip events. Each event goes
 * into the list and into a candidate-state tracker, and breaker OPEN or PEDIDOCONTROLEABRIR events
 * set flags for the From or To side they belong to. getInconsistencies then combines isolation,
 * reclosure and trip presence for each side into inconsistencies of three kinds, each also sent to
 * the noise reporter. Paths and breaker sets are fixed at construction; reset clears the events,
 * states and flags between runs.
 */
package smart.model.filter.lostprotection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.TransmissionLine;
import smart.model.topology.visitors.TopologyPath;
import smart.model.util.SmartNoiseReporter;

/**
 * Verifies if there are relays lost events. These lost events can be identified
 * when some relays is at first relcosure or disconnected, but the associated
 * breaker/relay did not receive the trip event.
 */
public class LostProtectionDetector implements InconsistencyDetector {

    public static Logger logger = Logger.getLogger(LostProtectionDetector.class);

    private TransmissionLine line = null;

    private EquipmentCandidateStates states = new EquipmentCandidateStates();

    private List<Event> events = new LinkedList<Event>();

    /**
     * Side flags set in addEvent: the first pair records a breaker OPEN on the From or To side,
     * and the second pair records an open request. They stay true until reset.
     */
    private boolean algumDisjuntorAbriuLadoDe = false;

    private boolean algumDisjuntorAbriuLadoPara = false;

    private boolean algumDisjuntorComPCABLadoDe = false;

    private boolean algumDisjuntorComPCABLadoPara = false;

    /**
     * Paths from each terminal, tested by isDisconnected against the current candidate states.
     */
    private List<Path> pathsTo;

    private List<Path> pathsFrom;

    private Set<Breaker> breakersTo;

    private Set<Breaker> breakersFrom;

    private List<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();

    /**
     * A null terminal gets empty paths and an empty breaker set, so its flags are never set and
     * that side never counts as isolated.
     */
    public LostProtectionDetector(TransmissionLine line) {
        this.line = line;
        pathsTo = line.getTo() == null ? Collections.<Path> emptyList() : TopologyPath.getPathToTerminals(line.getTo());
        pathsFrom = line.getFrom() == null ? Collections.<Path> emptyList() : TopologyPath.getPathToTerminals(line
                .getFrom());
        breakersTo = line.getTo() == null ? Collections.<Breaker> emptySet() : new HashSet<Breaker>(line.getTo()
                .getAllBreakers());
        breakersFrom = line.getFrom() == null ? Collections.<Breaker> emptySet() : new HashSet<Breaker>(line.getFrom()
                .getAllBreakers());
    }

    /**
     * The returned list is this detector's own field, cleared and refilled on each call.
     */
    public Collection<Inconsistency> getInconsistencies() {
        inconsistencies.clear();

        // A side counts as isolated only when none of its terminal paths is connected and at least
        // one of its breakers was seen opening.
        boolean ladoDeFoiIsolado = isDisconnected(pathsFrom) && algumDisjuntorAbriuLadoDe;
        boolean ladoParaFoiIsolado = isDisconnected(pathsTo) && algumDisjuntorAbriuLadoPara;
        boolean ladoDeReligou = states.reclosured(breakersFrom);
        boolean ladoParaReligou = states.reclosured(breakersTo);

        boolean ladoDeReligouOuIsolado = ladoDeFoiIsolado || ladoDeReligou;
        boolean ladoParaReligouOuIsolado = ladoParaFoiIsolado || ladoParaReligou;

        boolean ladoDeAtuouProtecao = EventManager.hasTrip(line.getFrom(), events);
        boolean ladoParaAtuouProtecao = EventManager.hasTrip(line.getTo(), events);

        // Both sides must have reclosed or been isolated, and exactly one side shows a trip; the
        // side without one gets a synthetic ATUAPROTECAO event at the time of the last event.
        // Example: From tripped and isolated, To reclosed with no trip, gives the missing To-side
        // event.
        if (ladoDeReligouOuIsolado && ladoParaReligouOuIsolado && ladoDeAtuouProtecao && !ladoParaAtuouProtecao) {
            Inconsistency inconsistency = new Inconsistency(this, "Ausencia do evento de protecao lado PARA!");
            inconsistency.addCustomEventLost(line.getTo(), Mnemonic.ATUAPROTECAO, Event.getLastEventTime(events));
            inconsistencies.add(inconsistency);
            SmartNoiseReporter.INSTANCE.reportLostTripEvent("Ausencia do evento de protecao lado PARA!", line, events);
        }

        if (ladoDeReligouOuIsolado && ladoParaReligouOuIsolado && !ladoDeAtuouProtecao && ladoParaAtuouProtecao) {
            Inconsistency inconsistency = new Inconsistency(this, "Ausencia do evento de protecao lado DE!");
            inconsistency.addCustomEventLost(line.getFrom(), Mnemonic.ATUAPROTECAO, Event.getLastEventTime(events));
            inconsistencies.add(inconsistency);
            SmartNoiseReporter.INSTANCE.reportLostTripEvent("Ausencia do evento de protecao lado DE!", line, events);
        }

        List<Event> tripEvents = getTripEvents();
        // When a side was isolated and one of its breakers also had an open request, every trip
        // event of the line is marked invalid.
        boolean houvePedidoAbertura = (ladoDeFoiIsolado && algumDisjuntorComPCABLadoDe)
                || (ladoParaFoiIsolado && algumDisjuntorComPCABLadoPara);
        if (houvePedidoAbertura && !tripEvents.isEmpty()) {
            Inconsistency inconsistency = new Inconsistency(this, "Evento de protecao incorretos (houve PCAB)!");
            inconsistency.addInvalidEvents(tripEvents);
            inconsistencies.add(inconsistency);
            SmartNoiseReporter.INSTANCE.reportSpuriousTripEvent("Evento de protecao incorretos (houve PCAB)!", line,
                    events);
        }

        return inconsistencies;
    }

    private List<Event> getTripEvents() {
        List<Event> tripEvents = new LinkedList<Event>();
        for (Event event : events) {
            if (event.getMnemonic().isTrip()) {
                tripEvents.add(event);
            }
        }
        return tripEvents;
    }

    /**
     * True when no path is connected, and also when the list is empty.
     */
    private boolean isDisconnected(List<Path> paths) {
        for (Path path : paths) {
            if (path.isConnected(states)) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        events.clear();
        states.reset();
        algumDisjuntorAbriuLadoDe = false;
        algumDisjuntorAbriuLadoPara = false;
        algumDisjuntorComPCABLadoDe = false;
        algumDisjuntorComPCABLadoPara = false;
    }

    public void addEvent(Event event) {
        events.add(event);
        states.processEvent(event);

        Equipment equip = event.getEquipment();
        // A breaker found in both sets sets only the From-side flag, because of the else-if.
        if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
            if (Mnemonic.OPEN.equals(event.getMnemonic())) {
                if (breakersFrom.contains(equip)) {
                    algumDisjuntorAbriuLadoDe = true;
                } else if (breakersTo.contains(equip)) {
                    algumDisjuntorAbriuLadoPara = true;
                }
            }
            if (Mnemonic.PEDIDOCONTROLEABRIR.equals(event.getMnemonic())) {
                if (breakersFrom.contains(equip)) {
                    algumDisjuntorComPCABLadoDe = true;
                } else if (breakersTo.contains(equip)) {
                    algumDisjuntorComPCABLadoPara = true;
                }
            }
        }
    }

    /**
     * The From and To terminals plus all breakers of the line.
     */
    public Collection<ConductingEquipment> relatedEquipments() {
        Collection<ConductingEquipment> collection = new LinkedList<ConductingEquipment>();
        collection.add(line.getFrom());
        collection.add(line.getTo());
        collection.addAll(line.getAllBreakers());
        return collection;
    }

    @Override
    public String toString() {
        return new StringBuilder("Protection-").append(line).toString();
    }

}
