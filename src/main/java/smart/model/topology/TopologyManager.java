package smart.model.topology;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.visitors.EquipmentIsConnectedToVisitor;
import smart.model.util.SmartModelProperties;
import smart.model.xml.TopologyXmlReader;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;
import smart.util.databus.DataConsumer;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
 * Singleton that loads the topology lazily and consumes events from the databus. SCADA events
 * accumulate in a buffer until a SYSTEM END event, which triggers analysis and publishes a
 * StatePacket.
 */
public class TopologyManager implements DataConsumer, DataProducer {

    /**
     * Constant represents the name of the file containing the stateKeeper
     * information (real-time energized status and other values like that).
     */
    private static final String STATE_FILENAME =
        SmartModelProperties.getStateFilename();

    /** Contains the object configuration for topology information. */
    private Topology topology;

    /**
     * The instance. This is a singleton.
     */
    private static TopologyManager instance = null;

    private static Logger logger = Logger.getLogger(TopologyManager.class);

    /** Path for the configuration file. */
    private String filePath;
    /** Path of the stateKeeper file. */
    private String initialStatesFileName;
    private boolean autoSave;

    /** Current events on buffer. */
    private List<Event> currentEvents = new LinkedList<Event>();
    private StateChangeMonitor stateChangeMonitor;
    /**
     * Keeps candidate equipment states per analysis time, so connectivity can be queried as of a
     * past date.
     */
    private EquipmentCandidateStatesHistory statesManager =
        new EquipmentCandidateStatesHistory();

    /** Databus for packets "out" events. */
    private Databus outputBus;

    /**
     * Semicolon-joined names of busbars measured as energized at the last analysis, e.g.
     * "BUS1;BUS2;". A change in this string forces a new analysis even without new SCADA events.
     */
    private String globalBusbarState = "";

    // //////////////////////////////////////
    // / Constructors
    // //////////////////////////////////////

    /**
     * Constructor.
     * 
     * @param filePath
     *            Path of the XML configuration file.
     * @param initialStatesFileName
     *            file to read initial states.
     * @param autoSave
     *            set it to false if you do not want to save current states.
     * @throws TopologyXmlReaderException
     *             if something goes wrong with the reading task.
     */
    private TopologyManager(String filePath, String initialStatesFileName,
        boolean autoSave) throws TopologyXmlReaderException {
        // The constructor only stores paths; nothing is read until getTopology() is first called.
        this.filePath = filePath;
        this.initialStatesFileName = initialStatesFileName;
        this.autoSave = autoSave;
    }



    // //////////////////////////////////////
    // / Static methods
    // //////////////////////////////////////

    public static TopologyManager getInstance(String filePath, boolean force)
        throws TopologyXmlReaderException {
        return getInstance(filePath, force, STATE_FILENAME, true);
    }

    public static TopologyManager getInstance(String filePath, boolean force,
        boolean autoSave) throws TopologyXmlReaderException {
        return getInstance(filePath, force, STATE_FILENAME, autoSave);
    }

    public static TopologyManager getInstance(String filePath)
        throws TopologyXmlReaderException {
        return getInstance(filePath, false);
    }

    /**
     * Never creates an instance, so one of the path-taking overloads must have run first.
     */
    public static TopologyManager getInstance() {
        if (instance == null) {
            throw new TopologyNotInitializedException(
                "Topology not loaded!");
        }
        return instance;
    }

    // //////////////////////////////////////
    // / object logic
    // //////////////////////////////////////

