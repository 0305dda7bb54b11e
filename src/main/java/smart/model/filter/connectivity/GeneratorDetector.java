/*
 * Connectivity detector for a single generator. It passes each received event to its own
 * candidate-state tracker, yet it reports no inconsistencies and no related equipment.
 */
package smart.model.filter.connectivity;

import java.util.Collection;
import java.util.Collections;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Generator;

/**
 * This class is the actual implementation of the connectivity inconsistency detector</br>
 * for generators.</br>
 *
 */
public class GeneratorDetector implements InconsistencyDetector {

    private Generator gerador = null;
    /**
     * Each detector owns a separate tracker, and addEvent is the only method that writes to it.
     */
    private EquipmentCandidateStates switchStates = new EquipmentCandidateStates();

    public GeneratorDetector(Generator gerador) {
        this.gerador = gerador;
    }

    @Override
    public void addEvent(Event event) {
        switchStates.processEvent(event);
    }

    @Override
    public Collection<Inconsistency> getInconsistencies() {
        // Always returns an empty list, regardless of which events were added.
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "GeneratorDetector (" + gerador + ")";
    }

    /**
     * Clears nothing, so switchStates keeps every event processed before the call.
     */
    @Override
    public void reset() {
    }

    @Override
    public Collection<ConductingEquipment> relatedEquipments() {
        return Collections.emptyList();
    }

}
