/*
 * Declares what the topology needs from a busbar section: its energized flag, associated bus,
 * attached ground transformers, line segments and power transformers, the checks that judge a
 * busbar trip from breaker events, and the name checks for visible lines and sectioned busbars.
 * getBusbarSequence may throw EquipmentTypeException, which the implementation's isSectionOfBusbar
 * treats as no match.
 */
package smart.model.topology;

import java.util.List;

import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;

public interface BusbarSection extends ConductingEquipment {

	public List<ConductingEquipment> getAssociatedEquipments();

	public List<ConductingEquipment> getAssociatedEquipments(EquipmentCandidateStates customStates);

	public boolean isNormallyEnergized();

	public void setNormallyEnergized(boolean normallyEnergized);

	public int getBusNumber();

	public EquipmentTypeEnum getEquipmentType();

	public BusbarSection getAssociatedBus();

	public void setAssociatedBus(BusbarSection associatedBus);

	public List<GroundTransformer> getGroundTransformers();

	public boolean anyGroundTransformerHasTriped();

	public List<TransmissionLineSegment> getTransmissionLineSegments();

	public List<PowerTransformer> getPowerTransformers();

	public boolean hasAnyTransmissionLineWithTwoTerminals();

	public boolean isAuxiliar();

	public boolean almostAllBreakersHaveOpenedOrFailedAtSameSecond();

	public int getNumberOfBreakersOpenedOrFailedAtSameSecond();

	public boolean isVisibleLine();

	public String getBusbarSequence() throws EquipmentTypeException;

	public boolean isSectionedBusbar();

	public boolean isSectionOfBusbar(BusbarSection otherSection);

}
