/*
 * Models a switch whose open state is kept both in a field and in the property store under "open",
 * with type and normal-open kept as properties. addEvent passes each event to a SwitchStateHistory
 * and marks the switch supervised on OPEN or CLOSE. It then flips the open state on telemetered or
 * manual-input open/close mnemonics and finally stores the event in the parent's list. The class
 * also stores open flags and times of the last PDS, SDE and ALR events, and a time more than one
 * hour away from simulated time reads as null.
 */
package smart.model.topology;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Abstract class for all Switches 
 */

public abstract class AbstractSwitch extends ConductingEquipmentImpl implements Switch {

	private static final String OPEN = "open";
	private static final String NORMAL_OPEN = "normalOpen";
	private static final String SWITCH_TYPE = "stype";
	/**
	 * The history is built with this switch as its owner.
	 */
	private SwitchStateHistory history = new SwitchStateHistory(this);
	private boolean supervised = false;
	private Terminal terminal1;
	private Terminal terminal2;
	/**
	 * isOpen reads this field, not the property; setOpen keeps the two in step.
	 */
	private boolean open; // Open status flag

	private static final String IS_OPEN_LASTED_PDS_EVENT = "IS_OPEN_LASTED_PDS_EVENT";
	private static final String TIME_LASTED_PDS_EVENT = "TIME_LASTED_PDS_EVENT";

	private static final String IS_OPEN_LASTED_SDE_EVENT = "IS_OPEN_LASTED_SDE_EVENT";
	private static final String TIME_LASTED_SDE_EVENT = "TIME_LASTED_SDE_EVENT";
	
	private static final String IS_OPEN_LASTED_ALR_EVENT = "IS_OPEN_LASTED_ALR_EVENT";
	private static final String TIME_LASTED_ALR_EVENT = "TIME_LASTED_ALR_EVENT";

