/*
 * Models a substation as a container of voltage levels whose conducting equipment is flattened
 * into one list and then split by type tag into breaker, line segment, line, transformer and
 * busbar lists. All these lists, and the base voltage, are built on the first call and kept for
 * later calls; no code in this class clears them, so equipment added afterwards is not seen.
 * reloadEnergizedStatus moves the current energized status into the previous one, then recomputes
 * the current one with a blackout check over line segments, transformers and busbars. Queries
 * about connectivity and energization use the cached lists. Many single-equipment operations throw
 * MethodNotImplementedException, and several others return empty or fixed values.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.facade.Filter;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;

/**
 * Iterating this object yields its VoltageLevels, and iterating each level yields its
 * ConductingEquipment; every equipment query here walks that two-level structure.
 */
public class SubstationImpl extends AbstractContainer<VoltageLevel> implements Substation {

	private String fullName;
	private RegionalArea region;
	private boolean insideTheRing;
	private boolean impedido;
	private VoltageLevelEnum baseVoltage;
	/**
	 * The substation's own measurement, kept apart from the per-busbar measurements that addEvent
	 * invalidates.
	 */
	private Measurement measurement = new MeasurementImpl();
	
	/**
	 * Null means the list has not been built yet; loadEquipments fills it once, and each typed
	 * list below is likewise null until its getter first runs.
	 */
	private List<ConductingEquipment> allEquipments = null;
	private List<BusbarSection> busbarSections = null;
	private List<PowerTransformer> powerTransformers = null;
	private List<TransmissionLineSegment> transmissionLineSegments = null;
	private List<TransmissionLine> transmissionLines = null;
	private List<Breaker> breakers = null;
	private static Logger logger = Logger.getLogger(SubstationImpl.class);
	/**
	 * Both statuses start UNKNOWN, and reloadEnergizedStatus treats UNKNOWN in wasEnergizedStatus
	 * as the sign of its first call.
	 */
	protected EnergizedStatusEnum isEnergizedStatus = EnergizedStatusEnum.UNKNOWN;
	protected EnergizedStatusEnum wasEnergizedStatus = EnergizedStatusEnum.UNKNOWN;
	
	@Override
	public String getFullName() {
		return fullName;
	}

	@Override
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public int hashCode() {
		// The hash comes from the name alone, so the name must be set before a substation goes
		// into a hash set (as getSubstationFrontiers does) and must not change while it is there.
		return this.getName().hashCode();
	}

	@Override
	public String toString() {
		return this.fullName;
	}

	@Override
	public void setIsInsideTheRing(boolean b) {
		this.insideTheRing = b;
	}

	@Override
	public boolean isInsideTheRing() {
		return this.insideTheRing;
	}

	@Override
	public boolean isImpedido() {
		return impedido;
	}

	@Override
	public void setImpedido(boolean impedido) {
		this.impedido = impedido;
	}

	@Override
	public Collection<Substation> getSubstationFrontiers() {
		// A set, so a neighbour linked by several segments is counted once, with duplicates judged
		// by the name-based hash.
		Set<Substation> frontiers = new HashSet<Substation>();
		for (TransmissionLineSegment segment : getTransmissionLineSegments()) {
			// Segments with no partner segment have no far end and add no frontier substation.
			if (segment.getOtherSegment() != null) {
				frontiers.add(segment.getOtherSegment().getSubstation());
			}
		}
		return frontiers;
	}

	@Override
	public List<ConductingEquipment> getEquipments(Filter filter) {
		// Unlike the no-argument overload, this builds a new list on each call; a null filter
		// keeps every equipment, otherwise only those for which filter.filter returns true.
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		for (VoltageLevel v : this) {
			for (ConductingEquipment e : v) {
				if (filter != null && !filter.filter(e))
					continue;
				equipments.add(e);
			}
		}
		return equipments;
	}

	// FIXME lista pode ser modificada por quem chamar método!
	@Override
	public List<ConductingEquipment> getEquipments() {
		// Returns the shared cached list itself, so every typed getter below reads from the same
		// instance.
		loadEquipments();
		return allEquipments;
	}

