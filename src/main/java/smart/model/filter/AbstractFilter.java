/*
 * Runs one stage of a chain of event filters. Each call feeds the incoming events to this stage's
 * detector, hands the same list and the detected inconsistencies to the fixer, and passes the
 * fixed list on to the next stage when one is set. Subclasses supply the detector through
 * criarElementoDeDeteccaoDeInconsistencias.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.List;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;

public abstract class AbstractFilter implements Filter {

	private InconsistencyDetector inconsistencyDetector = null;

	private InconsistencyFixer inconsistencyFixer = null;

	private Filter nextFilter = null;

	public AbstractFilter() {
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers.
		inconsistencyDetector = criarElementoDeDeteccaoDeInconsistencias();
		inconsistencyFixer = new InconsistencyFixer();
	}

	public AbstractFilter(Filter nextFilter) {
		this();
		this.nextFilter = nextFilter;
	}

	public List<Event> process(List<Event> events) {
		final List<Event> filteredEvents = fix(events, detect(events));

		if (nextFilter != null) {
			return nextFilter.process(filteredEvents);
		}
		return filteredEvents;
	}

	private Collection<Inconsistency> detect(Collection<Event> events) {
		for (final Event ev : events) {
			addEvento(ev);
		}

		final Collection<Inconsistency> result = inconsistencyDetector
				.getInconsistencies();
		inconsistencyDetector.reset();
		return result;
	}

	private List<Event> fix(List<Event> events,
			Collection<Inconsistency> inconsistencias) {
		return inconsistencyFixer.fix(events, inconsistencias);
	}

	private void addEvento(Event ev) {
		// SYSTEM-source events never reach the detector, but they stay in the list handed to the
		// fixer.
		if (ev.getSource() == EventSourceEnum.SYSTEM) {
			return;
		}

		inconsistencyDetector.addEvent(ev);
	}

	public abstract InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias();

}
