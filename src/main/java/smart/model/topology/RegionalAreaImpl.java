/*
 * Regional area whose contained resources are its substations. Frontier substations are collected
 * from each member's own frontiers, keeping only those whose area name differs from this one,
 * ignoring case.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Entity Bean to hold Regional Area
 */
public class RegionalAreaImpl extends AbstractContainer<Substation> implements RegionalArea {

	public Collection<Substation> getSubstations() {		
		return getContainedResources();
	}		
	
	public Collection<Substation> getSubstationFrontiers(){	
		// A set, so a frontier bordering several member substations is listed once.
		Set<Substation> frontiers = new HashSet<Substation>();
		for (Substation sub: getSubstations()){
			for(Substation frontier: sub.getSubstationFrontiers()){
				if (!frontier.getRegionalArea().getName().equalsIgnoreCase(this.getName())){
					frontiers.add(frontier);
				}
			}			
		}	
		return frontiers;
	}
}
