/*
 * Builds a power transformer from its windings, held as the container's contained resources, and
 * derives every transformer-level answer from them. Energized checks count windings, the voltage
 * level comes from the highest base voltage, and primary, secondary and tertiary windings come
 * from a copy sorted by descending base voltage. Breaker, busbar and equipment lists are
 * concatenations of the per-winding lists. Voltage level, compensator breakers, busbars, related
 * equipments and windings found by voltage are cached on first request, and nothing in this class
 * resets them. So windings should be in place before those getters run.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Mnemonic;

/**
 * Entity Bean to hold Aggregate Power Transformers
 */
public class PowerTransformerImpl extends AbstractEquipmentContainer<TransformerWinding>  implements PowerTransformer {

	/**
	 * Lazy caches: null means not yet computed; once filled, later calls return the stored value
	 * even if the windings change.
	 */
	private VoltageLevel voltageLevel = null;
	private List<Breaker> staticCompensatorBreakers = null;
	private List<BusbarSection> busbars = null;
	private List<ConductingEquipment> relatedEquipments = null;
	private boolean isElevator = false;
	
	/**
	 * Holds only successful lookups, so a voltage with no matching winding is searched again on
	 * every call.
	 */
	private Map<VoltageLevelEnum, TransformerWinding> transformerWindMap = new HashMap<VoltageLevelEnum, TransformerWinding>();
	
	public TransformerWinding get13kVTransformerWinding() {
		return getWinding(VoltageLevelEnum.KV_13);
	}
	
	public TransformerWinding get69kVTransformerWinding() {
		return getWinding(VoltageLevelEnum.KV_69);
	}
	
	public TransformerWinding get138kVTransformerWinding() {
		return getWinding(VoltageLevelEnum.KV_138);
	}
	
	public TransformerWinding get230kVTransformerWinding() {
		return getWinding(VoltageLevelEnum.KV_230);
	}
	
	public TransformerWinding get500kVTransformerWinding() {
		return getWinding(VoltageLevelEnum.KV_500);
	}
	
	/**
	 * Returns the first winding whose voltage level's base voltage is the given enum constant,
	 * compared by identity, and caches it; returns null when none matches.
	 */
	private TransformerWinding getWinding(VoltageLevelEnum voltageLevelEnum) {
		TransformerWinding cachedTransfWind = transformerWindMap.get(voltageLevelEnum);
		if (cachedTransfWind != null) {
			return cachedTransfWind;
		}
		for(TransformerWinding winding : getWindings()) {
			if (winding.getVoltageLevel().getBaseVoltage() == voltageLevelEnum ) {
				transformerWindMap.put(voltageLevelEnum, winding);
				return winding;
			}
		}
		return null;	
	}
	
