package smart.model.filter.connectivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyComparator;
import smart.model.filter.InconsistencyDetector;
import smart.model.filter.StateEstimator;
import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.Path;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.TransformerWinding;
import smart.model.topology.visitors.TopologyPath;

/**
 * Detecta inconsistencias de conectividade de um transformador, analisando
 * cada um de seus enrolamentos.
 * A conectividade eh decidida pelas medidas analogicas, pelos estados das chaves
 * e pela identificacao de operacoes de bypass.
 */
public class TransformerDetector implements InconsistencyDetector {

	/**
	 * Set once in the constructor; every winding, path and protection check is taken against this
	 * transformer.
	 */
	protected PowerTransformer trafo = null;	
	protected EquipmentCandidateStates states = new EquipmentCandidateStates();
	protected InconsistencyComparator comparator = new InconsistencyComparator();
	protected List<Event> events = new LinkedList<Event>();
	/**
	 * Filled once in the constructor, so topology changes after construction are not seen; every
	 * winding of the transformer has an entry, which the loops below rely on.
	 */
	protected Map<TransformerWinding, List<Path>> pathsToTerminals = new HashMap<TransformerWinding, List<Path>>();
	private List<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();
	private String connectionStatusDescription;
	private static Logger logger = Logger.getLogger(TransformerDetector.class);

	/**
	 * Paths to terminals are computed here, once per winding, and reused by every later check
	 * instead of walking the topology again.
	 */
	public TransformerDetector(PowerTransformer trafo) {
		this.trafo = trafo;

		// memoriza os caminhos para as terminais do transformador
		for (TransformerWinding winding: trafo.getWindings()) {
			pathsToTerminals.put(winding, TopologyPath.getPathToTerminals(winding));
		}
	}

	@Override
	public void addEvent(Event event) {
		// The event is applied to the candidate switch states before it is stored, so both views
		// stay in step for the next analysis.
		states.processEvent(event);
		events.add(event);
	}

	@Override
	public final Collection<Inconsistency> getInconsistencies() {
		// The same list is cleared and returned on every call, so a caller holding the previous
		// result sees it change.
		inconsistencies.clear();
		
		// para cada um dos enrolamentos verificar a inconsistencia pelo estado do equipamento (conectado/desconectado)
		for (Map.Entry<TransformerWinding, List<Path>> entry : pathsToTerminals.entrySet()) {
			TransformerWinding winding = entry.getKey();
			List<Path> paths = entry.getValue();
			// equipConectado also sets connectionStatusDescription, which the inconsistency
			// builders below copy into their messages; it must run first for each winding.
			if (equipConectado(winding))
				inconsistencies.addAll(getInconsistenciasEquipConectado(winding, paths));
			else
				inconsistencies.addAll(getInconsistenciasEquipDesconectado(winding));
			logger.debug("ConnectionStatusDescription: " + winding + ": " + 
					connectionStatusDescription + " : " + paths);
		}

		if (!inconsistencies.isEmpty())
			logger.info("Inconsistency ("+trafo+"): " + inconsistencies);
		return inconsistencies;
	}

	/**
	 * Varre os estados das chaves do caminho de Simuladores para decidir se o equipamento estah conectado ou nao.
	 * Eh necessario pelo menos 2 simuladores conectados.
	 */
	private boolean equipConectadoAnalisandoDigitais() {
		// Counts windings, not paths: the break stops at the first connected path, so a winding
		// with three connected paths still counts once. Two connected windings out of three gives
		// true.
		int numSimuladoresConectados = 0;
		for (ConductingEquipment w : trafo.getWindings()) {
			List<Path> paths = pathsToTerminals.get(w);
			for (Path path : paths) {		
				if (path.isConnected(states)) {
					numSimuladoresConectados++;
					break;
				}			
			}
		}
		// pelo menos 2 enrolamentos tem que estar conectados
		if (numSimuladoresConectados >= 2) return true;
		else return false;
	}

