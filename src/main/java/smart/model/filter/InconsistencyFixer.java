package smart.model.filter;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.scada.Event;

/**
 * Takes a collection of inconsistencies and issues a global fix for them.
 */
public class InconsistencyFixer
{
	/**
	 * Logger
	 */
	Logger logger = Logger.getLogger(InconsistencyFixer.class);

	/***************************************************************************
	 * Applies the fix of each inconsistency to the given events, removing the
	 * spurious events and adding the lost ones. Returns the same list.
	 */
	public List<Event> fix(
			List<Event> events,
			Collection<Inconsistency> inconsistencies)
	{
		// Fixes are applied in iteration order, and each works on the list already changed by the
		// previous ones, so the caller's ordering (e.g. via InconsistencyComparator) affects the
		// result.
		for(Inconsistency inconsistency : inconsistencies)
		{
			logger.info("Inconsistency: " + inconsistency);

			//Removes the odd events and adds the lost ones
			inconsistency.fix(events);
		}

		return events;
	}
}
