/*
 * Implements one end of a transmission line. The source tag, line name, link flag and paired
 * segment are stored as keyed attributes through the inherited get and set; the busbars, bypass
 * switch and reactor are held in fields. The paired segment drives most of the logic: energized
 * status compares measurements at both ends, switch-change checks look at both terminals, and the
 * protected zone is built from the pair's second busbar. A segment with no pair counts as coming
 * from a consumer and is the only kind that tracks an interrupted load, which setIsEnergizedStatus
 * and getSupposedInterruptedLoad maintain together.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class TransmissionLineSegmentImpl extends ConductingEquipmentImpl implements TransmissionLineSegment {

	private final static String TL_NAME = "tlsName";
	private final static String TL_SOURCE = "tlsSource";
	private final static String TL_LINK = "tlLink";
	private static Logger logger = Logger.getLogger(TransmissionLineSegmentImpl.class);

	private SimpleSwitch bypassSwitch;
	private List<BusbarSection> busbars = new LinkedList<BusbarSection>();
	private TransmissionLine transmissionLine;
	private Reactor reactor;
	private List<ConductingEquipment> relatedEquipments;

	private List<ConductingEquipment> zone2Equipments;
	/**
	 * Load on this segment before the interruption
	 */
	private double loadBeforeInterruption = Double.NaN;
	/**
	 * Absolute value of loadBeforeInterruption, latched when an interruption is first seen. It is
	 * NaN when no interruption is pending.
	 */
	private double interruptedLoad = Double.NaN;
	/**
	 * Simulated time at which the current interruption was first seen. Null means no interruption
	 * is latched.
	 */
	private SmartCalendar interruptionCalendar;

	public TransmissionLineSegmentTypeEnum getSource() {
		return (TransmissionLineSegmentTypeEnum) get(TL_SOURCE);
	}

	public void setSource(TransmissionLineSegmentTypeEnum source) {
		set(TL_SOURCE, source);
	}

	
	public TransmissionLineSegment getOtherSegment() {
		return (TransmissionLineSegment) get("otherSegment");
	}

	public void setOtherSegment(TransmissionLineSegment otherSegment) {
		set("otherSegment", otherSegment);
	}
	
	public String getTransmissionLineName() {
		return (String) get(TL_NAME);
	}

	/**
	 * Looks the line up by name in the topology singleton on first use. If the lookup fails, a
	 * warning is logged, the field stays null and the next call tries again.
	 */
	public TransmissionLine getTransmissionLine() {
		if (transmissionLine == null) {
			try {
				transmissionLine = (TransmissionLine)TopologyManager.getInstance().getTopology().getEquipment(
						getTransmissionLineName());
			} catch (ResourceNotFoundException e) {
				logger.warn("Should not being thrown! TransmissionLineName:" + getTransmissionLineName(), e);
			}
		}
		return transmissionLine;
	}

	public void setTransmissionLineName(String value) {
		set(TL_NAME, value);
	}

	/**
	 * The stored value is unboxed, so setLink must have stored one before this is called.
	 */
	public boolean isLink() {
		return (Boolean) get(TL_LINK);
	}

	public void setLink(boolean link) {
		set(TL_LINK, link);
	}

	public List<BusbarSection> getBusbars() {
		return busbars;
	}

	/**
	 * Busbars are taken by position in the list: index 0 here and index 1 in getBusbar2. Each
	 * returns null when the list is shorter.
	 */
	public BusbarSection getBusbar1() {
		if (busbars.size() < 1) {
			return null;
		} else {
			return busbars.get(0);
		}
	}

	public BusbarSection getBusbar2() {
		if (busbars.size() < 2) {
			return null;
		} else {
			return busbars.get(1);
		}
	}

	public Switch getBypassSwitch() {
		return bypassSwitch;
	}

	public void setBypassSwitch(SimpleSwitch bypassSwitch) {
		this.bypassSwitch = bypassSwitch;
	}

	public void setReactor(Reactor reactor) {
		this.reactor = reactor;
	}

	public Reactor getReactor() {
		return reactor;
	}

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.TRANSMISSIONLINESEGMENT;
	}

	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		TransmissionLineSegment otherSide = getOtherSegment();
		boolean canUseKvOnMe = !Double.isNaN(getMeasurement().getVoltage());
		boolean canUseMwOnMe = !Double.isNaN(getMeasurement().getMw());
		boolean canUseMVarOnMe = !Double.isNaN(getMeasurement().getMvar());
		if (otherSide == null) {
			if (!canUseMwOnMe && !canUseMVarOnMe) {
				return EnergizedStatusEnum.UNKNOWN;
			}
			if (mwIsHigh() || mvarIsHigh()) {
				return EnergizedStatusEnum.ENERGIZED;
			} else if (mwIsLow() && mvarIsLow()) {
				return EnergizedStatusEnum.NOT_ENERGIZED; //Risky
			} else {
				return EnergizedStatusEnum.UNKNOWN;
			}
		} else {
			boolean canUseKvOnOther = !Double.isNaN(otherSide.getMeasurement().getVoltage());
			boolean canUseMwOnOther = !Double.isNaN(otherSide.getMeasurement().getMw());
			if (canUseKvOnMe && voltageIsHigh() && (canUseKvOnOther && !otherSide.voltageIsHigh())) {
				return EnergizedStatusEnum.NOT_ENERGIZED;
			} else if (mvarIsHigh()) {
				return EnergizedStatusEnum.ENERGIZED;	
			}else if (canUseMwOnMe && canUseMwOnOther
					&& ((mwIsHigh() && !otherSide.mwIsHigh()) || (!mwIsHigh() && otherSide.mwIsHigh()))) {
				return EnergizedStatusEnum.UNKNOWN;
			}
			if (mwIsHigh() || mvarIsHigh() || otherSide.mwIsHigh()) {
				return EnergizedStatusEnum.ENERGIZED;
			} else if (mwIsLow() && mvarIsLow()) {
				return EnergizedStatusEnum.NOT_ENERGIZED;//Risky
			} else {
				return EnergizedStatusEnum.UNKNOWN;
			}
		}
	}

	/**
	 * Depends on the owning line's link flag, not on this segment's own.
	 */
	public boolean isTerminal() {
		if (getTransmissionLine().isLink()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}

	
	@Override
	public void setIsEnergizedStatus(EnergizedStatusEnum newIsEnergizedStatus) {
		// Every change to ENERGIZED records the current MW, so the last energized load is still
		// known after a later interruption.
		super.setIsEnergizedStatus(newIsEnergizedStatus);
		if (newIsEnergizedStatus==EnergizedStatusEnum.ENERGIZED){
			loadBeforeInterruption = this.getMeasurement().getMw();
		}
	}
	
	
	
	@Override
	public double getSupposedInterruptedLoad() {
		if (this.getOtherSegment() != null) {
			return Double.NaN;
		}
		if (this.isNotEnergized() && interruptionCalendar == null) {
			interruptedLoad = Math.abs(loadBeforeInterruption);
			interruptionCalendar = CalendarManager.getInstance().getSimulatedTime();
		}
		if (this.isEnergized() && interruptionCalendar != null && this.getMeasurement().mwIncreased()) {
			interruptedLoad = Double.NaN;
			interruptionCalendar = null;
		}
		return interruptedLoad;
	}

	@Override
	protected boolean anySwitchStateChangedInTheLastWindow() {
		if (this.anySwitchStateChangesInTheLastWindowAtTheTerminal()) {
			return true;
		}
		TransmissionLineSegmentImpl otherSegment = (TransmissionLineSegmentImpl) this.getOtherSegment();
		if ((otherSegment != null) && (otherSegment.anySwitchStateChangesInTheLastWindowAtTheTerminal())) {
			return true;
		}
		return false;
	}

	protected boolean anySwitchStateChangesInTheLastWindowAtTheTerminal() {
		return super.anySwitchStateChangedInTheLastWindow();
	}

	/**
	 * Computed once. Without a pair, the result is an immutable empty list, so callers must not
	 * add to it. With a pair, it holds the pair's second busbar and that busbar's transformers and
	 * line segments, minus the pair itself; remove drops only the pair's first occurrence.
	 */
	public List<ConductingEquipment> getEquipmentsInProtectedZone() {
		if (zone2Equipments != null) {
			return zone2Equipments;
		}
		TransmissionLineSegment otherSegment = getOtherSegment();
		if (otherSegment == null) {
			zone2Equipments = Collections.emptyList();
		} else {
			zone2Equipments = new ArrayList<ConductingEquipment>();
			BusbarSection busSection = otherSegment.getBusbar2();
			if (busSection != null) {
				zone2Equipments.add(busSection);
				zone2Equipments.addAll(busSection.getPowerTransformers());
				zone2Equipments.addAll(busSection.getTransmissionLineSegments());
				zone2Equipments.remove(otherSegment);
			}

		}
		return zone2Equipments;
	}

	@Override
	public String getPrintableName() {
		// Uses the owning line's printable name, so both ends of a line print the same.
		return this.getTransmissionLine().getPrintableName();
	}

	/**
	 * Breakers first, then the reactor if there is one; the list is computed once and kept.
	 */
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		if (relatedEquipments == null) {
			relatedEquipments = new LinkedList<ConductingEquipment>();
			relatedEquipments.addAll(this.getAllBreakers());
			if (this.getReactor() != null) {
				relatedEquipments.add(this.getReactor());
			}
		}
		return relatedEquipments;
	}

	@Override
	public boolean isFromConsumer() {
		if (this.getOtherSegment()==null){
			return true;
		}
		return false;
	}
	
	
}
