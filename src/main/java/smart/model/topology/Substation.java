/*
 * Contract for a substation that both contains voltage levels and counts as conducting equipment
 * itself, exposing its equipment by kind or by filter, its regional area, and its neighbouring
 * substations.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.List;

import smart.model.facade.Filter;

public interface Substation extends PowerSystemResourceContainer<VoltageLevel>, ConductingEquipment {

	List<ConductingEquipment> getEquipments();

	/**
	 * Narrows the inherited breaker getter, like the busbar one below, to a List.
	 */
	@Override
	List<Breaker> getBreakers();

	List<TransmissionLineSegment> getTransmissionLineSegments();

	List<PowerTransformer> getPowerTransformers();

	@Override
	List<BusbarSection> getBusbars();

	Collection<ConductingEquipment> getEquipments(Filter filter);

	String getFullName();

	void setFullName(String fullName);

	void setRegionalArea(RegionalArea regionalArea);

	@Override
	RegionalArea getRegionalArea();

	void setIsInsideTheRing(boolean insideTheRing);

	boolean isInsideTheRing();

	Collection<Substation> getSubstationFrontiers();

	void reloadEnergizedStatus();

}
