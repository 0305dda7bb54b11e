/*
 * Implements a busbar section that judges its energized status from its voltage measurement,
 * filling in StateEstimator estimates when the reading is missing or zero. It also judges whether
 * a busbar fault is likely from breaker events. That check runs from
 * almostAllBreakersHaveOpenedOrFailedAtSameSecond to
 * getNumberOfBreakersOpenedOrFailedAtSameSecond, which takes each reachable breaker's latest open
 * or failure event, finds the largest group of events within one second, and compares it with a
 * threshold built from the counts of line and transformer breakers. Reachable breakers come from a
 * breadth-first search of the TopologyManager singleton, so the topology must be loaded first.
 * Line segments, power transformers, related equipment and the two-terminal flag are cached on
 * first use and never rebuilt.
 */
package smart.model.topology;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentTypeException;
import smart.identifier.EquipmentTypeIdentifier;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.StateEstimator;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.visitors.BreakerCatcherVisitor;
import smart.util.SmartCalendar;

@SuppressWarnings("serial")
public class BusbarSectionImpl extends ConductingEquipmentImpl implements BusbarSection {

	/**
	 * Lower bound on the trip threshold returned by
	 * getMinNumberOfBreakersThatShouldOpenInABusbarDefect.
	 */
	private static final int MIN_NUMBER_OF_BREAKER_TO_OPEN = 3;

	/**
	 * The code must match the whole pattern: '0', any digit, 'B', '1'. For example "01B1" matches
	 * but "01B10" does not. The field is not final, and isVisibleLine reads it on each call.
	 */
	public static String CORRECT_BAR_PATTERN = "0\\dB1";

	private static Logger logger = Logger.getLogger(BusbarSection.class);

	private int busNumber;
	private boolean normallyEnergized;
	/**
	 * isSectionedBusbar skips this bus when it looks for other sections.
	 */
	private BusbarSection associatedBus;

	private List<GroundTransformer> groundTransformers = new LinkedList<GroundTransformer>();
	private List<TransmissionLineSegment> transmissionLineSegments;
	private List<PowerTransformer> powerTransformers;
	private List<ConductingEquipment> relatedEquipments;
	/**
	 * Null means not computed yet. It is set on the first call to
	 * hasAnyTransmissionLineWithTwoTerminals.
	 */
	private Boolean hasAnyTransmissionLineWithTwoSegments = null;

	public boolean isNormallyEnergized() {
		return normallyEnergized;
	}

