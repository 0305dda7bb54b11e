/*
 * Keeps a per-switch record of open and close events and of control requests, then classifies that
 * sequence as a successful or unsuccessful reclosure, or answers whether the switch was open at a
 * given time. processEvent appends a character to two strings for open, close and request events,
 * and pushes each open or close time onto a list. The query methods match regular expressions
 * against those strings or walk the time list. The record grows until forceReset clears it, or
 * until reset does so once the timeout since the last switch event has passed.
 */
package smart.model.topology;

import java.util.LinkedList;
import java.util.regex.Pattern;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class SwitchStateHistory implements Cloneable {
	
	/**
	 * Configured seconds multiplied by 1000, so the value is in milliseconds;
	 * stateChangeHasTimedOut compares it with a SmartCalendar diff.
	 */
	private static final long NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE = SmartModelProperties.getNumberOfSecondsTimeoutSwitchStateChange()*1000;
	
	/**
	 * Request-to-open marker, written only to reclosureStateWithRequest and removed by
	 * getHandledReclosureState; 'f' is its close counterpart.
	 */
	private static char PCABRIR_CHARCODE = 'a';
	private static char PCFECHAR_CHARCODE = 'f';
	/**
	 * State-change markers: 'A' for OPEN events and 'F' for CLOSE events, written to both strings.
	 */
	private static char ABRIR_CHARCODE = 'A';
	private static char FECHAR_CHARCODE = 'F';
	
	/**
	 * Every pattern is applied with matches(), so it must cover the whole string. Starting closed,
	 * an unsuccessful reclosure opens and then goes through at least one more close-open pair,
	 * ending open, e.g. "AFA".
	 */
	private static Pattern unsuccessfulReclosureClosedSwitch = Pattern.compile("F*A+(F+A+)+");
	/**
	 * Starting open, two or more close-open pairs are needed, e.g. "FAFA".
	 */
	private static Pattern unsuccessfulReclosureOpenedSwitch = Pattern.compile("A*(F+A+){2,}");
	
	/**
	 * A successful reclosure ends closed: from closed "AF" matches; the opened-switch variant
	 * needs a first close and then at least one open-close pair, e.g. "FAF".
	 */
	private static Pattern successfulReclosureClosedSwitch = Pattern.compile("F*(A+F+)+");
	private static Pattern successfulReclosureOpenedSwitch = Pattern.compile("A*F+(A+F+)+");
	
	/**
	 * These three read the raw state string: the first accepts any string starting with a close,
	 * the second close-open pairs ending open, and hasOpened closes followed only by opens, e.g.
	 * "FA".
	 */
	private static Pattern wasOpenedAndHasClosed = Pattern.compile("F+(A*F*)*");
	private static Pattern wasOpenedAndHasClosedAndOpened = Pattern.compile("(F+A+)+");
	private static Pattern hasOpened = Pattern.compile("F*A+");
	
	/**
	 * Open flag of the switch at the first event after a reset; null until then, and the queries
	 * then fall back to the switch's current flag.
	 */
	private Boolean previousState;
	private boolean failed = false;
	/**
	 * One char per open or close; the time list holds the same changes newest first, so the last
	 * char here pairs with the list head.
	 */
	private StringBuilder reclosureState = new StringBuilder();
	private LinkedList<Long> reclosureStateTimes = new LinkedList<>();
	/**
	 * Same changes interleaved with 'a' and 'f' request markers, in arrival order.
	 */
	private StringBuilder reclosureStateWithRequest = new StringBuilder();
		
	/**
	 * Simulated time of the last processed switch event; both timeout checks read it.
	 */
	private SmartCalendar lastUpdate = null;
	
	private Switch mySwitch = null;
	
	public SwitchStateHistory(Switch mySwitch){
		this.mySwitch = mySwitch;
	}
	
	private boolean stateChangeHasTimedOut(){
		
		// False until a switch event has been processed.
		return ( ((lastUpdate!=null) && CalendarManager.getInstance().getSimulatedTime().diff(lastUpdate) > NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE) ? true : false);
	}
	
	public void processEvent(Event event) {
		
				
		Equipment equip = event.getEquipment();
		
		// Events for other equipment are ignored and do not refresh lastUpdate.
		if ((equip instanceof Switch) == false){
	      return;
	    }
		
		lastUpdate = CalendarManager.getInstance().getSimulatedTime();
		
		Mnemonic mnemonic = event.getMnemonic();
		
		Switch s = (Switch)equip;
		
		// Taken on the first event after a reset, from the event's switch rather than mySwitch,
		// before this event is recorded.
		if (previousState == null)
			previousState = s.isOpen();
				
		// Manual-input opens and closes are recorded like the others; mnemonics not listed here
		// leave both strings unchanged.
		if (Mnemonic.OPEN.equals(mnemonic) || (Mnemonic.OPEN_FROMMANUALINPUT.equals(mnemonic))) {
			reclosureState.append(ABRIR_CHARCODE);
			addReclosureStateTime(event);
			reclosureStateWithRequest.append(ABRIR_CHARCODE);
		}
		else if (Mnemonic.CLOSE.equals(mnemonic) || (Mnemonic.CLOSE_FROMMANUALINPUT.equals(mnemonic))) {
			reclosureState.append(FECHAR_CHARCODE);
			addReclosureStateTime(event);
			reclosureStateWithRequest.append(FECHAR_CHARCODE);
		}
		else if (Mnemonic.PEDIDOCONTROLEABRIR.equals(mnemonic))
			reclosureStateWithRequest.append(PCABRIR_CHARCODE);			
		else if (Mnemonic.PEDIDOCONTROLEFECHAR.equals(mnemonic))
			reclosureStateWithRequest.append(PCFECHAR_CHARCODE);
		else if (Mnemonic.BREAKER_FAILURE.equals(mnemonic))
			failed=true;				

	}
	
	
	
	
	
	/**
	 * Drops everything up to and including the last open or close that answered an earlier
	 * request, then deletes leftover markers. Example: in "AFaA" the 'a' at 2 is answered by the
	 * 'A' at 3, so finalPosition is 4 and the result is ""; "aAfFA" cuts after the 'F' at 3,
	 * leaving "A".
	 */
	protected String getHandledReclosureState(){
				
		
		boolean cutNextOpen = false;
		boolean cutNextClose = false;
		int finalPosition = 0;
		
		String strReclosureStateRequest = reclosureStateWithRequest.toString();
		
		for (int pos=0; pos < strReclosureStateRequest.length(); pos++){
			
			// A flag stays armed past other chars until the next matching change consumes it; each
			// later match moves the cut further right.
			if (strReclosureStateRequest.charAt(pos) == PCABRIR_CHARCODE){
				cutNextOpen = true;
			}
			if (strReclosureStateRequest.charAt(pos) == ABRIR_CHARCODE){
				if (cutNextOpen){
					finalPosition = pos+1;
					cutNextOpen = false;
				}
			}
			if (strReclosureStateRequest.charAt(pos) == PCFECHAR_CHARCODE){
				cutNextClose = true;
			}
			if (strReclosureStateRequest.charAt(pos) == FECHAR_CHARCODE){
				if (cutNextClose){
					finalPosition = pos+1;
					cutNextClose = false;
				}
			}
		}
		

		// With no answered request the string is kept and only the markers go, e.g. "fA" gives
		// "A".
		if (finalPosition>0)
			strReclosureStateRequest = strReclosureStateRequest.substring(finalPosition); 
		
		strReclosureStateRequest = strReclosureStateRequest.replaceAll(new StringBuilder().append(PCABRIR_CHARCODE).toString(), "");
		strReclosureStateRequest = strReclosureStateRequest.replaceAll(new StringBuilder().append(PCFECHAR_CHARCODE).toString(), "");		

		return strReclosureStateRequest;
	}
	
	/**
	 * Clears only once the timeout has passed since the last switch event; before any event it
	 * never clears.
	 */
	public void reset(){
		
		if (stateChangeHasTimedOut())
			forceReset();
		
	}
	/**
	 * lastUpdate is left as it was.
	 */
	public void forceReset(){
		
		previousState = null;
		reclosureStateTimes = new LinkedList<Long>();
		failed = false;
		reclosureState = new StringBuilder();
		reclosureStateWithRequest = new StringBuilder();
		
	}
	
	
	public boolean hasOpened(){
		
		if (reclosureState == null){
			return false;
		}
		else{
			return hasOpened.matcher(reclosureState).matches();
		}
	}	

	/**
	 * The pattern is chosen by the state before the first recorded event. Example: starting
	 * closed, "AF" matches the closed-switch pattern, while "AFA" fails it and counts as
	 * unsuccessful instead.
	 */
	public boolean successfulReclosured(){
		
		//If the initial state is unknown, try to get this information from the switch
		//itself.
		boolean wasOpen = (previousState==null) ? mySwitch.isOpen() : previousState.booleanValue() ;
					
		Pattern pattern = (wasOpen) ? successfulReclosureOpenedSwitch : successfulReclosureClosedSwitch;
		
		return pattern.matcher(getHandledReclosureState()).matches();
	}
	
	public boolean unsuccessfulReclosured(){
		
		//If the initial state is unknown, try to get this information from the switch
		//itself.
		boolean wasOpen = (previousState==null) ? mySwitch.isOpen() : previousState.booleanValue() ;
				
		Pattern pattern = (wasOpen) ? unsuccessfulReclosureOpenedSwitch : unsuccessfulReclosureClosedSwitch;
		
		return pattern.matcher(getHandledReclosureState()).matches();
	}
	
	public boolean reclosured(){
		
		return (successfulReclosured() || unsuccessfulReclosured());
	}
	


	/**
	 * Needs the switch open now and a raw history starting with a close.
	 */
	public boolean wasOpenedHasClosed(){
		
		if (mySwitch.isOpen() && wasOpenedAndHasClosed.matcher(reclosureState).matches()){
			return true;
		}
		
		return false;
	}
	
	public boolean wasOpenedHasClosedAndOpened(){
		
		if (mySwitch.isOpen() && wasOpenedAndHasClosedAndOpened.matcher(reclosureState).matches()){
			return true;
		}
		
		return false;
	}
	
	public boolean hasFailed(){
		
		return failed;
		
	}
	
	public boolean isOpened(SmartCalendar calendar){
		return isOpened(calendar.getTime());
	}
	
	
	
	
	//This method assumes that reclosureState records (both for state and its timestamp) starts
	//from the present to the past.
	public boolean isOpened(long timeToCheck){
		
		// Walks the list newest to oldest while index walks the string from its end, so both must
		// be appended together; the first change at or before the time decides. Example: OPEN at
		// 08:50:00 and CLOSE at 08:50:14 give times [14, 00] and "AF"; 08:50:13 skips 14, lands on
		// index 0, 'A', so true.
		int index = reclosureStateTimes.size() - 1;
		
		for (Long timeFromSwitch : reclosureStateTimes){
	
			if (timeToCheck >= timeFromSwitch){
				if (reclosureState.charAt(index) == ABRIR_CHARCODE)
					return true;
				else
					return false;
			}
			
			index--;
		}
		
		// Before any recorded change: the initial state, or the switch's current state if unknown.
		return (previousState == null) ? mySwitch.isOpen() : previousState;
		
	}
	
	
	public boolean hasRecentlyBeenUpdated(long time){
			
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		
		// False before any switch event.
		if ((lastUpdate != null) && (lastUpdate.diff(now) <= time))
			return true;
		else
			return false;
			
	}
	
	@Override
	public String toString(){
		
		if (reclosureState == null){
			return "";
		}
		else{
			return reclosureState.toString();
		}
	}
	
/**
 * push adds at the head, keeping the list newest first as isOpened expects.
 */
private void addReclosureStateTime(Event event) {
	
	checkEventTime(event);	
	reclosureStateTimes.push(event.getPreciseCalendar().getTime());		
}

private void checkEventTime(Event event) {
		
	// Advances the event's own calendar until its time is not yet recorded, so every recorded
	// change has a distinct time; the holder of the event sees the adjusted time.
	while(reclosureStateTimes.contains(event.getPreciseCalendar().getTime()))
		event.getPreciseCalendar().increaseTime(1L);		
	
	}







/**
 * Strings, times and lastUpdate go into new objects so the copy changes independently; mySwitch is
 * shared.
 */
@Override
public SwitchStateHistory clone(){
	
	SwitchStateHistory clonedHistory = null;
	clonedHistory = new SwitchStateHistory(mySwitch);
	//mySwitch is not needed to be cloned, its for sake of convenience
	
	clonedHistory.previousState = this.previousState;
	clonedHistory.failed = this.failed;
	
	clonedHistory.reclosureState = new StringBuilder(this.reclosureState.toString());
	clonedHistory.reclosureStateTimes = new LinkedList<Long>();	
	for (Long time : reclosureStateTimes)
		clonedHistory.reclosureStateTimes.add(new Long(time.longValue()));
	
	clonedHistory.reclosureStateWithRequest = new StringBuilder(this.reclosureStateWithRequest.toString());
	
	clonedHistory.lastUpdate = (this.lastUpdate == null) ? null : new SmartCalendar(this.lastUpdate.getTime());
	
	return clonedHistory;
}



}
