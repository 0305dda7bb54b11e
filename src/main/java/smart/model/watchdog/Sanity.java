package smart.model.watchdog;

import java.util.Hashtable;
import java.util.Map;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Esta classe é instanciada como um Singleton e disponibiliza funcionalidades
 * para setar propriedades de controle global da aplicação.
 */
public class Sanity
{
	/**
	 * Referência da instância Singleton
	 */
	private static Sanity instancia = null;

	/**
	 * Last time each property was set; absent entries never time out.
	 */
	private Map<SanityEnum, SmartCalendar> hash = new Hashtable<SanityEnum, SmartCalendar>();

	/**
	 * Lazy creation without synchronization; concurrent first calls may build two instances.
	 */
	public static Sanity getInstance()
	{
		if (instancia == null)
		{
			instancia = new Sanity();
		}
		return instancia;
	}

	/**
	 * Construtor
	 */
	private Sanity()
	{
		SmartCalendar now = CalendarManager.getInstance().getRealTime();

		for (SanityEnum sEnum : SanityEnum.values())
		{
			// Entries with time 0 are event flags, so they start absent and only count once set.
			if (sEnum.getTime() != 0)
			{
				hash.put(sEnum, now);
			}
		}
	}

	/**
	 * Atualiza a propriedade de controle
	 * 
	 * @param property
	 */
	public void setPropriedade(SanityEnum property)
	{
		hash.put(property, CalendarManager.getInstance().getRealTime());
	}

	/**
	 * Remove propriedade de controle
	 * 
	 * @param se
	 */
	public void removePropriedade(SanityEnum se)
	{
		// After removal, timeout for this property returns false until it is set again.
		if (hash.get(se) != null)
		{
			hash.remove(se);
		}
	}

	public boolean timeout(SanityEnum se)
	{
		return timeout(se, se.getTime());
	}

	/**
	 * True when at least time milliseconds have passed since the property was last set.
	 */
	public boolean timeout(SanityEnum se, long time)
	{
		SmartCalendar cal = hash.get(se);

		if (cal == null)
		{
			return false;
		}

		if (cal.diff(CalendarManager.getInstance().getRealTime()) >= time)
		{
			return true;
		}

		return false;
	}

}
