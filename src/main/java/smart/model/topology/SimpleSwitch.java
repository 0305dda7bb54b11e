package smart.model.topology;

import org.apache.log4j.Logger;

/**
 * Entity class to hold simple switches.
 * It represents just opened/closed switches like a disconnect switch. 
 */
public class SimpleSwitch extends AbstractSwitch implements UnProtectedSwitch {

	/**
	 * Not used in the shown code.
	 */
	private static Logger LOGGER = Logger.getLogger(SimpleSwitch.class); 
	
	public EquipmentTypeEnum getEquipmentType(){
		return EquipmentTypeEnum.SIMPLESWITCH;
	}
	
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

	/**
	 * Simple switches skip state history processing.
	 */
	protected boolean stateHistoryShouldBeProcessed() {
		return false;
	}
}
