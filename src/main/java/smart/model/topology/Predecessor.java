/*
 * Maps each conducting equipment to its predecessor and rebuilds the chain from a given equipment
 * back to the first one that has no predecessor.
 */
package smart.model.topology;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Predecessor extends HashMap<ConductingEquipment, ConductingEquipment> {
	
	private static final long serialVersionUID = 461601957381744312L;

	public List<ConductingEquipment> getPredecessorsList(ConductingEquipment equip) {
		// A null start gives an immutable empty list; otherwise the start is the list's first
		// element.
		if (equip == null) {
			return Collections.emptyList();
		}
		List<ConductingEquipment> predecessorsList = new LinkedList<ConductingEquipment>();
		predecessorsList.add(equip);
		while ((equip = get(equip)) != null) {
			predecessorsList.add(equip);
		}
		return predecessorsList;
	}
}
