package smart.model.filter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.EventSourceNotFoundException;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartUtil;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
* Acceptance test for the SMART Filter component. Reads the current topology
* from a file topology.xml and a scenario from a file. A scenario is a
* list of scada events which should be given as an input to the SMART filter
* and certain fields which contain information about the current topology such
* as equipment states and measures.<br>
*
* An example of the fields:
* <code><pre>
* PAS,13PD2,139.1,-24.6,-9.1	            # equipment, KV, MW, MVar
* PDS,13SB6,CFCH				            # equipment, new switch state (ABER/FECH)
* #comments
* @
* Expected result
*
* SDE,13PD2				# equipment, scada code
* SDE,13SB6				# equipment, scada code
* </pre></code>
*
* If this is the first test issued by this VM, it will instantiate some SMART
* filter components.
*/
class FilterTestCase implements DataProducer
{
	private static final long serialVersionUID = 1L;

	private static Databus input;
	private static Databus output;
	private static Result result;
	private static Topology topology;
	private Databus	databus;

	private LinkedList<Event> noise = new LinkedList<Event>();
	private List<Event> expectedEvents = new LinkedList<Event>();
	private List<PASEntry> paslist = new LinkedList<PASEntry>();
	private Map<String, Boolean> pdslist = new HashMap<String, Boolean>();

