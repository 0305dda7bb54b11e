/*
 * Collects every event delivered by the databus it consumes, in arrival order, for later
 * inspection.
 */
package smart.model.filter;

import java.util.LinkedList;

import smart.model.scada.Event;
import smart.util.databus.DataConsumer;
import smart.util.databus.DatabusObject;

class Result implements DataConsumer
{
	LinkedList<Event> events = new LinkedList<Event>();

	@Override
	public void consume(DatabusObject databusObject)
	{
		// The cast requires each payload to be an Event.
		events.add((Event)databusObject.getInfo());
	}
}
