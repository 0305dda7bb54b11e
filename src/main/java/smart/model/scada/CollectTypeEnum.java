package smart.model.scada;

/**
 * Enum com o tipo de coleta a ser realizado.
 */
public enum CollectTypeEnum {
	/**
	 * Kinds of collection; PDS, PAS, SDE and ALR match the Coleta types used by the factories.
	 */
	PDS_COLLECT, 
	PAS_COLLECT, 
	SDE_COLLECT, 
	ALR_COLLECT
}