	/**
	 * Built once per VM and shared by every test case: topology, the input/output buses, the
	 * filter singleton and the Result collector. Any failure here ends the VM, because no test can
	 * run without them.
	 */
	static
	{
		try
		{
			topology = TopologyManager.getInstance("src/test/resources/acceptanceTests/topology.xml", true, false).getTopology();

			input = Databus.getInstance("input");
			
			output = Databus.getInstance("output");
			
			SmartFilter correlator = SmartFilter.getInstance();
			input.addDataConsumer(correlator);
			correlator.setOutputDatabus(output);
			
			result = new Result();
			output.addDataConsumer(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * The scenario is parsed eagerly, so a malformed file or an unknown equipment name fails at
	 * construction, not during runTest.
	 */
	public FilterTestCase(File eventFile, long timestamp) throws Exception
	{
		loadScenario(eventFile, timestamp);
	}

	/**
	 * Receives all equipment currently on the system, turns them all on and
	 * puts the switches on their normal_open states.<br><br>
	 *
	 * Allows specific equipment to have certain states defined in the scenario.
	 */
	private static void resetTopology(Topology topology, FilterTestCase test) throws Exception
	{
		// The filter singleton is reset first so no state carried over from an earlier scenario
		// leaks into this one.
		SmartFilter.getInstance().reset();

		// Every conducting equipment starts energized (1000 for voltage, MW and MVar), with
		// cleared state and switches in their normal position; the scenario then overrides only
		// what it lists.
		for(Equipment equip: topology.getConductingEquipments())
		{
			equip.getMeasurement().setVoltage(1000);
			equip.getMeasurement().setMw(1000);
			equip.getMeasurement().setMvar(1000);
			equip.forceReset();

			if(equip instanceof Switch)
			{
				Switch s = (Switch)equip;
				s.setOpen(s.isNormalOpen());
			}
		}
		
		// all turned off
		String[] lines = new String[]{"02L1-RIB", "02L2-RIB", "02L3-RIB", "02L4-RIB", "02L5-RIB", "02L6-RIB", "02L7-RIB",
				"02L8-RIB", "02L9-RIB", "04F6-PFE", "04F7-PFE", "04S1-RIB", "04M1-RIB"};

		// These named lines start de-energized in every scenario. PAS entries applied below can
		// still override them.
		for(String lineName: lines)
		{
			ConductingEquipment equip = topology.getEquipment(lineName);

			equip.getMeasurement().setVoltage(0);
			equip.getMeasurement().setMw(0);
			equip.getMeasurement().setMvar(0);
		}

		// A missing equipment name stops applying the remaining PAS/PDS overrides but does not
		// fail the test; only a message is printed.
		try
		{
			for(PASEntry p: test.paslist)
			{
				Equipment equip = topology.getEquipment(p.equipment);

				equip.getMeasurement().setMvar(p.mvar);
				equip.getMeasurement().setMw(p.mw);
				equip.getMeasurement().setVoltage(p.kv);
			}

			for(Map.Entry<String, Boolean> entry: test.pdslist.entrySet())
			{
				((Switch)topology.getEquipment(entry.getKey())).setOpen(entry.getValue());
			}
		}
		catch (ResourceNotFoundException e)
		{
			System.err.println("Equipment not found " + e.getMessage());
		}
	}

	/**
	 * Loads a scenario file. Example:<br>
	 *
	 * <code><pre>
	 * PAS,13PD2,139.1,-24.6,-9.1			    # equipment, KV, MW, MVar
	 * PDS,13SB6,CFCH
	 * #comments
	 *
	 * @ 									    #Expected List
	 *
	 * SDE,10SBR,ABERT			            # equipment, scada code
	 * </pre></code>
	 */
	private void loadScenario(File eventFile, long timestamp) throws FileNotFoundException, IOException, EventSourceNotFoundException, RemoteException, Exception
	{
		BufferedReader reader = new BufferedReader(SmartUtil.getReader(eventFile));
		try
		{
			boolean fillExpectedList = false;
			SmartCalendar currentTime = new SmartCalendar(new Date(timestamp));
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null)
			{
				lineNumber++;
				line = line.trim();

				// Blank lines and lines starting with '#' are skipped in both sections. Trailing
				// comments after data on the same line are not stripped, so they end up in the
				// split fields.
				if(line.isEmpty() || line.startsWith("#"))
					continue;

				// A line holding only '@' switches every following event line into the expected
				// list. There is no way back to the noise section.
				if (line.equals("@"))
				{
					fillExpectedList = true;
					continue;
				}

				String[] args = line.split(",");
				String eventType = args[0].trim();

				// Only SDE, ALR and FILTER lines become events. Every event in the file gets the
				// same timestamp, so ordering among them comes from file order alone.
				if(eventType.equals("SDE") || eventType.equals("ALR") || eventType.equals("FILTER"))
				{
					Event evt = new Event(currentTime, "", args[1].trim(), Mnemonic.UNKNOWN, "00", EventSourceEnum.fromString(eventType));

					// Fails fast when the equipment name does not resolve in the loaded topology.
					if(evt.getEquipment() == null)
						throw new Exception("Erro ao tentar carregar equipamento: " + evt.getEquipmentName() + " - Nome do arquivo: " + eventFile);

					Mnemonic mnemonic = Mnemonic.getByScadaCode(args[2].trim(), evt.getEquipment().getEquipmentType());
					evt.setMnemonic(mnemonic);

					(fillExpectedList ? expectedEvents : noise).add(evt);
				}
				else if(fillExpectedList)
					continue;
				else if (eventType.equals("PAS"))
					paslist.add(new PASEntry(args[1].trim(), args[2], args[3], args[4]));
				else if (eventType.equals("PDS"))
					pdslist.put(args[1].trim(), args[2].trim().equals("ABER"));
			}
			// The END marker is always appended last, even for an empty scenario. runTest relies
			// on it to know the filter flushed its output.
			noise.add(new Event(currentTime, "", "", Mnemonic.END, "", EventSourceEnum.SYSTEM));
		}
		finally
		{
			reader.close();
		}
	}

	public void flushEvents()
	{
		// Sends the events in file order, the END marker last. databus must already be set through
		// setOutputDatabus, or this throws NullPointerException.
		for(Event evt: noise)
			databus.putDatabusObject(new DatabusObject(evt));
	}

	@Override
	public void setOutputDatabus(Databus databus)
	{
		this.databus = databus;
	}

	/**
	 * Warning: must be called after loadScenario
	 */
	public void setSimulatedTime()
	{
		// noise is never empty after loadScenario because of the END marker. The clock takes the
		// timestamp given to the constructor.
		CalendarManager.getInstance().setSimulatedtTime(noise.getFirst().getScadaTime());
	}

	/**
	 * Runs this test.<br><br>
	 *
	 * <code><pre>
	 * 1. set the simulated time
	 * 2. reset the topology and the filter
	 * 3. send the noise to the filter input
	 * 4. check that the filter output ends with the END event
	 * 5. compare the result from the correlator with the list of expected events
	 * </pre></code>
	 */
	public boolean runTest() throws Throwable
	{
		EventComparator eventComparator = new EventComparator();

		try
		{
			setSimulatedTime();

			// Must run after the simulated time is set and before any event is sent.
			resetTopology(topology, this);

			//Feed the events into the filter input
			setOutputDatabus(input);

			//filter reset test
			if(!result.events.isEmpty())
				return false;

			flushEvents();

			//filter output test
			if(!Mnemonic.END.equals(result.events.peekLast().getMnemonic()))
				return false;

			// The END marker is dropped so only real events are compared.
			result.events.removeLast();

			// Both lists are sorted with the same comparator and compared by their toString forms,
			// so arrival order and object identity do not matter.
			Collections.sort(expectedEvents, eventComparator);
			Collections.sort(result.events, eventComparator);

			if(expectedEvents.toString().equals(result.events.toString()))
				return true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// Always clears the shared collector so the next test case starts empty, whatever the
			// outcome.
			result.events.clear();
		}

		return false;
	}
}
