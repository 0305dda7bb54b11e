/*
 * Collects events arriving from a databus into a batch and, when an event with the END mnemonic
 * arrives, runs the batch through a FilterActivator and forwards the result to an output databus.
 * The END event closes the batch: its closure time is stamped on every other forwarded event, and
 * then the batch is cleared. Events queued through addEventsToResend join the batch after that, so
 * they open the next one. When filtering changes a batch that holds a routine-sync event, a count
 * of filtered events is kept per equipment. setOutputDatabus must be called before the first END
 * event.
 */
package smart.model.filter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DataConsumer;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

public class SmartFilter implements DataConsumer, DataProducer
{
	private static SmartFilter INSTANCE = null;
	protected Databus databus;

	private static Logger logger = Logger.getLogger(SmartFilter.class);

	private LinkedList<Event> events;
	private Set<Event> eventsToResend;
	private FilterActivator filterActivator;
	private Map<String, Integer> equipsComRuidoNaSinc;
	private Event endEvent = null;

	public static SmartFilter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SmartFilter();
		}
		return INSTANCE;
	}

	private SmartFilter() {
		events = new LinkedList<Event>();
		// A sorted set, so Event must be comparable, and events that compare equal are queued only
		// once.
		eventsToResend = new TreeSet<Event>();
		equipsComRuidoNaSinc = new HashMap<String, Integer>();
		filterActivator = new FilterActivator();
	}

	public void addEventsToResend(Event event) {
		eventsToResend.add(event);
	}
	
	public void addEventsToResend(Collection<Event> listOfEvents) {
		eventsToResend.addAll(listOfEvents);
	}

	/**
	 * Clears only the pending batch; queued resend events, endEvent and the equipment counts are
	 * kept.
	 */
	public void reset() {
		events.clear();
	}


	/**
	 * The END event is added before verify, so it is filtered and forwarded with the others.
	 * Resend events are appended after verify has emptied the batch, so they wait for the next
	 * END. After a non-END event they simply join the current batch.
	 */
	public synchronized void consume(DatabusObject databo) {
		try {
			Event event = (Event) databo.getInfo();
			events.add(event);
			if (Mnemonic.END.equals(event.getMnemonic())) {
				endEvent = event;
				verify();
			}
			events.addAll(eventsToResend);
			eventsToResend.clear();
		} catch (RemoteException e) {
			logger.warn(e);
		}
	}

	public void setOutputDatabus(Databus databus) {
		this.databus = databus;
	}

	/**
	 * verify only runs after the END event was added, so a batch of size one holds just that event
	 * and skips the filter. LinkedList.equals makes any change in elements or order count as a
	 * change worth logging.
	 */
	private synchronized void verify() throws RemoteException {
		if (events.size() > 1) {
			logger.debug("Filtrando: " + events);
			SmartCalendar startTime = CalendarManager.getInstance().getRealTime();
			Collection<Event> filteredEvents = filterActivator.process(events);
			if (!events.equals(filteredEvents)) {
				logar(startTime, events, filteredEvents);
			}
			sendEventsToOutputDatabus(filteredEvents);
		}
		else {
			sendEventsToOutputDatabus(events);
		}
		events.clear();
	}

	private void sendEventsToOutputDatabus(Collection<Event> events) {

		for(Event ev : events) {
			// This is an identity check. Every event except the END event takes the END event's
			// closure time, and the END event keeps its own.
			if (ev != endEvent) {
				ev.setClosureTime(endEvent.getClosureTime());
			}

			// Envia os eventos para o databus de saida
			databus.putDatabusObject(new DatabusObject(ev));
		}
	}

	private void logar(SmartCalendar startTime, Collection<Event> events, Collection<Event> filteredEvents) {
		SmartCalendar endTime = CalendarManager.getInstance().getRealTime();
		logger.info("Tempo de filtragem: " + startTime.diff(endTime));
		logger.info("Eventos recebidos:");
		for(Event ev : events) {
			logger.info("\t" + ev);
		}
		logger.info("Eventos filtrados:");
		for(Event ev : filteredEvents) {
			logger.info("\t" + ev);
		}

		//atualiza contador de equips com ruido na sincronizacao
		if (houveSincronizacao(events)) {
			atualizaEquipsComRuidoNaSinc(filteredEvents);
		}
	}

	/**
	 * Each non-END event adds one to its equipment's count, and a name seen for the first time
	 * starts at 1. So two filtered events for the same equipment give a count of 2.
	 */
	private void atualizaEquipsComRuidoNaSinc(Collection<Event> eventos) {
		Iterator<Event> itEventos = eventos.iterator();
		while (itEventos.hasNext()) {
			Event evt = itEventos.next();

			if (!Mnemonic.END.equals(evt.getMnemonic())) {
				String codEquip = evt.getEquipmentName();
				int cont = 1;
				if (equipsComRuidoNaSinc.containsKey(codEquip)) {
					cont = equipsComRuidoNaSinc.get(codEquip);
					cont++;
				}
				equipsComRuidoNaSinc.put(codEquip, new Integer(cont));
			}
		}
	}

	/**
	 * Returns true as soon as one event has type ROUTINE_SYNC; an empty batch gives false.
	 */
	private boolean houveSincronizacao(Collection<Event> eventos) {
		if (events.isEmpty()) {
			return false;
		}
		for (Event event : eventos) {
			if (event.getSynchronizeType() == TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum.ROUTINE_SYNC) {
				return true;
			}
		}
		return false;
	}
}
