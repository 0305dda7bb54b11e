package smart.model.topology;

import java.util.Collection;

/**
 * Entity Bean to hold Regional Area 
 */
public interface RegionalArea extends PowerSystemResourceContainer<Substation>, IdentifiedObject {
	
	public Collection<Substation> getSubstations();
	
	/**
	 * Substations next to this area's substations that belong to another area.
	 */
	public Collection<Substation> getSubstationFrontiers();
}
