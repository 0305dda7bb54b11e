/*
 * Codes a SmartModelEvent can carry about model, gateway and topology state.
 */
package smart.model.facade;

public enum SmartModelEventEnum {
	STARTED, STOPPED, RUNNING, SMARTMODEL_PROBLEM, SMARTGATEWAY_PROBLEM, RELOADING_TOPOLOGY
}