	/**
	 * Verifica se o equipamento estah conectado, considerando eventos de protecao, medidas analogicas,
	 * estados das chaves e, por fim, se o trafo aparenta estar sendo bypassado ou estah bypassado.
	 */
	protected boolean equipConectado(TransformerWinding winding) {
		// Protection is checked first, so a trip with fewer than two connected windings reports
		// disconnected even if the measurements say energized.
		if (trafoDesconectadoComEventosDeProtecao()) {
			connectionStatusDescription = "disconnected with protection events!";
			return false;
		}
		else {
			EnergizedStatusEnum energizedStatus = trafo.getEnergizedStatusFromMeasurements();		
			// Measurements win over switch states when they show energized. NOT_ENERGIZED alone
			// does not decide: it also needs an open control request among the events, otherwise
			// the switch states are analysed.
			if (energizedStatus == EnergizedStatusEnum.ENERGIZED) {
				connectionStatusDescription = "connected (decided by analogical measurements) ("+trafo.getMeasurement()+")";
				return true;
			}
			else if (energizedStatus == EnergizedStatusEnum.NOT_ENERGIZED 
					&& EventManager.getEventWith(Mnemonic.PEDIDOCONTROLEABRIR, events) != null) {
				connectionStatusDescription = "disconnected (decided by analogical measurements) ("+trafo.getMeasurement()+")";				
				return false;
			} 
			else if (equipConectadoAnalisandoDigitais()) {
				connectionStatusDescription = "connected (decided by digital measurements)";
				return true;
			}
			else {
				// Last resort: with no measurement or switch evidence, a bypass in progress or
				// already in place still counts as connected.
				boolean equipSendoBypassado = StateEstimator.aparentaEstahSendoBypassado(winding, pathsToTerminals.get(winding), states);
				boolean equipBypassado = StateEstimator.estahBypassado(winding, pathsToTerminals.get(winding), states);
				if (!equipSendoBypassado && !equipBypassado) {
					connectionStatusDescription = "disconnected (do not have anything more to check)";
					return false;
				}
				else {
					if (equipSendoBypassado) connectionStatusDescription = "connected (appears to be in a bypass operation)";
					else if (equipBypassado) connectionStatusDescription = "connected (appears to be bypassed)";
					return true;
				}
			}
		}		
	}

	/**
	 * Verifica a ocorrencia de eventos de desarme e se o trafo nao resistiu aos eventos.
	 */
	private boolean trafoDesconectadoComEventosDeProtecao() {
		// A trip counts only when the switch states no longer show two connected windings; a trip
		// the transformer survived is ignored.
		boolean houveEventoDesarme = EventManager.hasTrip(trafo, events);		
		if (houveEventoDesarme && !equipConectadoAnalisandoDigitais()) {
			return true;
		}
		else return false;
	}

	/**
	 * Com o equip desconectado, um pedido de controle de abertura indica que a chave
	 * correspondente deve estar aberta.
	 */
	private Collection<Inconsistency> getInconsistenciasEquipDesconectado(TransformerWinding winding) {
		Collection<Inconsistency> result = new LinkedList<Inconsistency>();

		Event ev;
		// Only the first open control request found is used; its equipment is cast to Switch, so
		// that request must be on a switch.
		if ((ev = EventManager.getEventWith(Mnemonic.PEDIDOCONTROLEABRIR, events)) != null) {			
			Inconsistency inconsistency = new Inconsistency(this, connectionStatusDescription + ", need open because it have a PCAB");
			inconsistency.addInvalidSwitchState((Switch) ev.getEquipment(), true, states, Event.getLastEventTime(events));
			result.add(inconsistency);
		}
		
		return result;
	}

