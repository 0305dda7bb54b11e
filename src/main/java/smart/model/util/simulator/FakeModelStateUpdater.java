/*
 * Applies one comma-separated simulator command to the shared topology. The first field names an
 * equipment, the second picks the action and the third carries a value. It returns true only when
 * the equipment is found and the command is recognised.
 */
package smart.model.util.simulator;

import smart.model.topology.Equipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;

public class FakeModelStateUpdater implements FakeUpdater
{

	public FakeModelStateUpdater()
	{
	}

	@Override
	public boolean update(String line)
	{
		// split drops trailing empty fields, so "14D1-CGD,A" gives two fields and value stays "".
		String[] fields = line.split(",");

		String equipName = fields.length >= 1 ? fields[0] : "";
		String command = fields.length >= 2 ? fields[1] : "";
		String value = fields.length >= 3 ? fields[2] : "";

		Equipment equip;
		try
		{
			equip = TopologyManager.getInstance().getTopology().getEquipment(equipName);
		}
		catch (ResourceNotFoundException | TopologyNotInitializedException e)
		{
			// An unknown name or an uninitialised topology rejects the line without throwing, so
			// the simulator can still offer it to the other updaters.
			return false;
		}

		if (command.equalsIgnoreCase("A"))
		{
			// A and F cast the equipment to Switch and set both the open flag and the last-event
			// flag, so the two always agree.
			Switch sw = ((Switch)equip);
			sw.setOpen(true);
			sw.setOpenInLastedPdsEvent(true);
			System.out.println("Abriu " + equipName);
		}
		else if (command.equalsIgnoreCase("F"))
		{
			Switch sw = ((Switch)equip);
			sw.setOpen(false);
			sw.setOpenInLastedPdsEvent(false);
			System.out.println("Fechou " + equipName);
		}
		else if (command.equalsIgnoreCase("MW"))
		{
			// MW, MVAR and KV parse the third field as a double; for example "X,KV,13.8" sets the
			// voltage to 13.8.
			equip.getMeasurement().setMw(Double.valueOf(value));
			System.out.println("Alterou mw " + equipName);
		}
		else if (command.equalsIgnoreCase("MVAR"))
		{
			equip.getMeasurement().setMvar(Double.valueOf(value));
			System.out.println("Alterou mvar " + equipName);
		}
		else if (command.equalsIgnoreCase("KV"))
		{
			equip.getMeasurement().setVoltage(Double.valueOf(value));
			System.out.println("Alterou kv " + equipName);
		}
		else
		{
			return false;
		}

		return true;
	}

	@Override
	public String getSintaxe()
	{
		return "Alterando o estado: equipamento,comando,valor\n" + "	Comando: {A,F,MW,MVAR,KV}\n"
				+ "	Exemplo:14D1-CGD,A";
	}
}
