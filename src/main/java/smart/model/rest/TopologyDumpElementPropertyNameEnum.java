package smart.model.rest;

/**
 * Each constant's name() is the property name stored in dump elements. Renaming a constant changes
 * the published data.
 */
public enum TopologyDumpElementPropertyNameEnum {

	OPEN_STATE,			// estado aberto/fechado em qualquer evento
	IMPEDIDO_STATE,		// estado impedido ou não
	PAS_VALUE			// valor de ajuste de proteção					
}
