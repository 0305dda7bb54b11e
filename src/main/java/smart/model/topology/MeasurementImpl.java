/*
 * Keeps the latest voltage, MW, MVAr and ampere readings of a measurement point, plus a history of
 * MW and MVAr values stamped with simulated time. Each setMw or setMvar call appends to its
 * history and then drops entries older than the configured expiry window, so the increase,
 * decrease, sudden-decrease and maximum queries only see that window. Voltage carries an estimated
 * flag, and a differing voltage marks an invalid measurement valid again.
 */
package smart.model.topology;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class MeasurementImpl extends IdentifiedObjectImpl implements Measurement{

	/**
	 * Smallest change in magnitude between two consecutive history entries that counts as a rise
	 * or a drop.
	 */
	private static final double MINIMUM_DIFF = 0.5;

	/**
	 * Value paired with its simulated timestamp; addToHistory fills both fields directly.
	 */
	public class MeasurementHistoryElement implements Comparable<MeasurementHistoryElement>{
		
		@Override
		public String toString() {
			return new StringBuilder("[").append(time).append(";").append(value).append("]").toString();
		}

		private double value;
		
		private SmartCalendar time;
		
		public double getValue() {
			return value;
		}
		
		public SmartCalendar getTime() {
			return time;
		}

		/**
		 * Orders by absolute value with NaN below everything, so Collections.max picks the largest
		 * magnitude whatever its sign, e.g. -50 ranks above 30.
		 */
		public int compareTo(MeasurementHistoryElement o) {
			double myValue = Double.isNaN(value) ? Double.NEGATIVE_INFINITY 
										  : Math.abs(value);
			double otherValue = Double.isNaN(o.value) ? Double.NEGATIVE_INFINITY 
												      : Math.abs(o.value); 
			return Double.compare(myValue, otherValue);
		}
	}

	protected MeasurementImpl() {}

	private boolean wasEstimatedVoltage = false;

	private boolean isValid = true;
	
	private LinkedList<MeasurementHistoryElement> mvarHistory = new LinkedList<MeasurementHistoryElement>();

	private LinkedList<MeasurementHistoryElement> mwHistory = new LinkedList<MeasurementHistoryElement>();

	/**
	 * Every reading starts as NaN until a value is set.
	 */
	private double voltage = Double.NaN;

	private double mvar = Double.NaN;

	private double mw = Double.NaN;

	private double amp = Double.NaN;

	/**
	 * The property values are multiplied by 1000 before being compared with SmartCalendar.diff
	 * results in historyCleanup and suddenlyDecreased.
	 */
	public static int MAX_TIME_TO_EXPIRE_PAS_HISTORY = SmartModelProperties.getMaxTimeToExpirePasHistory() * 1000;

	private static final int SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE = SmartModelProperties.getSecondsOldToConsiderSuddenDecrease() * 1000; 

	private static final int MW_MIN_BEFORE_SUDDEN_DECREASE = SmartModelProperties.getMwMinBeforeSuddenDecrease();

	private static final int MW_MAX_AFTER_SUDDEN_DECREASE = SmartModelProperties.getMwMaxAfterSuddenDecrease();

	private static final String MVAR = "mvar";
	private static final String MW = "mw";
	private static final String VOLTAGE = "voltage";
	private static final String TAP = "tap";
	private static final String AMP = "amp";

	public double getMvar() {
		return mvar;
	}

	public double getMw() {
		return mw;
	}

	public double getVoltage() {
		return voltage;
	}

	public double getAmper() {
		return amp;
	}


	public void setMw(double mw) {
		this.mw = mw;
		set(MW, mw);
		addToHistory(mwHistory, mw);
	}

	public void setMvar(double mvar) {
		this.mvar = mvar;
		set(MVAR, mvar);
		addToHistory(mvarHistory, mvar);
	}

	public void setAmper(double value) {
		this.amp = value;
		set(AMP, value);
	}

	/**
	 * Stamps the entry with the simulated clock rather than wall time and appends at the tail, so
	 * each list stays in insertion order before pruning.
	 */
	private void addToHistory(LinkedList<MeasurementHistoryElement> history, double value){
	    MeasurementHistoryElement elem = new MeasurementHistoryElement();
	    elem.time = CalendarManager.getInstance().getSimulatedTime();
		elem.value= value;
		history.addLast(elem);
		historyCleanup(history);
	}
	
	private void historyCleanup(LinkedList<MeasurementHistoryElement> history){
	    SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		for(Iterator<MeasurementHistoryElement> it = history.listIterator(); it.hasNext();) {
 			// Scans the whole list and removes every entry whose diff from now exceeds the expiry
 			// limit, not only entries at the head.
 			if (it.next().time.diff(now) > MAX_TIME_TO_EXPIRE_PAS_HISTORY )
		    	it.remove();
		}
	}

	public void setVoltage(double voltage) {
		// NaN != NaN is true, so setting NaN on an invalid measurement that already holds NaN
		// still marks it valid.
		if(!isValid() && voltage!=this.voltage)
			setValid(true);

		this.voltage = voltage;
		this.set(VOLTAGE, voltage);
		// A direct reading clears the estimated flag, so markVoltageAsEstimated has to be called
		// after setVoltage to keep it set.
		this.wasEstimatedVoltage = false;
	}

	public double getTapPosition() {
		return (Double) get(TAP);
	}

	public void setTapPosition(double tap) {
		this.set(TAP, tap);
	}
	public boolean wasEstimatedVoltage(){
		return wasEstimatedVoltage;
	}
	
	public void markVoltageAsEstimated(boolean value){
		wasEstimatedVoltage = value;
	}

	public boolean mvarDecreased() {
		return detectDecrease(mvarHistory);
	}

	public boolean mwDecreased() {
		return detectDecrease(mwHistory);
	}

	public boolean mvarIncreased() {
		return detectIncrease(mvarHistory);
	}

	public boolean mwIncreased() {
		return detectIncrease(mwHistory);
	}
	
	/**
	 * Walks consecutive pairs from oldest to newest and returns true at the first magnitude drop
	 * of at least MINIMUM_DIFF; e.g. 10.0 followed by -9.4 gives 0.6 and returns true. A pair
	 * involving NaN never triggers, because the difference is NaN.
	 */
	private boolean detectDecrease(LinkedList<MeasurementHistoryElement> history){
		if(history.size() < 2)
			return false;
		
		Iterator<MeasurementHistoryElement> it = history.iterator();
		MeasurementHistoryElement last = it.next();
		while(it.hasNext()){
			MeasurementHistoryElement current = it.next();
			if(Math.abs(last.value)-Math.abs(current.value)>=MINIMUM_DIFF){
				return true;
			}
			last = current;
		}
		return false;
	}
	
	/**
	 * Same walk as detectDecrease with the subtraction reversed.
	 */
	private boolean detectIncrease(LinkedList<MeasurementHistoryElement> history){
		if(history.size() < 2)
			return false;
		
		Iterator<MeasurementHistoryElement> it = history.iterator();
		MeasurementHistoryElement last = it.next();
		while(it.hasNext()){
			MeasurementHistoryElement current = it.next();
			if(Math.abs(current.value)-Math.abs(last.value)>=MINIMUM_DIFF){
				return true;
			}
			last = current;
		}
		return false;
	}

	public boolean mwSuddenlyDecreased() {
		return suddenlyDecreased(mwHistory);
	}

    public boolean mvarSuddenlyDecreased() {
		return suddenlyDecreased(mvarHistory);
	}

	/**
	 * Keeps the non-NaN values younger than the sudden-decrease window and needs at least two of
	 * them. Returns true when the window's largest value reached the before-threshold and its
	 * newest value is at or below the after-threshold; with thresholds 100 and 5, the values 120,
	 * 118, 3 qualify. Unlike detectDecrease, the maximum is taken over signed values.
	 */
	private boolean suddenlyDecreased(LinkedList<MeasurementHistoryElement> history) {
		LinkedList<Double> selected = new LinkedList<Double>();
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		for(MeasurementHistoryElement e : history){
			if(e.time.diff(now) < SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE && !Double.isNaN(e.value))
				selected.add(e.value);
		}

		if(selected.size() < 2)
			return false;

		double maiorMwDaJanela    = Collections.max(selected);
		double ultimoMwDaJanela   = selected.getLast();

		if( (maiorMwDaJanela >= MW_MIN_BEFORE_SUDDEN_DECREASE) && 
		    (ultimoMwDaJanela <= MW_MAX_AFTER_SUDDEN_DECREASE) )
			return true;

		return false;
	}

	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("mvar:"); builder.append(this.getMvar());
		builder.append(", mw:");   builder.append(this.getMw());
		builder.append(", kv:");   builder.append(wasEstimatedVoltage ? "~" : ""); builder.append(this.getVoltage());
		return builder.toString();
	}

	/**
	 * Returns the live list, so changes made by callers affect the trend queries.
	 */
	public List<MeasurementHistoryElement> getMvarHistory() {
		return mvarHistory;
	}
	
	public List<MeasurementHistoryElement> getMwHistory() {
		return mwHistory;
	}

	public double getMaximumMw() {
		if (getMwHistory().isEmpty())
			return Double.NaN;
		
		// A history holding only NaN yields NaN, because NaN ranks lowest but is still the maximum
		// returned.
		return Math.abs(Collections.max(getMwHistory()).value);
	}

	@Override
	public void reset() {
		// After the clears, the setMw and setMvar calls below each append one NaN entry to their
		// history, and setVoltage clears the estimated flag and revalidates an invalid
		// measurement.
		mwHistory.clear();
		mvarHistory.clear();
		setVoltage(Double.NaN);
		setMw(Double.NaN);
		setMvar(Double.NaN);
		setAmper(Double.NaN);
	}

	@Override
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	@Override
	public boolean isValid() {
		return isValid;
	}
}
