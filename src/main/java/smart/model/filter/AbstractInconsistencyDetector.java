/*
 * Combines child detectors and sends each event only to the children whose relatedEquipments
 * contain the event's equipment, using detectorsMap as the index. Children that receive an event
 * become active. getInconsistencies collects from every child on its first call and from active
 * children only after that. reset resets and clears only the active set. Subclasses register
 * children with addInconsistencyDetector, and the composite itself reports no related equipment.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.scada.Event;
import smart.model.topology.ConductingEquipment;

public abstract class AbstractInconsistencyDetector implements
		InconsistencyDetector {

	private List<InconsistencyDetector> inconsistencyDetectors = new LinkedList<InconsistencyDetector>();

	private Map<ConductingEquipment, List<InconsistencyDetector>> detectorsMap = new HashMap<ConductingEquipment, List<InconsistencyDetector>>();

	/**
	 * Children that received at least one event since the last reset.
	 */
	private Set<InconsistencyDetector> activeDetectors = new HashSet<InconsistencyDetector>();

	private boolean firstAnalysis = true;

	protected final void addInconsistencyDetector(InconsistencyDetector element) {
		inconsistencyDetectors.add(element);

		for (final ConductingEquipment equip : element.relatedEquipments()) {
			List<InconsistencyDetector> list = detectorsMap.get(equip);

			if (list == null) {
				list = new LinkedList<InconsistencyDetector>();
				detectorsMap.put(equip, list);
			}

			list.add(element);
		}

	}

	public void addEvent(Event event) {
		final List<InconsistencyDetector> list = detectorsMap.get(event
				.getEquipment());

		if (list != null) {
			activeDetectors.addAll(list);
			for (final InconsistencyDetector elem : list) {
				elem.addEvent(event);
			}
		} else {
			return;
		}
	}

	public final Collection<Inconsistency> getInconsistencies() {
		final List<Inconsistency> listaDeInconsistencias = new LinkedList<Inconsistency>();

		Collection<InconsistencyDetector> detectors = activeDetectors;

		// The first call reports every registered child, even those that saw no event, and the
		// flag never returns to true.
		if (firstAnalysis) {
			detectors = inconsistencyDetectors;
			firstAnalysis = false;
		}

		for (final InconsistencyDetector detector : detectors) {
			listaDeInconsistencias.addAll(detector.getInconsistencies());

		}

		return listaDeInconsistencias;
	}

	public final void reset() {
		for (final InconsistencyDetector elem : activeDetectors) {
			elem.reset();
		}

		activeDetectors.clear();
	}

	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}

}