	/**
	 * Needs a winding that was energized before and is not now; returns false when there are no
	 * windings.
	 */
	public boolean anyWidingHasBeenDesenergized() {
		for(TransformerWinding twind : getWindings()) {
			if (twind.wasEnergized() && twind.isNotEnergized()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty list returns false rather than a vacuous true; otherwise every breaker must have
	 * opened in its history or carry a breaker-failure event.
	 */
	public boolean staticCompensatorsBreakersOpenedOrFailed() {
		if (getStaticCompensatorBreakers().isEmpty()){
			return false;
		}
		for(Breaker b: getStaticCompensatorBreakers()){
			if (!(b.getStateHistory().hasOpened() || b.containsEvent(Mnemonic.BREAKER_FAILURE.getScadaCode()))){
				return false;
			}
		}
		return true;		
	}
	
	public List<Breaker> getStaticCompensatorBreakers()  {
		if (staticCompensatorBreakers != null) {
			return staticCompensatorBreakers;
		}
		
		// Only windings that have a static compensator breaker contribute, one breaker each.
		staticCompensatorBreakers = new LinkedList<Breaker>();
		for(TransformerWinding twind : getWindings()) {
			if (twind.getStaticCompensatorBreaker() != null) {
				staticCompensatorBreakers.add(twind.getStaticCompensatorBreaker());
			}
		}
		return staticCompensatorBreakers;		
	}
	
	public EquipmentTypeEnum getEquipmentType(){
		return EquipmentTypeEnum.POWERTRANSFORMER;
	}

	public Collection<TransformerWinding> getWindings() {
		return getContainedResources();
	}
	
	/**
	 * The order of checks decides ties. Low voltage with either flow low wins over a high flow:
	 * voltage 0, MW 100, MVAR 0 gives NOT_ENERGIZED. With voltage NaN that check is skipped and
	 * the high MW gives ENERGIZED.
	 */
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		if  ((Double.isNaN(getMeasurement().getMw()) && 
			 (Double.isNaN(getMeasurement().getMvar())))) {
			return EnergizedStatusEnum.UNKNOWN;
		}
		if ((!Double.isNaN(getMeasurement().getVoltage())) && voltageIsLow() && (mwIsLow() || mvarIsLow())) {
			return EnergizedStatusEnum.NOT_ENERGIZED;
		}	
		if (mwIsHigh() || mvarIsHigh()) {
			return EnergizedStatusEnum.ENERGIZED;
		}
		if (mwIsLow() && mvarIsLow()) {
			return EnergizedStatusEnum.NOT_ENERGIZED;
		}
		return EnergizedStatusEnum.UNKNOWN;
	}
	
	/**
	 * Keeps the voltage level of the winding with the largest base voltage value; with no windings
	 * it stays null and is recomputed on the next call.
	 */
	public VoltageLevel getVoltageLevel() {
		if (voltageLevel != null) {
			return voltageLevel;
		}
		for(TransformerWinding tw : getWindings()) {
			if (voltageLevel == null || voltageLevel.getBaseVoltage().getValue() < tw.getBaseVoltage().getValue()) {
				voltageLevel = tw.getVoltageLevel();
			}				
		}
		return voltageLevel;		
	}
	
	public List<BusbarSection> getBusbarSections() {
		if (busbars != null) {
			return busbars;
		}
		// Plain concatenation, so a busbar reached from two windings appears twice.
		busbars = new LinkedList<BusbarSection>();
		for (TransformerWinding tw : getWindings()) {
			busbars.addAll(tw.getBusbars());
		}
		return busbars;
	}
	
	/**
	 * Takes the bypass switch of the first winding in iteration order that has one.
	 */
	public Switch getBypassSwitch() {
		for(TransformerWinding tw : getWindings()) {
			if (tw.getBypassSwitch() != null) {
				return tw.getBypassSwitch();
			}
		}
		return null;
	}
	
	/**
	 * Taken from whichever winding iteration yields first; null when there are no windings.
	 */
	public Substation getSubstation() {
		for(TransformerWinding tw : getWindings()) {
			return tw.getSubstation();
		}
		return null;
	}	
	
	public RegionalArea getRegionalArea() {
		for(TransformerWinding tw : getWindings()) {
			return tw.getRegionalArea();
		}
		return null;
	}
	
	
	/**
	 * Needs at least two energized windings: three windings with one energized gives false.
	 */
	public boolean isEnergized() {
		int numberOfWindingsEnergized = 0;
		for(TransformerWinding twind : getWindings()) {
			if (twind.isEnergized()) {
				numberOfWindingsEnergized++;
			}	
		}
		if (numberOfWindingsEnergized >= 2) {
			return true;
		}
		return false;
	}
	
	public boolean wasEnergized() {
		int numberOfWindingsEnergized = 0;
		for(TransformerWinding twind : getWindings()) {
			if (twind.wasEnergized()) {
				numberOfWindingsEnergized++;
			}	
		}
		if (numberOfWindingsEnergized >= 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Also true when there are no windings.
	 */
	public boolean allWindingsAreNotEnergized() {
		for(TransformerWinding twind : getWindings()) {
			if (twind.isEnergized()) {
				return false;
			}	
		}
		return true;
	}
	
	public boolean allWindingsWereNotEnergized() {
		for(TransformerWinding twind : getWindings()) {
			if (twind.wasEnergized()) {
				return false;
			}	
		}
		return true;
	}
	
	public boolean anyPrimaryWindingBreakerHasFailed() {
		return getPrimaryWinding().anyBreakerHasFailed();
	}
	
	public boolean anySecondaryWindingBreakerHasFailed() {
		return getSecondaryWinding().anyBreakerHasFailed();
	}

	public boolean anyTertiaryWindingBreakerHasFailed() {
		return getTertiaryWinding().anyBreakerHasFailed();
	}
	
	/**
	 * Index 0 of the descending sort is the highest-voltage winding: windings at 230, 69 and 13 kV
	 * give primary 230, secondary 69, tertiary 13.
	 */
	public TransformerWinding getPrimaryWinding() {
		List<TransformerWinding> windings = getWindingsSortedByVoltage();	
		return windings.size() > 0 ? windings.get(0) : null;					
	}
	
	public TransformerWinding getSecondaryWinding() {
		List<TransformerWinding> windings = getWindingsSortedByVoltage();	
		return windings.size() > 1 ? windings.get(1) : null;		
	}

	public TransformerWinding getTertiaryWinding() {
		List<TransformerWinding> windings = getWindingsSortedByVoltage();	
		return windings.size() > 2 ? windings.get(2) : null;		
	}	
	
	/**
	 * Sorts a fresh copy on each call, so the contained collection keeps its order; the comparator
	 * subtracts w1 from w2 to get descending order.
	 */
	private List<TransformerWinding> getWindingsSortedByVoltage() {
		List<TransformerWinding> windings =  new LinkedList<TransformerWinding>(getWindings());
		Collections.sort(windings, new Comparator<TransformerWinding>() {
			public int compare(TransformerWinding w1, TransformerWinding w2) {
				return  (int) (w2.getVoltageLevel().getBaseVoltage().getValue() - w1.getVoltageLevel().getBaseVoltage().getValue());		
			}
		});					
		return windings;		
	}
	
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

	/**
	 * Builds a new list on every call, keeping duplicates across windings.
	 */
	public List<Breaker> getAllBreakers() {
		List<Breaker> breakersList = new LinkedList<Breaker>();
		for(TransformerWinding tw : getWindings()) {
			breakersList.addAll(tw.getAllBreakers());
		}
		return breakersList;
	}
	
	public List<Breaker> getFailedBreakers() {
		List<Breaker> failedBreakers = new LinkedList<Breaker>();
		for(TransformerWinding tw : getWindings()) {
			failedBreakers.addAll(tw.getFailedBreakers());
		}
		return failedBreakers;		
	}	
	
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states) {
		// The set collapses equipment reached through more than one winding.
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		for (TransformerWinding tw : getWindings()) {			
			connectedEquips.addAll(tw.getConnectedEquipmentsBeforeLatestEvents(states));			
		}		
		return connectedEquips;		
	}
	
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		// Cached with the compensator breakers first, then the windings.
		if (relatedEquipments == null) {
			relatedEquipments = new LinkedList<ConductingEquipment>();
			relatedEquipments.addAll(getStaticCompensatorBreakers());
			relatedEquipments.addAll(getWindings());
		}
		
		return relatedEquipments;
	}
	
	
	public boolean isElevator() {
		return isElevator;
	}

	public void setIsElevator(boolean isElevator) {
		this.isElevator = isElevator;
	}
	
	/**
	 * True as soon as any one winding is flagged for maintenance.
	 */
	public boolean equipmentSupposedToBeInMaintenance() {
		for (TransformerWinding tw : getWindings()) {			
			if (tw.equipmentSupposedToBeInMaintenance()){
				return true;
			}
		}
		return false;
	}	
}