	/**
	 * Analisa o estado de todos os equipamentos relacionados (conectados atras dos enrolamentos) com o trafo.
	 * O trafo jah estah conectado e a principal funcao deste algoritmo serah verificar se o bypass deverah ou nao ser
	 * aberto ou fechado e se os disjuntores deverao ficar abertos.
	 */
	protected Collection<Inconsistency> getInconsistenciasEquipConectado(TransformerWinding winding, List<Path> paths) {
		Collection<Inconsistency> inconsistencias = new LinkedList<Inconsistency>();
		Collection<ConductingEquipment> equipsConectadosEnergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectadosDesenergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectadosSemMedidas = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsDesconectadosEnergizados = new HashSet<ConductingEquipment>();
		Collection<ConductingEquipment> equipsConectados = new HashSet<ConductingEquipment>();				

		// Paths with no terminal are skipped. A connected terminal always goes into
		// equipsConectados, whatever its measurement status.
		for (Path path : paths) {
			ConductingEquipment terminal = path.getTerminal();

			if (terminal == null) continue;

			if (path.isConnected(states)) {
				if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) 
					equipsConectadosEnergizados.add(terminal);
				else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED) 
					equipsConectadosDesenergizados.add(terminal);
				else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.UNKNOWN) 
					equipsConectadosSemMedidas.add(terminal);
				equipsConectados.add(terminal);
			}
			else {
				if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) 
					equipsDesconectadosEnergizados.add(terminal);				
			}			
		}

		// dois modos de comparacao:
		// | equipBypassed or beingBypassed 	 | equip normal operation
		//

		boolean equipSendoBypassado = StateEstimator.aparentaEstahSendoBypassado(winding, paths, states);
		boolean equipBypassado = StateEstimator.estahBypassado(winding, paths, states);

		// The comparator mode is shared detector state, so the mode chosen for one winding stays
		// in force until the next winding resets it.
		comparator.setMode((!equipBypassado && !equipSendoBypassado) ? InconsistencyComparator.Mode.NORMAL : InconsistencyComparator.Mode.BYPASS);

		// caso o bypass do equip deva ser aberto
		if (!equipsConectadosEnergizados.isEmpty() && 
				StateEstimator.bypassSwitchShouldBeOpened(winding, winding.getBypassSwitch(), paths, states))
		{
			Inconsistency inconsistence = new Inconsistency(this, connectionStatusDescription + ", equip bypassed, opening bypass switch.");
			inconsistence.addInvalidSwitchState(winding.getBypassSwitch(), true, states, Event.getLastEventTime(events));
			inconsistencias.add(inconsistence);
		}
		else if (equipSendoBypassado || equipBypassado) {
			// se ele estah sendo bypassado entao o bypass deverah estar fechado
			if (states.isOpen(winding.getBypassSwitch())) {				
				Inconsistency inconsistency = new Inconsistency(this, connectionStatusDescription + 
						", equip bypassed or being bypassed, closing bypass switch and opening equip. breakers");
				// Closing the bypass is stamped with the first event time and opening the breakers
				// with the last, so the bypass is closed before the breakers open.
				inconsistency.addInvalidSwitchState(winding.getBypassSwitch(), false, states, Event.getFirstEventTime(events));
				inconsistency.addInvalidSwitchState(winding.getBreakers(), true, states, Event.getLastEventTime(events));
				inconsistencias.add(inconsistency);
			}
		}

		logger.debug(winding+": "+(inconsistencias+"|"+equipsConectadosEnergizados) + "|" +
				(equipSendoBypassado)  + "|" +
				(equipBypassado) + "|" +
				(equipsDesconectadosEnergizados) + 
				"|" + inconsistencias);

		return inconsistencias;
	}

	@Override
	public String toString() {
		return "Connectivity-" + trafo;
	}

	@Override
	public void reset() {
		// Clears events and switch states; the paths computed in the constructor are kept.
		events.clear();
		states.reset();
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		Set<ConductingEquipment> equips = new HashSet<ConductingEquipment>();

		for (List<Path> paths : pathsToTerminals.values()) {
			for (Path path : paths) {
				for (ConductingEquipment conductingEquipment : path) {					
					equips.add(conductingEquipment);
				}
			}
		}
		// The transformer itself is added besides every equipment on every winding path; the set
		// drops duplicates shared between paths.
		equips.add(trafo);
		return equips;
	}

}