	public void setNormallyEnergized(boolean value) {
		this.normallyEnergized = value;
	}

	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.BUSBARSECTION;
	}

	/**
	 * A null code gives false.
	 */
	public boolean isAuxiliar() {
		if (this.getCode() != null && this.getCode().endsWith("BA"))
			return true;
		return false;
	}

	/**
	 * Estimates the voltage again when the reading is NaN or was itself estimated. If the base
	 * voltage then treats the value as zero, it is replaced by a nonzero, non-NaN estimate and
	 * flagged as estimated. The measurement is changed in place, and the result is whether a
	 * numeric voltage remains.
	 */
	private boolean measurementCanBeAnalized() {
		boolean canUseOnKvMe = !Double.isNaN(this.getMeasurement().getVoltage());
		if (!canUseOnKvMe || getMeasurement().wasEstimatedVoltage()) {
			StateEstimator.estimateVoltage(this);
		}
		if (this.getBaseVoltage().isZero(getMeasurement().getVoltage())) {
			double estimatedKv = StateEstimator.getEstimatedVoltage(this);
			if (estimatedKv != 0.0 && !Double.isNaN(estimatedKv)) {
				this.getMeasurement().setVoltage(estimatedKv);
				this.getMeasurement().markVoltageAsEstimated(true);
			}
		}
		return !Double.isNaN(this.getMeasurement().getVoltage());

	}

	/**
	 * Always runs the estimation pass first. The result is UNKNOWN when no numeric voltage remains
	 * or when the voltage is neither high nor low.
	 */
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		if (!measurementCanBeAnalized()) {
			return EnergizedStatusEnum.UNKNOWN;
		}

		if (voltageIsHigh())
			return EnergizedStatusEnum.ENERGIZED;
		else if (voltageIsLow())
			return EnergizedStatusEnum.NOT_ENERGIZED;
		else
			return EnergizedStatusEnum.UNKNOWN;
	}

    /**
     * With canEstimate false the estimation pass is skipped and the raw measured voltage is
     * classified as it stands.
     */
    public EnergizedStatusEnum getEnergizedStatusFromMeasurements(boolean canEstimate) {
	if (canEstimate && !measurementCanBeAnalized()) {
	    return EnergizedStatusEnum.UNKNOWN;
	}
	
	if (voltageIsHigh())
	    return EnergizedStatusEnum.ENERGIZED;
	else if (voltageIsLow())
	    return EnergizedStatusEnum.NOT_ENERGIZED;
	else
	    return EnergizedStatusEnum.UNKNOWN;
	
    }
	
	public boolean isTerminal() {
		/** Busbar is always a terminal. */
		return true;
	}

	public int getBusNumber() {
		return busNumber;
	}

	public BusbarSection getAssociatedBus() {
		return this.associatedBus;
	}

	public void setAssociatedBus(BusbarSection associatedBus) {
		this.associatedBus = associatedBus;
	}

	public boolean shouldReloadEnergizedStatus() {
		return true;
	}

	/**
	 * Auxiliary busbars never count as tripped.
	 */
	public boolean almostAllBreakersHaveOpenedOrFailedAtSameSecond() {

		if (this.isAuxiliar()) {
			return false;
		}

		if (getNumberOfBreakersOpenedOrFailedAtSameSecond() >= getMinNumberOfBreakersThatShouldOpenInABusbarDefect())
			return true;
		else
			return false;
	}

	/**
	 * Only segments with a remote end are counted. The result is true when at least one exists
	 * and, for every such segment, the local breakers stayed closed while the remote side opened.
	 * Two remote ends that both opened with local sides closed give true; if one local side also
	 * opened, only 1 of 2 counts and the result is false.
	 */
	public boolean remoteTerminalsHaveOpened() {
		int numTerminaisRemotosQueAbriram = 0;
		int numTerminaisRemotosQueDeveriamAbrir = 0;
		for (TransmissionLineSegment terminal : this.getTransmissionLineSegments()) {
			if (terminal.getOtherSegment() != null) {
				numTerminaisRemotosQueDeveriamAbrir++;
				if (!terminal.anyBreakerHasOpened() && terminal.getOtherSegment().anyBreakerHasOpened())
					numTerminaisRemotosQueAbriram++;
			}
		}
		if (numTerminaisRemotosQueAbriram > 0 && numTerminaisRemotosQueAbriram == numTerminaisRemotosQueDeveriamAbrir)
			return true;
		else
			return false;
	}
	
	/**
	 * Breakers come from a breadth-first search from this busbar with fresh candidate states.
	 * Bypass breakers are excluded, and a breaker that protects both a line and a transformer is
	 * counted in both this helper and the transformer helper.
	 */
	private int getNumberOfTransmissionLineBreakers() {
		BreakerCatcherVisitor visitor = TopologyManager.getInstance().getTopology()
				.bfs(this, new BreakerCatcherVisitor(new EquipmentCandidateStates()));

		int numOfTLBreakers = 0;
		for (Breaker breaker : visitor.getBreakers()) {
			if (!breaker.isBypass() && breaker.canProtectAnyTransmissionLine())
				numOfTLBreakers++;
		}
		return numOfTLBreakers;
	}

	private int getNumberOfPowerTransformerBreakers() {
		@SuppressWarnings("unchecked")
		BreakerCatcherVisitor visitor = TopologyManager.getInstance().getTopology()
				.bfs(this, new BreakerCatcherVisitor(new EquipmentCandidateStates()));

		int numOfPTBreakers = 0;
		for (Breaker breaker : visitor.getBreakers()) {
			if (!breaker.isBypass() && breaker.canProtectAnyPowerTransformer())
				numOfPTBreakers++;
		}
		return numOfPTBreakers;
	}

	/**
	 * With no transformer breakers and more than 3 line breakers, every line breaker is required.
	 * Otherwise the threshold is 70% of all breakers rounded up, but never below 3. For example, 4
	 * line and 0 transformer breakers give 4; 3 line and 2 transformer give ceil(3.5) = 4; 2 line
	 * and 1 transformer give ceil(2.1) = 3, which is raised to the floor of 3.
	 */
	protected int getMinNumberOfBreakersThatShouldOpenInABusbarDefect() throws TopologyNotInitializedException {
		int numberOfTransmissionLineBreakers = getNumberOfTransmissionLineBreakers();
		int numberOfPowerTransformerBreakers = getNumberOfPowerTransformerBreakers();
		int numOfBreakers = numberOfTransmissionLineBreakers + numberOfPowerTransformerBreakers;
		int percentageOfBreakers = (int) Math.ceil(numOfBreakers * 0.7);

		if ((numberOfPowerTransformerBreakers == 0) && (numberOfTransmissionLineBreakers > MIN_NUMBER_OF_BREAKER_TO_OPEN)) {
			return numberOfTransmissionLineBreakers;
		}

		if (percentageOfBreakers > MIN_NUMBER_OF_BREAKER_TO_OPEN) {
			return percentageOfBreakers;
		}

		return MIN_NUMBER_OF_BREAKER_TO_OPEN;

	}

	/**
	 * Uses each event's time in turn as the reference and keeps the largest count. Events at 0,
	 * 0.5 s and 1.8 s give groups of 2, 2 and 1, so the result is 2.
	 */
	public int getNumberOfBreakersOpenedOrFailedAtSameSecond() {

		List<Event> eventsToCheck = getEventsToCheckPossibleTrip();

		if (eventsToCheck.isEmpty()) {
			return 0;
		}

		int maxNum = 0;
		for (Event event : eventsToCheck) {
			int num = getNumberOfValidBreakersOpenedOrFailed(eventsToCheck, event.getScadaTime());
			if (num > maxNum)
				maxNum = num;
		}

		return maxNum;
	}

	/**
	 * The absolute time difference is used, so events on either side of the reference count
	 * alike.
	 */
	protected int getNumberOfValidBreakersOpenedOrFailed(List<Event> events, SmartCalendar timeToFind) {
		// The cast holds because the events come from getEventsToCheckPossibleTrip, which collects
		// breaker events only. Bypass breakers are ignored.
		int numOfPTBreaker = 0;
		int numOfTLBreaker = 0;
		for (Event evt : events) {
			long diff = Math.abs(evt.getScadaTime().diff(timeToFind));
			// events within one second of the reference time count as simultaneous
			if (diff <= 1000L) {
				Breaker breaker = (Breaker) evt.getEquipment();
				if (!breaker.isBypass()) {
					if (breaker.canProtectAnyPowerTransformer())
						numOfPTBreaker++;
					if (breaker.canProtectAnyTransmissionLine())
						numOfTLBreaker++;
				}
			}
		}
        
		// A busbar with no transformer breakers counts line breakers only. Otherwise both kinds
		// must appear in the window, or the count is 0.
		if (getNumberOfPowerTransformerBreakers() == 0) {
	            return numOfTLBreaker;		    
		} else {
		    if (numOfPTBreaker > 0 && numOfTLBreaker > 0)
                return numOfPTBreaker + numOfTLBreaker;
            else
                return 0;
		}
		
		
	}

	private List<Event> getEventsToCheckPossibleTrip() {
		@SuppressWarnings("unchecked")
		BreakerCatcherVisitor visitor = TopologyManager.getInstance().getTopology()
				.bfs(this, new BreakerCatcherVisitor(new EquipmentCandidateStates()));

		Set<Breaker> possibleBreakers = visitor.getBreakers();
		List<Event> eventsToCheck = new LinkedList<Event>();

		// for each breaker keep its last open or failure event, unless a later close cancels it
		for (Breaker breaker : possibleBreakers) {

			// The last matching event in list order wins. A CLOSE clears it, and a later OPEN or
			// BREAKER_FAILURE sets it again.
			Event eventToCheck = null;
			for (Event evt : breaker.getEvents()) {
				if (evt.getMnemonic().equals(Mnemonic.BREAKER_FAILURE)) {
					eventToCheck = evt;
					continue;
				}
				if (evt.getMnemonic().equals(Mnemonic.OPEN)) {
					eventToCheck = evt;
					continue;
				}

				if (evt.getMnemonic().equals(Mnemonic.CLOSE)) {
					eventToCheck = null;
				}
			}

			if (eventToCheck != null)
				eventsToCheck.add(eventToCheck);
		}
		return eventsToCheck;
	}

	public List<GroundTransformer> getGroundTransformers() {
		return groundTransformers;
	}

	/**
	 * True when any event of any attached ground transformer has a trip mnemonic.
	 */
	public boolean anyGroundTransformerHasTriped() {
		for (GroundTransformer gt : getGroundTransformers()) {
			for (Event evt : gt.getEvents()) {
				if (evt.getMnemonic().isTrip())
					return true;
			}
		}
		return false;
	}

	/**
	 * The sequence is derived from the name by a new identifier on every call.
	 */
	public String getBusbarSequence() throws EquipmentTypeException {
		EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier();
		return identifier.getEquipmentSequence(this.getName());
	}

	/**
	 * Built once from the line segments that this busbar's breakers may protect, without
	 * duplicates.
	 */
	public List<TransmissionLineSegment> getTransmissionLineSegments() {
		if (transmissionLineSegments == null) {
			transmissionLineSegments = new LinkedList<TransmissionLineSegment>();
			for (Breaker breaker : this.getBreakers()) {
				for (ConductingEquipment protectedEquip : breaker.getPossibleProtectedEquipments()) {
					if (protectedEquip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
							&& !transmissionLineSegments.contains(protectedEquip)) {
						transmissionLineSegments.add((TransmissionLineSegment) protectedEquip);
					}
				}
			}
		}
		return transmissionLineSegments;
	}

	/**
	 * Collects the power transformer of each transformer winding in this busbar's voltage level.
	 */
	public List<PowerTransformer> getPowerTransformers() {
		if (powerTransformers == null) {
			powerTransformers = new LinkedList<PowerTransformer>();
			for (ConductingEquipment equip : this.getVoltageLevel().getContainedResources()) {
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
					TransformerWinding transformerWinding = (TransformerWinding) equip;
					powerTransformers.add(transformerWinding.getPowerTransformer());
				}
			}
		}
		return powerTransformers;
	}

	/**
	 * True when any line segment has an other segment.
	 */
	public boolean hasAnyTransmissionLineWithTwoTerminals() {
		if (hasAnyTransmissionLineWithTwoSegments == null) {
			hasAnyTransmissionLineWithTwoSegments = false;
			for (TransmissionLineSegment tls : getTransmissionLineSegments()) {
				if (tls.getOtherSegment() != null) {
					hasAnyTransmissionLineWithTwoSegments = true;
				}
			}
		}
		return hasAnyTransmissionLineWithTwoSegments;

	}

	/**
	 * Cached list of all breakers followed by the ground transformers.
	 */
	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		if (relatedEquipments == null) {
			relatedEquipments = new LinkedList<ConductingEquipment>();
			relatedEquipments.addAll(getAllBreakers());
			relatedEquipments.addAll(getGroundTransformers());
		}
		return relatedEquipments;
	}

	/**
	 * A manual-input event marks the voltage measurement invalid before the event is stored.
	 */
	@Override
	public void addEvent(Event event) {
		if (Mnemonic.PAS_FROMMANUALINPUT.equals(event.getMnemonic())) {
			this.getMeasurement().setValid(false);
			logger.info(new StringBuilder("Voltage is not valid for:").append(this).toString());
		}
		super.addEvent(event);
	}
	
	@Override
	public boolean isVisibleLine() {
		return matchesCodePattern(this.getCode());
	}

	private boolean matchesCodePattern(String name) {
		// The pattern is compiled on every call from the current value of CORRECT_BAR_PATTERN.
		Pattern equipmentNamePattern = Pattern.compile(CORRECT_BAR_PATTERN);
		Matcher m = equipmentNamePattern.matcher(name);
		return m.matches();
	}

	/**
	 * True when another section of the same voltage level, other than the associated bus, shares
	 * this busbar's sequence.
	 */
	@Override
	public boolean isSectionedBusbar() {
		for (BusbarSection section : getVoltageLevel().getBusbarSections()) {
			if ((section != getAssociatedBus()) && isSectionOfBusbar(section))
				return true;
		}
		return false;
	}

	/**
	 * Comparing a section with itself gives false. An identifier exception on either name also
	 * gives false.
	 */
	@Override
	public boolean isSectionOfBusbar(BusbarSection otherSection) {

		try {
			if (otherSection != this && this.getBusbarSequence().equals(otherSection.getBusbarSequence()))
				return true;
			else
				return false;
		} catch (EquipmentTypeException e) {
			return false;
		}
	}

	@Override
	public List<ConductingEquipment> getAssociatedEquipments() {
		return getAssociatedEquipments(null);

	}

	/**
	 * Delegates to findNeighborBayEquipments. The no-argument form passes null states.
	 */
	@Override
	public List<ConductingEquipment> getAssociatedEquipments(EquipmentCandidateStates customStates) {
		return findNeighborBayEquipments(customStates);
	}

}
