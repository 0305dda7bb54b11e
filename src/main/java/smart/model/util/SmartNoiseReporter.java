/*
 * Turns detected event anomalies into tagged file-log entries. Each public report method builds a
 * map with an EVENTS entry, which is the event list's toString, and an EQUIPMENT entry. It then
 * passes the map and its tag to report, which writes them through SmartLoggerFacade.
 */
package smart.model.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.logger.SmartLoggerException;
import smart.logger.SmartLoggerFacade;
import smart.model.scada.Event;
import smart.model.topology.TransmissionLine;

public enum SmartNoiseReporter {

	INSTANCE;

	private static final Logger LOGGER = Logger.getLogger(SmartNoiseReporter.class);

	private final String TAG_DJ_ABRE_FECHA_MESMO_SEGUNDO = "DISJUNTOR_ABRE_FECHA_MESMO_SEGUNDO";

	private final String TAG_SUPURIOUS_TRIP_EVENT = "EVENTO_PROTECAO_INVALIDO";

	private final String TAG_LOST_TRIP_EVENT = "EVENTO_PROTECAO_NAO_SINALIZADO";

	private final String EVENTS = "EVENTS";

	private final String EQUIPMENT = "EQUIPMENT";

	public void reportLostTripEvent(String eventId, TransmissionLine line, List<Event> eventsInvolved) {
		final Map<String, String> map = new HashMap<>();
		map.put(EVENTS, eventsInvolved.toString());
		map.put(EQUIPMENT, line.getName());
		report(TAG_LOST_TRIP_EVENT, map);
	}

	/**
	 * Takes the equipment name from the first event, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public void reportDjAbreFechaMesmoSegundo(List<Event> eventsInvolved) {
		final Map<String, String> map = new HashMap<>();
		map.put(EVENTS, eventsInvolved.toString());
		map.put(EQUIPMENT, eventsInvolved.get(0).getEquipmentName());
		report(TAG_DJ_ABRE_FECHA_MESMO_SEGUNDO, map);
	}

	/**
	 * A logging failure is only warned about, never rethrown, so a report cannot fail its caller.
	 */
	private void report(final String tag, final Map<String, String> map) {
		try {
			SmartLoggerFacade.getInstancia().logToFile(tag, map);
		} catch (SmartLoggerException e) {
			LOGGER.warn("It was not possible to log tag '" + tag + "'", e);
		}
	}

	public void reportSpuriousTripEvent(String msgProtAbertura, TransmissionLine line, List<Event> eventsInvolved) {
		final Map<String, String> map = new HashMap<>();
		map.put(EVENTS, eventsInvolved.toString());
		map.put(EQUIPMENT, line.getName());
		report(TAG_SUPURIOUS_TRIP_EVENT, map);
	}
}