	@Override
	public List<Breaker> getBreakers() {
		if (breakers != null)
			return breakers;
		
		breakers = new LinkedList<Breaker>();
		for (ConductingEquipment equip : getEquipments()) {
			// Selection uses the type tag, and the cast depends on equipment tagged BREAKER being
			// a Breaker.
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				breakers.add((Breaker)equip);
			}
		}
		return breakers;
	}
	
	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		return Collections.emptyList();
	}

	@Override
	public List<TransmissionLineSegment> getTransmissionLineSegments() {
		if (transmissionLineSegments != null)
			return transmissionLineSegments;
		
		transmissionLineSegments = new LinkedList<TransmissionLineSegment>();
		for (ConductingEquipment equip : getEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
				transmissionLineSegments.add((TransmissionLineSegment)equip);
			}
		}
		
		return transmissionLineSegments;
	}

	@Override
	public void addEvent(Event event) {
		// Only a FALHA_ENLACE event has an effect: each busbar's measurement is marked invalid and
		// logged; any other mnemonic is ignored.
		if (Mnemonic.FALHA_ENLACE.equals(event.getMnemonic())) {
			for (BusbarSection bus : getBusbars()) {
				bus.getMeasurement().setValid(false);
				logger.info("Voltage is not valid for:" + bus);
			}	
		}
		
		//FIXME tratar demanais eventos...
	}

	/**
	 * Builds switch states from breaker event history: breakers are taken in cached order and
	 * their events in list order, each OPEN calling setSwitchState(breaker, false) and each CLOSE
	 * setSwitchState(breaker, true); other mnemonics and breakers without such events leave states
	 * untouched.
	 */
	protected EquipmentCandidateStates getSwitchCandidateStatesBeforeLastestEvents() {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		for (Breaker breaker : getBreakers()) {
			for (Event evt : breaker.getEvents()) {
				if (evt.getMnemonic().equals(Mnemonic.OPEN)) {
					states.setSwitchState(breaker, false);
				}
				else if (evt.getMnemonic().equals(Mnemonic.CLOSE)) {
					states.setSwitchState(breaker, true);
				}
			}
		}
		return states;
	}
	
	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
		loadEquipments();
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		// One states object is built and shared by the line and transformer passes, so both see
		// the same breaker positions.
		EquipmentCandidateStates states = this.getSwitchCandidateStatesBeforeLastestEvents();
		connectedEquips.addAll(getConnectedEquipmentsBeforeLatestEvents(getTransmissionLines(), states));
		connectedEquips.addAll(getConnectedEquipmentsBeforeLatestEvents(getPowerTransformers(), states));
		return connectedEquips;
	}
	
	/**
	 * An equipment is kept only if its own connected set is not empty; then it and its connections
	 * are added. For example, a line connected to {B1, B2} adds the line, B1 and B2, while a
	 * transformer with an empty set adds nothing.
	 */
	private Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(Collection<? extends ConductingEquipment> equips, EquipmentCandidateStates states) {
		loadEquipments();
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		for (ConductingEquipment equip : equips) {
			Collection<ConductingEquipment> connectedToEquip = equip.getConnectedEquipmentsBeforeLatestEvents(states);
			if (!connectedToEquip.isEmpty()) {
				connectedEquips.add(equip);
				connectedEquips.addAll(connectedToEquip);
			}
		}
		return connectedEquips;
	}
	
	@Override
	public List<PowerTransformer> getPowerTransformers() {
		if (powerTransformers != null)
			return powerTransformers;
		
		powerTransformers = new LinkedList<PowerTransformer>();
		for (ConductingEquipment equip : getEquipments()) {
			// Transformers are found through their windings: each TRANSFORMERWINDING entry adds
			// its owning PowerTransformer.
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
				powerTransformers.add(((TransformerWinding)equip).getPowerTransformer());
			}
		}
		
		return powerTransformers;
	}

	public List<TransmissionLine> getTransmissionLines() {
		if (transmissionLines != null)
			return transmissionLines;
		
		transmissionLines = new LinkedList<TransmissionLine>();
		for (ConductingEquipment cequip : getEquipments()) {
			// Lines are reached through their segments, each TRANSMISSIONLINESEGMENT entry adding
			// the line it belongs to.
			if (cequip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
				transmissionLines.add(((TransmissionLineSegment)cequip).getTransmissionLine());
			}
		}
		
		return transmissionLines;
	}
	
	@Override
	public List<BusbarSection> getBusbars() {
		if (busbarSections != null)
			return busbarSections;
		
		busbarSections = new LinkedList<BusbarSection>();
		for (ConductingEquipment cequip : getEquipments()) {
			if (cequip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
				busbarSections.add((BusbarSection)cequip);
			}
		}
		
		return busbarSections;
	}
	
	/**
	 * Runs only while allEquipments is null; a substation with no equipment gets an empty list
	 * that is still cached, so the walk is not repeated.
	 */
	private void loadEquipments() {
		if (allEquipments != null)
			return;
		
		allEquipments = new LinkedList<ConductingEquipment>();
		for (VoltageLevel v : this) {
			for (ConductingEquipment e : v) {
				allEquipments.add(e);
			}
		}
	}

	@Override
	public RegionalArea getRegionalArea() {
		return region;
	}

	@Override
	public void setRegionalArea(RegionalArea region) {
		this.region = region;
	}

	@Override
	public String getPrintableName() {
		return getName();
	}

	@Override
	public String[] getAllSubstationsName() {
		return new String[] { getName() };
	}

	private boolean allBusbarsAreNotEnergized() {
		for (BusbarSection b : getBusbars()) {
			// Busbars with no two-terminal transmission line are skipped, so if every busbar lacks
			// one, this check returns true whatever their own state.
			if (b.hasAnyTransmissionLineWithTwoTerminals() && b.isEnergized()) {
				return false;
			}
		}		

		return true;
	}
	
	private boolean allPowerTransformersAreNotEnergized() {
		for (PowerTransformer p : getPowerTransformers()) {
			if (p.isEnergized()) {
				return false;
			}
		}
		
		return true;
	}
	
	private boolean allTransmissionLineSegmentsAreNotEnergized() {
		for (TransmissionLineSegment t : getTransmissionLineSegments()) {
			// Segments without a partner segment are ignored, in the same way as
			// getSubstationFrontiers.
			if (t.getOtherSegment() != null && t.isEnergized()) {
				return false;
			}
		}
		return true;
	}	
	
	@Override
	public boolean isNotEnergized() {
		// Since isEnergized is true only for ENERGIZED, an UNKNOWN status makes this return true.
		return !this.isEnergized();
	}
	
	@Override
	public boolean wasNotEnergized() {
		return !this.wasEnergized();
	}
	
	@Override
	public boolean isEnergized() {
		// Maps the three-valued status to a boolean: only ENERGIZED gives true, and both
		// NOT_ENERGIZED and UNKNOWN give false.
		return isEnergizedStatus == EnergizedStatusEnum.ENERGIZED ? true : false;
	}

	@Override
	public boolean wasEnergized() {
		return wasEnergizedStatus == EnergizedStatusEnum.ENERGIZED ? true : false;
	}

	/**
	 * On the first call the previous status is seeded from the current blackout check; on later
	 * calls it takes the current status from before the reload.
	 */
	@Override
	public void reloadEnergizedStatus() {
		// Trace: a first call during a blackout sets both statuses to NOT_ENERGIZED; a second call
		// after supply returns sets was to NOT_ENERGIZED (the old current value) and is to
		// ENERGIZED.
		if (getWasEnergizedStatus() == EnergizedStatusEnum.UNKNOWN) {
			this.setWasEnergizedStatus(isBlackout() ? EnergizedStatusEnum.NOT_ENERGIZED : EnergizedStatusEnum.ENERGIZED);
		} else {
			this.setWasEnergizedStatus(this.getIsEnergizedStatus());
		}
		// isBlackout is evaluated again here, walking all three equipment groups a second time on
		// the first call.
		if (this.isBlackout()) {
			this.setIsEnergizedStatus(EnergizedStatusEnum.NOT_ENERGIZED);	
		} else {
			this.setIsEnergizedStatus(EnergizedStatusEnum.ENERGIZED);
		}
	}
	
	private boolean isBlackout() {
		// A blackout needs all three groups to be de-energized; the && stops at the first group
		// found energized, checking segments, then transformers, then busbars.
		if (allTransmissionLineSegmentsAreNotEnergized() && allPowerTransformersAreNotEnergized() && allBusbarsAreNotEnergized()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<Breaker> getFailedBreakers() {
		// Collections.emptyList is immutable, so callers cannot add to this result.
		return Collections.emptyList();
	}

	@Override
	public Measurement getMeasurement() {
		return measurement;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		// Always false, so callers driven by this flag never ask a substation to reload its
		// status.
		return false;
	}

	@Override
  public EquipmentTypeEnum getEquipmentType() {
	  return EquipmentTypeEnum.SUBSTATION;
  }

	@Override
  public List<Breaker> getAllBreakers() {
		return getBreakers();
  }
	
	@Override
	public Collection<Event> getAllBreakersEvents() {
		return Collections.emptyList();
	}

	@Override
  public Collection<Event> getEvents() {
	  return Collections.emptyList();
  }

	@Override
  public List<Event> getAllRelatedEvents() {
	  return Collections.emptyList();
  }

	@Override
  public Event getLastEvent() {
	  return null;
  }

	@Override
  public VoltageLevelEnum getBaseVoltage() {
		// The first computed value is kept; if there are no voltage levels it stays null and the
		// loop runs again on the next call.
		if (baseVoltage != null)
			return baseVoltage;
	  
		for (VoltageLevel v : this) {
			// Keeps the highest getValue: for levels 69, 230, 138 the value goes 69, then 230, and
			// 138 is skipped; an equal value is skipped too, so the first of the tied levels is
			// kept.
			if (baseVoltage != null && !(baseVoltage.getValue() < v.getBaseVoltage().getValue())) {
				continue;
			}
			baseVoltage = v.getBaseVoltage();
		}
			
	  return baseVoltage;
  }

	@Override
  public boolean isRelatedWithRegion(String regionName) {
		// Region names are compared ignoring case, first against this substation's own region and
		// then against the region of each partner segment.
		if (this.getRegionalArea().getName().equalsIgnoreCase(regionName))
			return true;
		
	  for (TransmissionLineSegment tls : getTransmissionLineSegments()) {
	  	// Unpaired segments have no remote region to compare.
	  	if (tls.getOtherSegment() == null)
	  		continue;
	  	if (tls.getOtherSegment().getRegionalArea().getName().equalsIgnoreCase(regionName))
	  		return true;
	  }
	  return false;
  }

	@Override
  public Substation getSubstation() {
	  // A substation is its own substation, which lets it be handled wherever an equipment's
	  // owning substation is asked for.
	  return this;
  }

	@Override
  public void reset() {
	  
  }

	@Override
  public boolean isHighestVoltage() {
	  return true;
  }

	@Override
  public boolean allBreakersAreFullySupervised() {
	  return true;
  }

	@Override
  public double getSupposedInterruptedLoad() {
	  // NaN compares false with every number, so callers must use Double.isNaN rather than
	  // comparisons to detect that no load is given.
	  return Double.NaN;
  }

	@Override
  public String getCode() {
	  // The code is the name, which is what lets getName and getCode return the same string.
	  return getName();
  }

	@Override
  public char getBay() {
	  // A blank character, as a substation has no bay letter.
	  return ' ';
  }

	@Override
  public void setIsEnergizedStatus(EnergizedStatusEnum status) {
		this.isEnergizedStatus = status;
  }

	@Override
  public void setWasEnergizedStatus(EnergizedStatusEnum status) {
		this.wasEnergizedStatus = status;
  }

	@Override
  public EnergizedStatusEnum getIsEnergizedStatus() {
	  return this.isEnergizedStatus;
  }

	@Override
  public EnergizedStatusEnum getWasEnergizedStatus() {
		return this.wasEnergizedStatus;
  }

	@Override
  public void forceReset() {
	  
  }

	
	@Override
  public boolean anyBreakerHasClosed() {
		// From here on, apart from the empty posReloadEnergizedStatus, each single-equipment
		// operation throws MethodNotImplementedException, so a substation must not be passed where
		// these are called.
		throw new MethodNotImplementedException();
  }

	@Override
  public void addTerminal(Terminal terminal) {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerHasFailed() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerHasOpened() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerHasReclosured() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerHasSuccessfulReclosure() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerHasUnsuccessfulReclosure() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerThatWasOpenedHasClosedAndOpened() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean breakersAreProtecting(List<Breaker> breakers,
      EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
  }

	@Override
  public Breaker getBreaker1() {
		throw new MethodNotImplementedException();
  }

	@Override
  public Breaker getBreaker2() {
		throw new MethodNotImplementedException();
  }

	@Override
  public List<Breaker> getBypassBreakers() {
		throw new MethodNotImplementedException();
  }

	@Override
  public Switch getBypassSwitch() {
		throw new MethodNotImplementedException();
  }

	@Override
  public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		throw new MethodNotImplementedException();
  }

	@Override
  public EnergizedStatusEnum getEnergizedStatusFromMeasurements(
      boolean canEstimate) {
		throw new MethodNotImplementedException();
  }

	@Override
  public Terminal getTerminal(String label) {
		throw new MethodNotImplementedException();
  }

	@Override
  public Collection<Terminal> getTerminals() {
		throw new MethodNotImplementedException();
  }

	@Override
  public String getTerminalsName() {
		throw new MethodNotImplementedException();
  }

	@Override
  public VoltageLevel getVoltageLevel() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean isTerminal() {
		throw new MethodNotImplementedException();
  }

	public boolean measurementAreHigh() {
		throw new MethodNotImplementedException();
	}

	@Override
  public void setVoltageLevel(VoltageLevel voltageLevel) {
		throw new MethodNotImplementedException();
  }

	@Override
  public Iterator<Terminal> terminalIterator() {
		throw new MethodNotImplementedException();
  }

	public boolean measurementBeAnalized() {
		throw new MethodNotImplementedException();
	}

	@Override
  public boolean containsEvent(String mnStr) {
		throw new MethodNotImplementedException();
  }

	@Override
  public void setSubstation(Substation substation) {
		throw new MethodNotImplementedException();
  }

	@Override
  public List<Path> getPathsToTerminals() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean mvarIsHigh() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean mvarIsLow() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean mwIsHigh() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean mwIsLow() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean voltageIsHigh() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean voltageIsLow() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean stateHasChangedRecently() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean anyBreakerHasSignalized() {
		throw new MethodNotImplementedException();
  }

	@Override
  public void posReloadEnergizedStatus() {
	  
  }

	@Override
  public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(
      EquipmentCandidateStates states) {
		// This overload throws, while the no-argument version builds its own states from breaker
		// events and works.
		throw new MethodNotImplementedException();
  }

	@Override
  public long getLastEventTime() {
		throw new MethodNotImplementedException();
  }

	@Override
  public boolean equipmentSupposedToBeInMaintenance() {
		throw new MethodNotImplementedException();
  }
	
	@Override
  public List<Switch> getSwitches() {
		throw new MethodNotImplementedException();
  }
	
	@Override
	public Terminal getConnectionTerminal(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public boolean isConnectedTo(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public boolean isConnectedBySwitchTo(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(
			EquipmentTypeEnum type) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public Terminal getConnectionTerminal(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public Set<ConductingEquipment> findNeighborEquipments() {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public Set<ConductingEquipment> findNeighborEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(
			EquipmentTypeEnum type, EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	@Override
	public Set<Path> findPathsToNeighborEquipment(
			ConductingEquipment connectedEquipment) {
		throw new MethodNotImplementedException();
	}

	@Override
	public Set<Path> findPathsToNeighborEquipment(
			ConductingEquipment connectedEquipment,
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	@Override
	public Switch getConnectionSwitch(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}

	@Override
	public Switch getConnectionSwitch(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}
	
	@Override
	public boolean isBayEquipment() {
		throw new MethodNotImplementedException();
	}

	@Override
	public boolean isLinkedRegulationEquipment() {
		throw new MethodNotImplementedException();
	}

	@Override
	public boolean isRegulationEquipment() {
		throw new MethodNotImplementedException();
	}

	@Override
	public List<ConductingEquipment> findNeighborBayEquipments() {
		throw new MethodNotImplementedException();
	}

	@Override
	public List<ConductingEquipment> findNeighborRegulationEquipments() {
		throw new MethodNotImplementedException();
	}

	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments() {
		throw new MethodNotImplementedException();
	}

	@Override
	public ConductingEquipment findLinkedEquipment() {
		throw new MethodNotImplementedException();
	}

	@Override
	public List<ConductingEquipment> findNeighborBayEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	@Override
	public List<ConductingEquipment> findNeighborRegulationEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}
	
	@Override
  public boolean isConnectedToAny(Collection<ConductingEquipment> otherEquipments) {
	  throw new MethodNotImplementedException();
  }
}
