/*
 * Read-only view of a line as conducting equipment, exposing its end segments, all segments,
 * substations, regions, reactors and protected-zone equipment.
 */
package smart.model.topology;

import java.util.List;
import java.util.Set;

public interface TransmissionLine extends ConductingEquipment {

    TransmissionLineSegment getFrom();

    TransmissionLineSegment getTo();

    List<Substation> getSubstations();

    Set<RegionalArea> getRegionalAreas();

    List<ConductingEquipment> getEquipmentsInProtectedZone();

    List<Reactor> getReactors();

    List<TransmissionLineSegment> getSegments();

    boolean isLink();

    boolean isFromConsumer();
}
