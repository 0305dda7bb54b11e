package smart.model.topology;

/**
 * Estados de energização de um equipamento.
 */
public enum EnergizedStatusEnum {
	
	/**
	 * UNKNOWN is a third state, so a false isEnergized() does not mean the equipment is
	 * NOT_ENERGIZED.
	 */
	ENERGIZED, NOT_ENERGIZED, UNKNOWN;
}
