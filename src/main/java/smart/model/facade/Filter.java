/*
 * Serializable predicate over equipment; getEquipments(Filter) keeps those for which it returns
 * true.
 */
package smart.model.facade;

import java.io.Serializable;

import smart.model.topology.Equipment;

public interface Filter extends Serializable {
	boolean filter(Equipment equip);
}
