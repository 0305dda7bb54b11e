package smart.model.filter;

import java.util.Collection;

import smart.model.scada.Event;
import smart.model.topology.ConductingEquipment;

/**
 * Provides a mecanism to compare the output provided by the propagation algorithm
 * with the raw input received by SCADA in an attempit to identify failures and
 * lossess in the communication and monitoring systems.
 */
public interface InconsistencyDetector
{
	/**
	 * Adds an event to be analysed.
	 */
	public void addEvent(Event event);
	
	/**
	 * Returns a list of Inconsistencies that this algorithm has currently stored.
	 */
	public Collection<Inconsistency> getInconsistencies();
	
	/**
	 * Reset the state of the algorithm.
	 */
	public void reset();
	
	/***************************************************************************
	 * Returns a list of equipments related to non empty inconsistencies.
	 */
	public Collection<ConductingEquipment> relatedEquipments();
}