	/**
	 * Constructor. Starts closed, not normally open and of normal type.
	 */
	public AbstractSwitch() {
		set(OPEN, false);
		set(NORMAL_OPEN, false);
		set(SWITCH_TYPE, SwitchTypeEnum.NORMAL);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNormalOpen() {
		return (Boolean) get(NORMAL_OPEN);
	}

	/** {@inheritDoc} */
	@Override
	public void setNormalOpen(boolean normalOpen) {
		set(NORMAL_OPEN, normalOpen);
		// Setting normal-open also sets the current state, so a switch marked normally open starts
		// open.
		setOpen(normalOpen);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isOpen() {
		return open;
	}

	/** {@inheritDoc} */
	@Override
	public void setOpen(boolean open) {
		this.open = open;
		set(OPEN, open);
	}

	/**
	 * Sets the type of this switch.
	 * 
	 * @param type
	 *            type
	 */
	public void setType(SwitchTypeEnum type) {
		set(SWITCH_TYPE, type);
	}

	@Override
	public SwitchTypeEnum getType() {
		return (SwitchTypeEnum) get(SWITCH_TYPE);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isBypass() {
		// It is a fuse. Consider it a bypass
		if (get(SWITCH_TYPE).equals(SwitchTypeEnum.BYPASS) || isFuse()) {
			return true;
		}

		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isGround() {
		return get(SWITCH_TYPE).equals(SwitchTypeEnum.GROUND);
	}

	public boolean isFuse() {
		return get(SWITCH_TYPE).equals(SwitchTypeEnum.FUSE);
	}

	/** {@inheritDoc} */
	@Override
	public Terminal getTerminal1() {
		return this.terminal1;
	}

	/** {@inheritDoc} */
	@Override
	public Terminal getTerminal2() {
		return this.terminal2;
	}

	/** {@inheritDoc} */
	@Override
	public void addEvent(Event event) {
		history.processEvent(event);

		// Manual-input mnemonics change the state but do not mark the switch supervised.
		if (Mnemonic.OPEN.equals(event.getMnemonic()) || Mnemonic.CLOSE.equals(event.getMnemonic())) {
			setSupervised(true);
		}

		// Each branch acts only when the state would change; for example, OPEN on a switch that is
		// already open leaves it as it is.
		if (Mnemonic.OPEN.equals(event.getMnemonic()) && !isOpen()) {
			setOpen(true);
		} else if (Mnemonic.CLOSE.equals(event.getMnemonic()) && isOpen()) {
			setOpen(false);
		} else if (Mnemonic.OPEN_FROMMANUALINPUT.equals(event.getMnemonic()) && !isOpen()) {
			setOpen(true);
		} else if (Mnemonic.CLOSE_FROMMANUALINPUT.equals(event.getMnemonic()) && isOpen()) {
			setOpen(false);
		}
		// The event is stored after the state update, so getLastEvent returns this event.
		super.addEvent(event);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCentral() {
		return get(SWITCH_TYPE).equals(SwitchTypeEnum.CENTRAL);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNormal() {
		return get(SWITCH_TYPE).equals(SwitchTypeEnum.NORMAL);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSupervised() {
		return supervised;
	}

	/** {@inheritDoc} */
	@Override
	public void setSupervised(boolean supervised) {
		this.supervised = supervised;
	}

	/** {@inheritDoc} */
	@Override
	public SwitchStateHistory getStateHistory() {
		return history;
	}

	@Override
	public void reset() {
		// The parent removes lapsed events first, then the state history is reset.
		super.reset();
		history.reset();
	}

	@Override
	public void forceReset() {
		super.forceReset();
		// super.forceReset clears the events and calls reset, which runs this class's reset, so
		// history.reset has already run. This call runs it again before the history's forceReset.
		reset();
		history.forceReset();
	}
	

	/**{@inheritDoc}}*/
	@Override
	public Boolean isOpenInLastedPdsEvent() {
		// Returns null until a value has been set.
		return (Boolean) get(IS_OPEN_LASTED_PDS_EVENT);
	}
	
	/**{@inheritDoc}}*/
	@Override
	public void setOpenInLastedPdsEvent(Boolean isOpen) {
		set(IS_OPEN_LASTED_PDS_EVENT, isOpen);
	}

	/**{@inheritDoc}}*/
	@Override
	public Boolean isOpenInLastedSdeEvent() {
		return (Boolean) get(IS_OPEN_LASTED_SDE_EVENT);
	}
	
	/**{@inheritDoc}}*/
	@Override
	public void setOpenInLastedSdeEvent(Boolean isOpen) {
		set(IS_OPEN_LASTED_SDE_EVENT, isOpen);
	}

	/**{@inheritDoc}}*/
	@Override
	public Boolean isOpenInLastedAlrEvent() {
		return (Boolean) get(IS_OPEN_LASTED_ALR_EVENT);
	}

	/**{@inheritDoc}}*/
	@Override
	public void setOpenInLastedAlrEvent(Boolean isOpen) {
		set(IS_OPEN_LASTED_ALR_EVENT, isOpen);
	}

	/**{@inheritDoc}}*/
	@Override
	public Long getTimeLastedPdsEvent() {
		return getTimeProperty(TIME_LASTED_PDS_EVENT);
	}
	
	/**{@inheritDoc}}*/
	@Override
	public void setTimeLastedPdsEvent(Long time) {
		set(TIME_LASTED_PDS_EVENT, time);
	}

	/**{@inheritDoc}}*/
	@Override
	public Long getTimeLastedSdeEvent() {
		return getTimeProperty(TIME_LASTED_SDE_EVENT);
	}
	
	/**{@inheritDoc}}*/
	@Override
	public void setTimeLastedSdeEvent(Long time) {
		set(TIME_LASTED_SDE_EVENT, time);
	}

	/**{@inheritDoc}}*/
	@Override
	public Long getTimeLastedAlrEvent() {
		return getTimeProperty(TIME_LASTED_ALR_EVENT);
	}

	/**{@inheritDoc}}*/
	@Override
	public void setTimeLastedAlrEvent(Long time) {
		set(TIME_LASTED_ALR_EVENT, time);
	}

	// Returns the stored time, or null when missing or older than one hour of simulated time
	private Long getTimeProperty(String property) {
		Long time = (Long) get(property);
		if (time == null) {
			return null;
		}
		
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		
		// 60*60*1000L is one hour, 3,600,000 ms. For example, a difference of 5,400,000 ms is
		// larger than that and gives null.
		if (now.diff(new SmartCalendar(time.longValue())) > 60*60*1000L) {
			return null;
		} 
		
		return time;
		
	}
	
}