    /**
     * Reads XML file and fills topology structures.
     * 
     * @param filePath
     *            File path with topology file.
     * @param initialStatesFileName
     *            File path with state file.
     */
    private void loadTopology(String filePath, String initialStatesFileName) {
        try {
            topology = TopologyXmlReader.loadTopology(filePath);
            // The state keeper is initialised after the XML is read, and the SimpleTopology view
            // is loaded only after that. Any failure becomes an Error, so callers do not get a
            // checked exception.
            topology.initStateKeeper(initialStatesFileName, autoSave);
            SimpleTopology.getInstance().load(topology);
        }
        catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see smart.util.databus.DataConsumer
     *      #consume(smart.util.databus.DatabusObject)
     */

    @Override
    public void consume(DatabusObject databo) {
        // A null databus object is ignored.
        if (databo == null) {
            return;
        }

        Event anEvent;
        try {
            // Every event is buffered, including RESET and END, so the END event itself counts in
            // currentEvents.size(). A payload that is not an Event fails here with a
            // ClassCastException.
            anEvent = (Event) databo.getInfo();
            currentEvents.add(anEvent);

            // Any non-SYSTEM source is treated as SCADA. A SYSTEM event other than RESET or END is
            // buffered but has no other effect.
            if (anEvent.getSource() != EventSourceEnum.SYSTEM) {
                handleScadaEvent(anEvent);
            }
            else if (anEvent.getMnemonic().equals(Mnemonic.RESET)) {
                handleResetEvent();
            }
            else if (anEvent.getMnemonic().equals(Mnemonic.END)) {
                handleEndEvent();
            }

        }
        catch (ResourceNotFoundException e) {
            // An event for an unknown equipment stays in the buffer; only attaching it to the
            // equipment is skipped.
            logger.warn("Event not consumed: " + e.getMessage());
        }

    }

    /**
     * Both the current and the previous energized status are cleared, so the next analysis has no
     * prior state to compare against.
     */
    private void handleResetEvent() {
        for (ConductingEquipment equip : topology.getConductingEquipments()) {
            equip.setIsEnergizedStatus(EnergizedStatusEnum.UNKNOWN);
            equip.setWasEnergizedStatus(EnergizedStatusEnum.UNKNOWN);
        }
    }

    /**
     * Busbars whose voltage was estimated are excluded, so only measured voltages affect the
     * comparison string.
     */
    private String getGlobalBusbarState() {
        String globalState = "";
        for (BusbarSection bus : topology.getBusbarToCheckVoltageChange()) {
            if (!bus.getMeasurement().wasEstimatedVoltage()) {
                if (bus.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) {
                    globalState = globalState + bus.getName() + ";";
                }
            }
        }
        return globalState;
    }

    private void handleEndEvent() {
        // Unless analysis runs below, an empty packet is still published, so consumers see one
        // packet per END.
        StatePacket pkt = StatePacket.emptyStatePacket();
        topology.resetEquipments();
        String currentGlobalBusbarState = getGlobalBusbarState();

        // The buffer always holds the END event itself, so a size above 1 means at least one other
        // event arrived since the last END.
        if (currentEvents.size() > 1 ||
                !currentGlobalBusbarState.equals(globalBusbarState)) {
            // Equipment states are reloaded before analysis, and the history is recorded with the
            // packet's calendar even when the packet is invalid.
            topology.reloadEquipmentsStates();
            pkt = stateChangeMonitor.analyze(currentEvents);
            this.statesManager.createNewStates(pkt.getCalendar(), currentEvents);

            if (pkt.isValid()) {
                logger.info("Sending packet: " + pkt);
            }
            this.globalBusbarState = currentGlobalBusbarState;
        }

        if (outputBus != null) {
            this.outputBus.putDatabusObject(new DatabusObject(pkt));
        }

        // The buffer is cleared only at END, so events before the first END accumulate without
        // limit.
        currentEvents.clear();

    }

    private void handleScadaEvent(Event anEvent)
        throws ResourceNotFoundException {
        ConductingEquipment equipment =
            topology.getEquipment(anEvent.getEquipmentName());
        equipment.addEvent(anEvent);
    }

    public EquipmentCandidateStates getStatesBefore(SmartCalendar date) {
        return statesManager.getStatesBefore(date);
    }

    /**
     * Uses the candidate states recorded before the given date.
     */
    public boolean wereConnected(ConductingEquipment fromEquip,
        ConductingEquipment toEquip, SmartCalendar date) {
        return wereConnected(fromEquip, toEquip,
            statesManager.getStatesBefore(date));
    }

    public boolean wereConnected(ConductingEquipment fromEquip,
        ConductingEquipment toEquip, EquipmentCandidateStates states) {
        EquipmentIsConnectedToVisitor visitor =
            topology.bfs(fromEquip, new EquipmentIsConnectedToVisitor(toEquip,
                states));

        // The equipment counts as connected if the breadth-first search reached at least one
        // terminator.
        if (visitor.getTerminators().size() != 0) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * True if any equipment named by se1 was connected to any equipment named by se2. With n and m
     * matches this makes up to n*m searches. An unknown name logs a warning and returns false.
     */
    public boolean wereConnected(String se1, String se2, SmartCalendar date) {
        try {
            List<ConductingEquipment> equips1 = topology.getEquipments(se1);
            List<ConductingEquipment> equips2 = topology.getEquipments(se2);

            for (ConductingEquipment equip1 : equips1) {
                for (ConductingEquipment equip2 : equips2) {
                    if (wereConnected(equip1, equip2, date)) {
                        return true;
                    }
                }
            }
        }
        catch (ResourceNotFoundException e) {
            logger.warn("It should not have arrived here!");
        }
        return false;
    }

    /**
     * Method to use XML configuration file for topology information.
     * 
     * @param filePath
     *            Path to config file.
     * @param force
     *            Set this to true if you want reconstruct the topology
     * @param initialStatesFileName
     *            path to state configuration file.
     * @param autoSave
     *            set it to false if you do not want to save current states.
     * @return the only instance of this class
     * @throws TopologyXmlReaderException
     *             if something goes wrong in reading task
     */
    public static synchronized TopologyManager getInstance(String filePath,
        boolean force, String initialStatesFileName, boolean autoSave)
        throws TopologyXmlReaderException {
        // With force set, the old instance is replaced, and its loaded topology and buffered
        // events are not carried over.
        if (instance == null || force) {
            instance =
                new TopologyManager(filePath, initialStatesFileName, autoSave);
        }
        return instance;
    }

    /**
     * Method to access topology structures.
     * 
     * @return topology
     */
    public synchronized Topology getTopology()
        throws TopologyNotInitializedException {
        // Loading happens at most once per instance. Because the method is synchronized,
        // concurrent first calls load the topology only once.
        if (topology != null) {
            return topology;
        }
        try {
            if (filePath == null) {
                throw new TopologyNotInitializedException(
                    "Topology was not initialized.");
            }
            loadTopology(filePath, initialStatesFileName);
            // The monitor exists only after the first successful getTopology(). handleEndEvent
            // depends on it, so events must not reach consume before that call.
            this.stateChangeMonitor = new StateChangeMonitor(topology);
            return topology;
        }
        catch (TopologyNotInitializedException e) {
            throw e;
        }
        catch (Exception e) {
            logger.warn(e);
            throw new ExceptionInInitializerError(e);
        }
    }

    public void setOutputDatabus(Databus databus) {
        this.outputBus = databus;

    }

}
