/*
 * Detects breakers that should have opened around a busbar but did not. addEvent collects breaker
 * events from non-PDS sources into candidate switch states, and busbar events that carry the
 * BLOQUEIO trip class. getInconsistencies takes each busbar touching a breaker that will open,
 * runs a BFS with a BreakerCatcherVisitor, and finds the closed breakers that protect a
 * transmission line or power transformer. It then reports either one BREAKER_FAILURE lost event
 * (condition 1) or OPEN lost events (condition 2). State builds up across addEvent calls until
 * reset clears it.
 */
package smart.model.filter.breakerfailure;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.visitors.BreakerCatcherVisitor;
import smart.util.CalendarManager;

/**
 * Switch states, breaker events and busbar events all come from addEvent, and every check in
 * getInconsistencies reads them.
 */
public class FLDIDetector implements InconsistencyDetector {

	/**
	 * Candidate states updated by processEvent; they supply the will-open breakers and are handed
	 * to every BreakerCatcherVisitor.
	 */
	private EquipmentCandidateStates switchStates = new EquipmentCandidateStates();
	private List<Event> breakerEvents = new LinkedList<Event>();
	private List<Event> busbarBloqEvents = new LinkedList<Event>();
	/**
	 * Breakers that produced at least one accepted event; allBreakersOpenedInTheSameWindow reads
	 * this set.
	 */
	private Set<Breaker> equipmentsWithEvents = new HashSet<Breaker>();

	/**
	 * The static field reads the topology once, when the class is initialised, so TopologyManager
	 * must already hold a topology before the first FLDIDetector is used.
	 */
	private static Topology topology = TopologyManager.getInstance().getTopology();
	/**
	 * One list is reused across calls: it is cleared at the start of each getInconsistencies call,
	 * so a collection returned earlier changes on the next call.
	 */
	private List<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();
	private static Logger logger = Logger.getLogger(FLDIDetector.class);

	@Override
	public void addEvent(Event event) {

		// Breaker events from the PDS source are ignored; all other sources feed the switch
		// states.
		if((event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) && (!event.getSource().equals(EventSourceEnum.PDS))) {
			switchStates.processEvent(event);
			breakerEvents.add(event);
			equipmentsWithEvents.add((Breaker) event.getEquipment());
		}

		// Busbar events count only when their mnemonic carries the BLOQUEIO trip class; they are
		// kept for atuouReleBloqNaBarra until the next reset.
		if((event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) && (event.getMnemonic().hasTripClass(Mnemonic.TripClass.getTripClass(Mnemonic.TripClass.TripClassEnum.BLOQUEIO.name())))) {
			busbarBloqEvents.add(event);
		}
	}

	@Override
	public Collection<Inconsistency> getInconsistencies() {

		inconsistencies.clear();

		/***************************
		 * executa BFS a partir das barras que possuem disjuntores abrindo
		 ***************************/
		Set<BusbarSection> busbarToCheck = new HashSet<BusbarSection>();
		// The set removes duplicates, so a busbar shared by several opening breakers is searched
		// only once.
		for(Breaker breaker: switchStates.getBreakersThatWillOpen()) {
			for(BusbarSection busbarSection: breaker.getBusbars()) {
				if(!busbarToCheck.contains(busbarSection)) {
					busbarToCheck.add(busbarSection);
				}
			}
		}

		for(BusbarSection busbar: busbarToCheck) {
			// A fresh visitor per busbar, since the visitor collects breaker sets during its
			// traversal.
			BreakerCatcherVisitor catcher = new BreakerCatcherVisitor(switchStates);
			topology.bfs(busbar, catcher);

			// These are the protecting breakers that stayed closed around this busbar, computed
			// once and reused by both conditions.
			List<Breaker> breakersThatShouldHaveOpened =  getBreakerThatShouldHaveOpened(catcher);

			/***************************
			 * Condicao 1 para ocorrencia de uma FLDI:
			 * todos os disjuntores abriram na mesma janela de tempo e apenas um nao abriu e nao falhou
			 ***************************/
			if(onlyOneBreakerDidntOpenDidntFailAndBreakerShouldHaveFailed(breakersThatShouldHaveOpened) && (allBreakersOpenedInTheSameWindow(catcher.getWillOpenBreakers()) || atuouReleBloqNaBarra(busbar)) && busbar.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED) {
				// Condition 1 holds only with exactly one missing breaker. The busbar must also
				// read NOT_ENERGIZED from measurements, and either every will-open breaker is open
				// or produced an event, or a blocking relay acted on this busbar.
				logger.info("FLDI will be generated (cond1): ShouldHaveOpened:" + breakersThatShouldHaveOpened + " WillOpen" +catcher.getWillOpenBreakers() + " Closed:" + catcher.getClosedBreakers());
				createInconsistenciesForLostEvents(breakersThatShouldHaveOpened, Mnemonic.BREAKER_FAILURE);
			}

			/***************************
			 * Condicao 2 para ocorrencia de uma FLDI:
			 * 1. mais de 50% dos disjuntores abriram; e
			 * 2. um disjuntor conectado a PT ou TL nao abriu e niguem fez abertura redundante
			 ***************************/
			else if(((double) catcher.getWillOpenOrFailedBreakers().size() / catcher.getClosedBreakers().size()) > 0.5 && (atuouReleBloqNaBarra(busbar) || busbar.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED)) {
				for(Breaker breakerThatShouldHaveOpened: breakersThatShouldHaveOpened) {
					// Under condition 2, each missing breaker gets its own OPEN inconsistency, but
					// only if a closed, non-failed protecting breaker is still reachable from it.
					if(breakerDidntOpenDidntFailAndShouldOpen(breakerThatShouldHaveOpened)) {
						logger.info("OPEN will be generated (cond2): ShouldHaveOpened:" + breakersThatShouldHaveOpened + " WillOpen" +catcher.getWillOpenBreakers() + " Closed:" + catcher.getClosedBreakers());
						createInconsistenciesForLostEvents(Collections.singletonList(breakerThatShouldHaveOpened), Mnemonic.OPEN);
					}
				}
			}

		}

		return inconsistencies;
	}

