/*
 * Builds a fixed, nested chain of nine filters, with ImpossibilitiesFilter outermost and
 * LostProtectionFilter innermost, and runs each event batch through it. After filtering, it makes
 * sure the result ends with an END event. An existing END is moved to the back, and when there is
 * none, a SYSTEM-source END stamped with the simulated time is appended.
 */
package smart.model.filter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import smart.model.filter.breakerfailure.FLDIFilter;
import smart.model.filter.breakerreclosure.BreakerReclosureFilter;
import smart.model.filter.connectivity.ConnectivityFilter;
import smart.model.filter.crazyremote.CrazyRemoteFilter;
import smart.model.filter.digital.DigitalFilter;
import smart.model.filter.impossibilities.ImpossibilitiesFilter;
import smart.model.filter.lostprotection.LostProtectionFilter;
import smart.model.filter.spuriousprotection.SpuriousProtectionFilter;
import smart.model.filter.synchronization.FiltroDeSincronizacao;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;

class FilterActivator {

	private Filter filtro;

	public FilterActivator() {
		filtro = new ImpossibilitiesFilter(new DigitalFilter(
				new FiltroDeSincronizacao(new CrazyRemoteFilter(
						new SpuriousProtectionFilter(
								new BreakerReclosureFilter(new FLDIFilter(
										new ConnectivityFilter(
												new LostProtectionFilter()))))))));
	}

	public Collection<Event> process(List<Event> events) throws RemoteException {
		// The returned collection must support add and remove, because the END handling below
		// changes it.
		Collection<Event> filteredEvents = filtro.process(events);

		Event endEvent = getEvent(Mnemonic.END, filteredEvents);

		if (endEvent == null) {
			endEvent = new Event(CalendarManager.getInstance()
					.getSimulatedTime(), "", "", Mnemonic.END, "",
					EventSourceEnum.SYSTEM);
			filteredEvents.add(endEvent);
		} else if (endEvent != null) {
			// Removing and re-adding moves the END event to the back; for example, [END, A, B]
			// becomes [A, B, END].
			filteredEvents.remove(endEvent);
			filteredEvents.add(endEvent);
		}

		return filteredEvents;
	}

	/**
	 * Returns the first event with that mnemonic in iteration order, or null when none matches.
	 */
	private Event getEvent(Mnemonic mnemonic, Collection<Event> events) {
		for (final Iterator<Event> itEventos = events.iterator(); itEventos
				.hasNext();) {
			final Event evento = itEventos.next();
			if (evento.getMnemonic().equals(mnemonic))
				return evento;
		}

		return null;
	}
}
