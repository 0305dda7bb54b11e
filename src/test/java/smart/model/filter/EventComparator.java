/*
 * Orders events by the text of their toString, giving a plain lexicographic order.
 */
package smart.model.filter;

import java.util.Comparator;

import smart.model.scada.Event;

class EventComparator implements Comparator<Event> {

	public int compare(Event o1, Event o2) {
		return o1.toString().compareTo(o2.toString());
	}

}
