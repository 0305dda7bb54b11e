package smart.model.topology;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.util.SmartCalendar;

/**
 * Gerenciador de armazenamento de estados
 */
public class EquipmentCandidateStatesManager {

	/**
	 * Quantidade maxima de estados armazenados
	 */
	private final int LIST_SIZE = 100;

	/**
	 * Lista de Timestamp
	 */
	protected List<SmartCalendar> listCals = new ArrayList<>(LIST_SIZE);

	/**
	 * Lista de estados
	 */
	protected List<EquipmentCandidateStates> listStates = new ArrayList<>(LIST_SIZE);

	/**
	 * Log da classe
	 */
	private static final Logger LOGGER = Logger.getLogger(EquipmentCandidateStatesManager.class);

	/**
	 * Cria novo estados
	 * 
	 * @param cal Timestamp para indexar o estado no mapa
	 * @param events Eventos para serem processados
	 */
	public void createNewStates(SmartCalendar cal, List<Event> events) {
		// At the cap of 100 the oldest entry is dropped first. Both lists shrink together so index
		// i still pairs a timestamp with its states.
		if (listCals.size() == LIST_SIZE) {
			listCals.remove(0);
			listStates.remove(0);
		}

		// The new snapshot is copied from the latest one, so events build up over time instead of
		// starting from empty each time.
		EquipmentCandidateStates newStates = getNewStates();

		for (Event e : events) {
			newStates.processEvent(e);
		}

		// Entries are appended, so callers must pass timestamps in rising order for
		// getStatesBefore to work.
		this.listCals.add(cal);
		this.listStates.add(newStates);
	}

	/**
	 * Retorna novo estado a partir do ultimo
	 * 
	 */
	private EquipmentCandidateStates getNewStates() {
		EquipmentCandidateStates newStates = null;
		// The first snapshot is seeded with the current switch states of the topology, since there
		// is no earlier one to copy.
		if (listStates.size() <= 0) {
			newStates = new EquipmentCandidateStates();
			Topology topology = TopologyManager.getInstance().getTopology();
			for (Map.Entry<String, Boolean> entry : topology.getSwitchStateDump().entrySet()) {
				try {
					// Each dump entry is looked up by name and cast to Switch.
					newStates.setSwitchState((Switch) topology.getEquipment(entry.getKey()), entry.getValue());
				} catch (ResourceNotFoundException e) {
					LOGGER.warn("I hope: this will never happen!!!");
				}
			}

			return newStates;
		}

		EquipmentCandidateStates currentStates = listStates.get(listStates.size() - 1);
		// The copy is a new object, so processing events on it leaves the stored snapshot alone.
		newStates = new EquipmentCandidateStates(currentStates);
		return newStates;
	}

	/**
	 * Obtem estados antes do tempo definido
	 * 
	 * @param calToFind Tempo de busca
	 */
	public EquipmentCandidateStates getStatesBefore(SmartCalendar calToFind) { // NOSONAR
		// A sentinel value meaning that no stored timestamp is earlier than calToFind.
		int posToFind = Integer.MIN_VALUE;
		for (int pos = 0; pos < listCals.size(); pos++) {
			// A strict comparison, so a timestamp equal to calToFind is skipped. The scan stops at
			// the first entry that is not earlier, which relies on ascending order.
			if (calToFind.compareTo(listCals.get(pos)) > 0) {
				posToFind = pos;
			} else {
				break;
			}
		}

		if (posToFind != Integer.MIN_VALUE) {
			return listStates.get(posToFind);
		} else {
			// With an empty history, or no earlier entry, a new empty states object is returned,
			// never null.
			return new EquipmentCandidateStates();
		}
	}

}