	/**
	 * Linear scan over the blocking events kept since the last reset.
	 */
	private boolean atuouReleBloqNaBarra(BusbarSection busbar) {
		for(Event e: busbarBloqEvents) {
			if (e.getEquipment().equals(busbar)) {
				return true;
			}
		}
		return false;
	}

	private boolean onlyOneBreakerDidntOpenDidntFailAndBreakerShouldHaveFailed(List<Breaker> breakerThatShouldHaveOpened) {

		// Zero missing breakers, or two or more, cannot be a condition-1 case.
		if (breakerThatShouldHaveOpened.size() != 1) {
			return false;
		}

		// A breaker-failure event already reported for the breaker rules it out.
		for(Event e: breakerEvents) {
			if (e.getEquipment().equals(breakerThatShouldHaveOpened.get(0))) {
				if(e.getMnemonic().isBreakerFailure()) {
					return false;
				}
			}
		}

		// The BFS starts from the breaker itself to inspect the equipment on its other side.
		BreakerCatcherVisitor breakerCatcher = new BreakerCatcherVisitor(switchStates);
		topology.bfs(breakerThatShouldHaveOpened.get(0), breakerCatcher);

		// se algum equipamento tem "outro lado" com disjuntor que deveria abrir, nao pode ser uma FLDI
		return getBreakersAreProtectingTLOrPT(breakerCatcher.getWillBeClosedAndDidntFailBreakers()).isEmpty();
	}

	/**
	 * Same event check as onlyOneBreakerDidntOpenDidntFailAndBreakerShouldHaveFailed, but the BFS
	 * result is inverted: true only when some closed, non-failed protecting breaker is reachable.
	 */
	private boolean breakerDidntOpenDidntFailAndShouldOpen(Breaker breakerThatShouldHaveOpened) {
		for(Event e: breakerEvents) {
			if (e.getEquipment().equals(breakerThatShouldHaveOpened)) {
				if(e.getMnemonic().isBreakerFailure()) {
					return false;
				}
			}
		}

		BreakerCatcherVisitor breakerCatcher = new BreakerCatcherVisitor(switchStates);
		topology.bfs(breakerThatShouldHaveOpened, breakerCatcher);

		return !getBreakersAreProtectingTLOrPT(breakerCatcher.getWillBeClosedAndDidntFailBreakers()).isEmpty();
	}

	private List<Breaker> getBreakerThatShouldHaveOpened(BreakerCatcherVisitor catcher) {
		List<Breaker> breakersThatShouldOpen = getBreakersAreProtectingTLOrPT(catcher.getClosedBreakers());

		// Example: if only 2 closed breakers protect a line or transformer, nothing is reported.
		// With 4 such breakers of which 3 will open, the single remaining one is returned.
		if(breakersThatShouldOpen.size() < 3) {
			return Collections.emptyList();
		}

		for(Breaker breakerThatWillOpen: catcher.getWillOpenBreakers()) {
			// LinkedList.remove drops the first element equal to the will-open breaker; breakers
			// not in the list are ignored.
			breakersThatShouldOpen.remove(breakerThatWillOpen);
		}

		return breakersThatShouldOpen;
	}

	/**
	 * A breaker passes if it is already open or produced an event; an empty set returns true.
	 */
	private boolean allBreakersOpenedInTheSameWindow(Set<Breaker> breakers) {
		for(Breaker breaker: breakers) {
			if(!breaker.isOpen() && !equipmentsWithEvents.contains(breaker)) {
				return false;
			}
		}
		return true;
	}

	private List<Breaker> getBreakersAreProtectingTLOrPT(Set<Breaker> breakers) {
		List<Breaker> breakersThatShouldOpen = new LinkedList<Breaker>();

		for(Breaker breaker: breakers) {
			if(breaker.canProtectAnyPowerTransformer() || breaker.canProtectAnyTransmissionLine()) {
				breakersThatShouldOpen.add(breaker);
			}
		}
		return breakersThatShouldOpen;
	}
	/**
	 * Each breaker gets its own inconsistency holding one lost event, stamped with the simulated
	 * clock time.
	 */
	private void createInconsistenciesForLostEvents(List<Breaker> breakers, Mnemonic mnemonic) {
		for(Breaker b: breakers) {
			Inconsistency inconsistency = new Inconsistency(this);
			inconsistency.addCustomEventLost(b, mnemonic, CalendarManager.getInstance().getSimulatedTime());
			inconsistencies.add(inconsistency);
		}
	}

	@Override
	public void reset() {
		// busbarBloqEvents is cleared too, so blocking events do not persist across resets.
		switchStates.reset();
		breakerEvents.clear();
		busbarBloqEvents.clear();
		equipmentsWithEvents.clear();
	}

	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		// Always empty for this detector.
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return "FLDI";
	}
}
