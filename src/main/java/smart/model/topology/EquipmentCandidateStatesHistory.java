package smart.model.topology;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.util.SmartCalendar;

/**
 * Classe que guarda vários estados pelos quais o equipamento, ou
 * conjunto de equipamentos, passou. Internamente utiliza classes de
 * {@link EquipmentCandidateStates} e a topologia para montar esse
 * histório.
 */
public class EquipmentCandidateStatesHistory {
	
	/**
	 * Maximum number of snapshots kept; the oldest is dropped once this is reached.
	 */
	private final int LIST_SIZE = 100;
	
	protected List<SmartCalendar> listCals = new ArrayList<SmartCalendar>(LIST_SIZE);
	
	protected List<EquipmentCandidateStates> listStates = new ArrayList<EquipmentCandidateStates>(LIST_SIZE);
	
	private static final Logger LOGGER = Logger.getLogger(EquipmentCandidateStatesHistory.class);
	
	/**
	 * Each call appends one snapshot, built from the previous one plus the given events in list
	 * order. listCals and listStates must stay the same length and share indices. Calendars are
	 * expected in ascending order, which getStatesBefore depends on.
	 */
	public void createNewStates(SmartCalendar cal, List<Event> events) {
		// descarta o estado mais antigo quando o histórico está cheio
		if (listCals.size() == LIST_SIZE) {
			listCals.remove(0);
			listStates.remove(0);
		}
		
		EquipmentCandidateStates newStates = getNewStates();
		
		for (Event e : events) {
			newStates.processEvent(e);
		}
		
		listCals.add(cal);
		listStates.add(newStates);
	}

	/**
	 * Obtém um novo estado de CANDIDATO de equipamentos.
	 * @return o último estado atualizado com novos eventos, ou, se esse não
	 * existir, o estado atual da topologia.
	 */
	private EquipmentCandidateStates getNewStates() {
		EquipmentCandidateStates newStates = null;
		
		// The first snapshot starts from the topology's current switch states; later ones copy the
		// most recent snapshot.
		if (listStates.size() <= 0) {
			newStates = new EquipmentCandidateStates(); // estados já iniciam como CANDIDATOS
			
			Topology topology = TopologyManager.getInstance().getTopology();
			for (Map.Entry<String, Boolean> entry : 
					topology.getSwitchStateDump().entrySet()) {
				
				try {
					newStates.setSwitchState(
							(Switch) topology.getEquipment(entry.getKey()), 
							entry.getValue());
				} catch (ResourceNotFoundException e) {
					// A switch named in the dump but missing from the topology is logged and left
					// out of the initial states.
					LOGGER.warn("I hope: this will never happen!!!");
				}
			}
			
			return newStates;
		}
		
		EquipmentCandidateStates currentStates = 
			listStates.get(listStates.size() - 1);
		newStates = new EquipmentCandidateStates(currentStates);
		
		return newStates;
	}
	
	
	/**
	 * Returns the last snapshot whose calendar is strictly before calToFind. With times 10, 20 and
	 * 30, a lookup at 25 gives the snapshot for 20, and a lookup at 10 or earlier gives a fresh
	 * empty instance. The returned snapshot is the stored object, not a copy.
	 */
	public EquipmentCandidateStates getStatesBefore(SmartCalendar calToFind) {
		int posToFind = Integer.MIN_VALUE;
		for (int pos = 0; 
				pos < listCals.size() && 
					calToFind.compareTo(listCals.get(pos)) > 0; 
				pos++) {
			posToFind = pos;
		}
		
		if (posToFind == Integer.MIN_VALUE) {
			return new EquipmentCandidateStates();
		}
		
		return listStates.get(posToFind);
	}
}
