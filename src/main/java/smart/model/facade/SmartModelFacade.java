/*
 * Entry point to the model: the constructor loads the topology and wires a three-stage event
 * pipeline. The SCADA manager publishes to the raw bus, SmartFilter consumes it and publishes to
 * the filtered bus, and TopologyManager consumes that and publishes to the state-packet bus. start
 * launches the SCADA manager and watchdog once, and stop interrupts them and clears the flag.
 * Property access resolves dotted paths by reflection, calling one getter per segment starting
 * from the equipment looked up by code. The other methods delegate to the topology, SCADA,
 * listener and calendar singletons, or attach outside consumers to the filtered or state-packet
 * bus.
 */
package smart.model.facade;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.filter.SmartFilter;
import smart.model.rest.TopologyDumpElement;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaManager;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.PropertyListenable;
import smart.model.topology.PropertyListener;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.model.watchdog.Watchdog;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.CalendarManager;
import smart.util.CalendarManagerListener;
import smart.util.databus.DataConsumer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusFilter;

public class SmartModelFacade implements Serializable {
	
	/**
	 * Bus names come from configuration, and each bus field below fetches the bus registered under
	 * that name.
	 */
	public static final String RAW_EVENTS_BUS = SmartModelProperties.getRawDatabusName();
	public static final String FILTERED_EVENTS_BUS = SmartModelProperties.getFilteredDatabusName();
	public static final String STATE_PACKET_BUS = SmartModelProperties.getStatePacketBus();
	
	private Databus rawEventsBus 		= Databus.getInstance(RAW_EVENTS_BUS);
	private Databus filteredEventBus 	= Databus.getInstance(FILTERED_EVENTS_BUS);
	private Databus statePacketBus 		= Databus.getInstance(STATE_PACKET_BUS);
	
	/**
	 * Set by start and cleared by stop; forceTopologyUpdate refuses to run while it is false.
	 */
	private boolean started = false;

	private ScadaManager scada = null;

	private static final Logger LOGGER = Logger.getLogger(SmartModelFacade.class);
	
	public SmartModelFacade(String topologyFile) throws SmartModelException {

		// Consumers are removed from all three buses before wiring, so only the chain below is
		// attached once construction finishes.
		rawEventsBus.remAllDataConsumers();
		filteredEventBus.remAllDataConsumers();
		statePacketBus.remAllDataConsumers();
		
		try {
			// Loads the topology file with the force flag set; reader errors are wrapped so
			// callers see only SmartModelException.
			TopologyManager.getInstance(topologyFile, true);
		} catch (TopologyXmlReaderException e) {
			throw new SmartModelException(e);
		}
		
		scada = ScadaManager.getInstance();
		
		SmartFilter filter = SmartFilter.getInstance();

		// SCADA output goes to the raw bus, which feeds SmartFilter, whose output goes to the
		// filtered bus.
		scada.setOutputDatabus(rawEventsBus);
		rawEventsBus.addDataConsumer(filter);
		filter.setOutputDatabus(filteredEventBus);
		
		// The no-argument getInstance returns the manager loaded above, which consumes filtered
		// events and emits state packets.
		final TopologyManager topologyManager = TopologyManager.getInstance();
		filteredEventBus.addDataConsumer(topologyManager);
		
		topologyManager.setOutputDatabus(statePacketBus);
		
	}

	/**
	 * Synchronized so two concurrent callers cannot both pass the started check; the flag is set
	 * before the SCADA manager and watchdog are launched.
	 */
	public synchronized void start() throws SmartModelException {
		LOGGER.info( "Starting ... [" + this + "]");
		if (started) {
			throw new SmartModelException("SmartModel has already been started!");
		}
		started = true;
		ScadaManager.getInstance().start();
		Watchdog.getInstance().start();
		LOGGER.info("... started [" + this + "]!");
	}
	
	public boolean started() {
		return started;
	}
	
	/**
	 * Not synchronized and does not check the flag; it interrupts both threads and clears started
	 * so a later start call passes its check.
	 */
	public void stop() throws SmartModelException {
		ScadaManager.getInstance().interrupt();
		Watchdog.getInstance().interrupt();
		started = false;
	}
	
	
	
