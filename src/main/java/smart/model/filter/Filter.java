/*
 * Single-step contract: takes a list of events and returns the filtered list.
 */
package smart.model.filter;

import java.util.List;

import smart.model.scada.Event;

public interface Filter {
	public List<Event> process(List<Event> events);
}
