package smart.model.filter;

import java.rmi.RemoteException;
import java.util.Comparator;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;

/**
 * Compares an inconsistency against another inconsistency for the purpose
 * of ordering. Empty inconsistencies are always ordered last. Two comparison
 * strategys are available:
 *
 * <li>Bypass</li> <br>
 * Suppose two inconsistencies A and B, one of which involves a lost event for a
 * bypass switch. To consider A "smaller" than B, A should be the inconsistency
 * involving the switch. For cases where neither or both involve a bypass
 * switch, the simple comparison is used.
 * <br><br>
 * <li>Normal</li> <br>
 * Inconsistencies involving a bypass switch are considered greater. Then,
 * the inconsistency with more missing or wrong events for breakers is
 * considered smaller. Else, the strategy compares the total number of missing
 * plus wrong entries.<br>
 */
public class InconsistencyComparator implements Comparator<Inconsistency>
{
	public static enum Mode
	{
		BYPASS, NORMAL
	}

	private Mode mode;

	public InconsistencyComparator(Mode mode)
	{
		this.mode = mode;
	}

	public InconsistencyComparator()
	{
		this.mode = Mode.NORMAL;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
	}

	@Override
	public int compare(Inconsistency obj1, Inconsistency obj2)
	{
		try
		{
			// The two modes order bypass switches in opposite directions.
			return mode == Mode.NORMAL ? compareNormal(obj1, obj2) : compareBypass(obj1, obj2);
		}
		catch (RemoteException e)
		{
			// A remote failure makes the pair compare as equal rather than aborting the sort.
			return 0;
		}
	}

	private int compareBypass(Inconsistency obj1, Inconsistency obj2) throws RemoteException
	{
		int result = emptyCompare(obj1, obj2);
		if(result != 0)
			return result;

		//Bypass comparing effort
		result = hasBypassEquip(obj2) - hasBypassEquip(obj1);
		if(result == 0)
			return simpleCompare(obj1, obj2);
		else
			return result;
	}

	/**
	 * Checks if an inconsistency has a bypass switch among its lost events
	 */
	private int hasBypassEquip(Inconsistency obj) throws RemoteException
	{
		// Only lost events are checked; spurious items never count as bypass.
		for(ConductingEquipment equip: obj.lostEvents.keySet())
		{
			if(equip instanceof Switch)
			{
				Switch sw = (Switch)equip;
				if(sw.isBypass())
					return 1;
			}
		}
		return 0;
	}

	/**
	 * Normal comparison: we consider the breaker-related inconsistencies very important.
	 */
	private int compareNormal(Inconsistency obj1, Inconsistency obj2) throws RemoteException
	{
		int result = emptyCompare(obj1, obj2);
		if(result != 0)
			return result;

		//Bypass comparing effort
		result = hasBypassEquip(obj1) - hasBypassEquip(obj2);
		if(result != 0)
			return result;

		//Breaker comparing effort
		result = getBreakerCount(obj2) - getBreakerCount(obj1);
		if(result != 0)
			return result;

		//Regular comparing effort
		return simpleCompare(obj1, obj2);
	}

	/**
	 * Gets the total number of breakers in missing entries or wrong entries
	 */
	private int getBreakerCount(Inconsistency obj) throws RemoteException
	{
		int count = 0;
		for(ConductingEquipment equip: obj.lostEvents.keySet())
			if(equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				count++;

		for(Inconsistency.SpuriousItem si: obj.spuriousItems)
			if(si.getSwitch() != null && si.getSwitch().getEquipmentType() == EquipmentTypeEnum.BREAKER)
				count++;
		return count;
	}

	/**
	 * Simple comparison: based on the number of missing entries plus the number of wrong entries.
	 */
	private int simpleCompare(Inconsistency obj1, Inconsistency obj2) throws RemoteException
	{
		// Fewer total entries sorts first, e.g. 1 lost + 0 spurious comes before 1 lost + 1
		// spurious.
		int result = (obj1.lostEvents.size() + obj1.spuriousItems.size()) -
				(obj2.lostEvents.size() + obj2.spuriousItems.size());

		if(result != 0)
			return result;

		//Equal totals: fewer missing entries first
		result = (obj1.lostEvents.size() - obj2.lostEvents.size());
		if(result != 0)
			return result;

		return (obj1.spuriousItems.size() - obj2.spuriousItems.size());
	}

	/**
	 * Compares whether each of the given inconsistencies is empty.
	 */
	private int emptyCompare(Inconsistency obj1, Inconsistency obj2)
	{
		// Empty inconsistencies always sort last, in both modes.
		if(obj1.isEmpty() && !obj2.isEmpty())
			return 1;
		else if(obj2.isEmpty() && !obj1.isEmpty())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString()
	{
		return mode.toString();
	}
}