	/**
	 * Walks every dot-separated segment except the last, calling its getter and casting the result
	 * to PropertyListenable, then registers the listener under the last segment's name on that
	 * object. For example, "breaker.state" fetches getBreaker() from the equipment and adds the
	 * listener for "state" on it, while a path without dots registers directly on the equipment.
	 */
	public void addPropertyListener(String equipmentCode, String property,
			PropertyListener listener) throws SmartModelException {
		
		PropertyListenable o = TopologyManager.getInstance().getTopology().getEquipment(equipmentCode);
		
		StringTokenizer st = new StringTokenizer(property, ".");
		
		String token = property;
		
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (!st.hasMoreTokens())
				break;
			o = (PropertyListenable) getValue(o, token);
		}
		
		// If the object owning the last segment is null, nothing is registered.
		if (o != null)
			o.addPropertyListener(token, listener);
	}

	/**
	 * Same path walk as addPropertyListener, but the listener is removed from the object owning
	 * the last segment.
	 */
	public void removePropertyListener(String equipmentCode, String property,
			PropertyListener listener) throws SmartModelException {
		
		PropertyListenable o = TopologyManager.getInstance().getTopology().getEquipment(equipmentCode);
		
		StringTokenizer st = new StringTokenizer(property, ".");
		
		String token = property;
		
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (!st.hasMoreTokens())
				break;
			o = (PropertyListenable) getValue(o, token);
		}
		
		if (o != null)
			o.removePropertyListener(token, listener);
	}

	/**
	 * Each segment but the last is fetched without arguments, and args go only to the final
	 * getter; the method returns null as soon as an intermediate value is null. For example,
	 * "meter.reading" with argument 3 calls getMeter() and then getReading(3) on its result.
	 */
	private <T> T getProperty(ConductingEquipment equip, String property,
			Object... args) throws SmartModelException {
		if (property == null || "".equals(property))
			throw new SmartModelException("Invalid property (null or empty)!");

		Object o = equip;

		StringTokenizer st = new StringTokenizer(property, ".");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			if (!st.hasMoreTokens()) {
				o = getValue(o, token, args);
				break;
			} else {
				o = getValue(o, token);
			}
			if (o == null)
				return null;
		}

		return (T) o;
	}

	public <T> Object getProperty(String equipmentCode, String property,
			Object... args) throws SmartModelException {
		// Looks the equipment up by code in the current topology and delegates to the private
		// overload.
		return getProperty(TopologyManager.getInstance().getTopology().<ConductingEquipment>getEquipment(equipmentCode), property, args); 
	}
	
	/**
	 * Intermediate segments are read with getters, and only the last segment is written, through
	 * setValue with the single value. For example, "breaker.open" with true calls getBreaker() and
	 * then setOpen(true).
	 */
	private void setProperty(ConductingEquipment equip, String property,
			Object value) throws SmartModelException {
		if (property == null || "".equals(property))
			throw new SmartModelException("Property not valid!");

		Object o = equip;

		StringTokenizer st = new StringTokenizer(property, ".");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			if (!st.hasMoreTokens()) {
				setValue(o, token, value);
				break;
			} else {
				o = getValue(o, token);
			}
		}
	}

	public void setProperty(String equipmentCode, String property, Object value) throws SmartModelException {
		setProperty(TopologyManager.getInstance().getTopology().<ConductingEquipment>getEquipment(equipmentCode), property, value);
	}

	/**
	 * Picks the first public method, in getMethods order, whose name equals the segment or "get"
	 * plus the segment, ignoring case. Arguments play no part in choosing among overloads, so args
	 * must fit whichever method is found.
	 */
	private Object getValue(Object o, String property, Object... args)
			throws SmartModelException {
		Class<?> cls = o.getClass();
		Method meths[] = cls.getMethods();

		Method meth = null;

		for (Method m : meths)
			if ((m.getName().equalsIgnoreCase(property) || m.getName()
					.equalsIgnoreCase("get" + property))
					&& m.getGenericReturnType() != null) {

				meth = m;
				break;
			}

		// An unknown segment name surfaces as a SmartModelException that names it.
		if (meth == null)
			throw new SmartModelException("Property '" + property
					+ "' not found!");

		try {
			return meth.invoke(o, args);
		} catch (Exception e) {
			// reflection errors other than InvocationTargetException carry no cause
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new SmartModelException(cause.getMessage(), cause);
		}
	}

	/**
	 * Same lookup as getValue, but matching the segment or "set" plus the segment; the method is
	 * invoked with exactly one argument, and any reflection or invocation failure is wrapped
	 * whole.
	 */
	private Object setValue(Object o, String property, Object value)
			throws SmartModelException {

		Class<?> cls = o.getClass();
		Method meths[] = cls.getMethods();

		Method meth = null;

		for (Method m : meths) {
			if (m.getName().equalsIgnoreCase(property)
					|| m.getName().equalsIgnoreCase("set" + property)) {

				meth = m;
				break;
			}
		}

		if (meth == null)
			throw new SmartModelException("Property '" + property
					+ "' not found!");

		try {
			return meth.invoke(o, value);
		} catch (Exception e) {
			throw new SmartModelException(e);
		}
	}
	
	/**
	 * Reloads the topology through TopologyManager, passing force through; reader errors are not
	 * wrapped here.
	 */
	public void loadTopology(String filePath, boolean force) throws TopologyXmlReaderException {
		TopologyManager.getInstance(filePath, force);
	}

	public Equipment getEquipment(String equipmentCode) throws SmartModelException {
		return TopologyManager.getInstance().getTopology().getEquipment(equipmentCode);
	}
	
	public Collection<ConductingEquipment> getEquipments() {
		return TopologyManager.getInstance().getTopology().getConductingEquipments();
	}
	
	/**
	 * Applies the filter to every conducting equipment; a null filter yields an empty list, not
	 * all equipment.
	 */
	public List<Equipment> getEquipments(Filter filter) {
		
		final Collection<ConductingEquipment> equips = getEquipments(); 
		final List<Equipment> filteredEquips = new LinkedList<Equipment>();
		for (Equipment equip : equips) {
			if (filter != null && filter.filter(equip))
				filteredEquips.add(equip);
		}
		
		return filteredEquips;
	}
	
	public List<TopologyDumpElement> getLastAnalogicalDump() throws SmartModelException {
		return ScadaManager.getInstance().getLastAnalogicalDump();
	}

	public Topology getTopology() {
		return TopologyManager.getInstance().getTopology();
	}
	
	public void addSmartModelListener(String key, SmartModelListener s) {
		SmartModelListenerManager.getInstance().addSmartStatusListener(key, s);
	}
	
	public void notifyAll(SmartModelEvent e) {
		SmartModelListenerManager.getInstance().notifyAll(e);
	}

	public void removeSmartModelListener(String key) {
		SmartModelListenerManager.getInstance().removeSmartStatusListener(key);
	}

	/**
	 * Only allowed after start; the urgent synchronization request goes to the SCADA manager
	 * stored by the constructor.
	 */
	public void forceTopologyUpdate() throws SmartModelException {
		if (!started)
			throw new SmartModelException("SmartModel has not been started!");
		else
			scada.makeSynchronizationRequestWithUrgency();
	}
	
	/**
	 * The region code comes from SmartModelProperties, and a failed lookup propagates as
	 * ResourceNotFoundException.
	 */
	public RegionalArea getCurrentRegionalArea() throws ResourceNotFoundException {
		return TopologyManager.getInstance().getTopology().getRegion(SmartModelProperties.getRegion());
	}
	
	/**
	 * Outside consumers join the filtered bus beside TopologyManager, so they get the same events
	 * SmartFilter lets through.
	 */
	public void addEventConsumer(DataConsumer dataConsumer) {
		filteredEventBus.addDataConsumer(dataConsumer);
	}
	
	public void addEventConsumer(DataConsumer dataConsumer, boolean synchronous) {
		filteredEventBus.addDataConsumer(dataConsumer, synchronous);
	}
	
	public void addEventConsumer(DataConsumer dataConsumer, DatabusFilter dataFilter) {
		filteredEventBus.addDataConsumer(dataConsumer, dataFilter);
	}
	
	public void setGatewayJavaProxy(GatewayJavaProxy gatewayJavaProxy) throws SmartModelException {
		ScadaManager.getInstance().setGatewayJavaProxy(gatewayJavaProxy);
	}
	
	/**
	 * State-packet consumers receive TopologyManager's output, the last stage of the pipeline.
	 */
	public void addStatePacketConsumer(DataConsumer dataConsumer) {
		statePacketBus.addDataConsumer(dataConsumer);
	}
	
	public List<String> getMnemonics() {
		return Mnemonic.getScadaCodeList();
	}
	
	public void addCalendarManagerListener(CalendarManagerListener listener){
		CalendarManager.getInstance().addListener(listener);
	}
	
	public Map<String, Boolean> getSwitchStateDump() {
		return getTopology().getSwitchStateDump();
	}
	
}
