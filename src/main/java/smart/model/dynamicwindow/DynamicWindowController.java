package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum;
import smart.model.exception.SmartModelException;
import smart.model.scada.AnalogicalMeasurementManager;
import smart.model.scada.Event;
import smart.model.scada.EventFactory;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaCurrentStateUpdater;
import smart.model.scada.harmonization.DigitalHarmonizer;
import smart.model.scada.harmonization.ElebraHarmonizer;
import smart.model.scada.harmonization.Harmonizator;
import smart.model.scada.harmonization.PDSHarmonizer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.util.DetailedLoggerUtil;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;
import smart.util.databus.DatabusObject;

/**
 * Controla a janela
 */
public class DynamicWindowController implements BalaioListener, DataProducer {

	private Balaio balaio = null;

	protected static Logger logger = Logger
			.getLogger(DynamicWindowController.class.getName());

	private EventFactory eventFactory = null;

	// Recuo (em ms) aplicado ao tempo simulado na sincronizacao de rotina:
	// 3 segundos por coleta vazia permitida.
	private final static int DIFFTIME_BEFORENEXTCOLLECT_TOSYNC = SmartModelProperties
			.getMaxEmptyCollectsNumber()
			* 3 * 1000;

	private CollectIndexer<PAS> pasIndexer = null;

	private CollectIndexer<PDS> pdsIndexer = null;
	
	
	private TopologicSynchronizingSinalizer sinalizer = new TopologicSynchronizingSinalizerImpl();

	private AnalogicalMeasurementManager analogicalManager;

	private SmartCalendar timeNextCollect = null;

	private SmartCalendar endTimeCurrentWindow = null;

	private SmartCalendar startTimeCurrentWindow = null;

	// Objeto responsï¿½vel para atualizar o estado atual do Scada
	private ScadaCurrentStateUpdater updater = new ScadaCurrentStateUpdater();

	private Databus databus = null;

	public DynamicWindowController() throws SmartModelException {
		this(new ElebraHarmonizer(new DigitalHarmonizer()),
				new PDSHarmonizer());
	}

	public DynamicWindowController(Harmonizator sdeHarmonizer,
			Harmonizator pdsharmonizer) {
		this.eventFactory = new EventFactory(sdeHarmonizer, pdsharmonizer);
		this.balaio = new Balaio();
		this.pasIndexer = new CollectIndexer<>();
		this.pdsIndexer = new CollectIndexer<>();
		this.balaio.addBalaioListener(this);
		this.analogicalManager = new AnalogicalMeasurementManager();
	}
	
	
	/**
	 * @param eventsPDS
	 * @return List<Event> : the PDS events whose state differs from the
	 *         current state of the switch in the topology
	 */
	private List<Event> getChangedEvents(List<Event> eventsPDS){
		List<Event> changedEvents = new LinkedList<Event>();
		try {
			// Every PDS equipment is cast to Switch; a name that is not a switch throws
			// ClassCastException, which is not caught here.
			for(Event pds: eventsPDS){
				Switch sw = (Switch)TopologyManager.getInstance().getTopology().getEquipment(pds.getEquipmentName());
				if (sw.isOpen() != pds.getMnemonic().isOpenOperation()) {
					
					changedEvents.add(pds);
				}
			}
			return changedEvents;
			
		}catch(ResourceNotFoundException e){
			logger.error(e.getMessage());
		}catch(TopologyNotInitializedException e){
			logger.error(e.getMessage());
		}
		return changedEvents;
	}

	/**
	 * @param changedEvents
	 * @param pdsCollect
	 * @return Coleta<PDS> : filter pds collect according changed events
	 * Retorna uma coleta de PDS filtrada de acordo com a lista passada de eventos PDS
	 */
	private Coleta<PDS> filterCollect(List<Event> changedEvents,Coleta<PDS> pdsCollect){
		Coleta<PDS> filteredCollect = new Coleta<PDS>();
		filteredCollect.setTime(pdsCollect.getTime());
		// A PDS matching several changed events is added once per match, so duplicate events give
		// duplicate data; null names never match.
		for(Event event: changedEvents){
			for(PDS pds: pdsCollect){
					if (pds.getEquipmentName() != null && event.getEquipmentName() != null)
					if(pds.getEquipmentName().equals(event.getEquipmentName())) {
						filteredCollect.addData(pds);
					}
			}
		}
		return filteredCollect;
	}
	

	/**
	 * Adiciona coletas ï¿½ Controladora. é  chamado periodicamente.
	 * 
	 * @param coletaSDE
	 * @param coletaALR
	 * @param coletaPAS
	 * @param coletaPDS
	 */
	public void addCollects(Coleta<SDE> coletaSDE, Coleta<ALR> coletaALR,
			Coleta<PAS> coletaPAS, Coleta<PDS> coletaPDS) {
		
		// Collects are indexed before events are made so later window lookups by time can find
		// them.
		this.pasIndexer.addCollect(coletaPAS);
		this.pdsIndexer.addCollect(coletaPDS);

		// Fabrica os eventos de acordo com a collect
		List<Event> events = getSortedEvents(coletaSDE, coletaALR);

		// Atualiza as representaï¿½ï¿½es lï¿½gicas com os ï¿½ltimos eventos
		this.updater.update(events);
		// PDS events only update the SCADA state; they are not put in the Balaio, so they never
		// form closures.
		List<Event> eventsPDS = eventFactory.createFromPDS(coletaPDS);
		this.updater.update(eventsPDS);

		// Insere os eventos no Balaio
		this.balaio.addEvents(events);
	}

	/**
	 * Adiciona coletas ï¿½ Controladora, somente no inï¿½cio.
	 * 
	 * @param coletaPAS
	 * @param coletaPDS
	 */
	public void addStartCollects(Coleta<PAS> coletaPAS, Coleta<PDS> coletaPDS) {
		// Clearing first drops collects from any previous run so lookups only see data from this
		// start onward.
		this.pasIndexer.clear();
		this.pdsIndexer.clear();
		this.pasIndexer.addCollect(coletaPAS);
		this.pdsIndexer.addCollect(coletaPDS);
		this.refreshAnalogicalPoints(coletaPAS);
		// Start events update the state before they are published to the bus, matching the order
		// used on ordinary collects.
		List<Event> events = getStartEvents(coletaPDS);
		this.updater.update(events);
		this.insertEventsInTheBus(events);

	}

	/**
	 * ï¿½ chamado ï¿½ cada vez que uma nova janela de tempo ï¿½ formada. Verifica se devo atualizar o estado da rede e a topologia e retorna os novos eventos agrupados
	 */
	@Override
	public void consumeClosure(Closure closure) {
		// Events must be built before the PAS lookup because getEvents sets timeNextCollect.
		long t1 = System.currentTimeMillis();
		List<Event> events = this.getEvents(closure);

		this.refreshAnalogicalPoints(pasIndexer.getNextCollect(timeNextCollect));
		this.insertEventsInTheBus(events);

		// Tempo q demorou o processamento
		long t2 = System.currentTimeMillis();
		logger.info("--------------->> Finished! " + (t2 - t1)
				+ "ms <<---------------");

	}

	/**
	 * Retorna uma lista de eventos referente ï¿½ coleta de pds para a inicializaï¿½ï¿½o.
	 * 
	 * @param pdsCollect
	 * @return
	 */
	private List<Event> getStartEvents(Coleta<PDS> pdsCollect) {
		List<Event> events = this.eventFactory.createFromPDS(pdsCollect);
		// The END marker closes the initial window, which is always treated as a routine sync.
		events.add(this.eventFactory.createSystemEvent(Mnemonic.END));
		setEventsWithSynchronizeType(events,
				SynchronizeTypeEnum.ROUTINE_SYNC);
		return events;
	}

	/**
	 * @param closure
	 * @return uma lista de eventos examinando os dados de roteamento retornados pelo mï¿½todo synchronizeTopology().
	 */
	private List<Event> getEvents(Closure closure) {

		// The closure's start time becomes the lookup key for the next PAS collect in
		// consumeClosure and the default for PDS lookups; it is overwritten below only when a sync
		// is required.
		this.timeNextCollect = closure.getTimeNewEvent();
		List<Event> events = closure.events();
		SynchronizeTypeEnum synchronizeType = synchronizeTopology(closure);

		if (synchronizeType == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC
				|| synchronizeType == SynchronizeTypeEnum.ROUTINE_SYNC) {

			// Sync events are appended to the closure's own list, so they also receive the END
			// marker, closure time and sync type set below.
			events.addAll(getEventsForSinchronizing(synchronizeType));
			// Reset only after a sync has been served, so a pending request survives closures that
			// needed none.
			this.sinalizer.reset();
		}

		// The END event's time closes this window: setEndTimeCurrentEvent shifts the previous end
		// into the start, so updateClosureTime must run after it.
		Event endEvent = this.eventFactory.createSystemEvent(Mnemonic.END);
		this.setEndTimeCurrentEvent(endEvent.getSmartTime());
		events.add(endEvent);
		updateClosureTime(events);//Inserts the endTime of this window to each event of closure.
		setEventsWithSynchronizeType(events, synchronizeType);
		return events;
	}

	/**
	 * This method inserts in each event of the eventList the endTime of this.
	 * 
	 * @param events
	 */
	private void updateClosureTime(List<Event> events) {
		for (Event event : events) {
			event.setClosureTime(getEndTimeCurrentWindow());
		}
	}

	private void setEventsWithSynchronizeType(Collection<Event> events,
			SynchronizeTypeEnum synchronizeType) {
		for (Event event : events) {
			event.setSynchronizeType(synchronizeType);
		}
	}

	protected SynchronizeTypeEnum synchronizeTopology(Closure closure) {

		this.sinalizer.addEvents(closure.events());
		return this.sinalizer.topologyMustBeSynchronized();
	}

	/**
	 * Retorna eventos perdidos
	 * 
	 * @param synchronizeType
	 * @return
	 */
	private Collection<Event> getEventsForSinchronizing(
			SynchronizeTypeEnum synchronizeType) {

		// Routine sync looks back DIFFTIME_BEFORENEXTCOLLECT_TOSYNC from simulated time, e.g. with
		// 5 allowed empty collects the key is 15000 ms earlier.
		if (synchronizeType == SynchronizeTypeEnum.ROUTINE_SYNC) {
			this.timeNextCollect = new SmartCalendar(
					CalendarManager.getInstance().getSimulatedTime().getTime()
							- DIFFTIME_BEFORENEXTCOLLECT_TOSYNC);
		}
		// A state-change request uses the current simulated time with no recuo.
		if (synchronizeType == SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC) {
			this.timeNextCollect = new SmartCalendar(
					CalendarManager.getInstance().getSimulatedTime().getTime());
		}

		Coleta<PDS> pdsCollect = pdsIndexer.getNextCollect(timeNextCollect);
		// A missing PDS collect yields no sync events, but the caller still resets the sinalizer
		// and tags events with the sync type.
		if (pdsCollect == null) {
			logger.info("PDS collect was not found by the indexer!!!");
			return Collections.emptyList();
		}
		logger.debug("Coleta: " + pdsCollect.getTime());
		return this.eventFactory.createFromPDS(pdsCollect);
	}

	/**
	 * Atualiza o valor das medidas analï¿½gicas
	 */
	protected void refreshAnalogicalPoints(Coleta<PAS> pasCollect) {

		if (pasCollect == null) {
			logger.warn("PAS collect was not found by the indexer!!!");
			return;
		}
		this.analogicalManager.setAnalogicalMeasurements(pasCollect);
	}

	/**
	 * Recebe as coletas SDE e ALR, converte-as para uma lista de eventos e os ordena
	 * 
	 * @return
	 */
	protected List<Event> getSortedEvents(Coleta<SDE> coletaSDE,
			Coleta<ALR> coletaALR) {

		List<Event> sdeEvents = this.eventFactory.createFromSDE(coletaSDE);
		List<Event> alrEvents = this.eventFactory.createFromALR(coletaALR);

		// Ordenando os eventos de cada lista
		Collections.sort(sdeEvents);
		Collections.sort(alrEvents);

		// Loggando os eventos
		DetailedLoggerUtil.log(coletaSDE, coletaALR, sdeEvents, alrEvents);

		List<Event> events = new LinkedList<Event>();
		events.addAll(sdeEvents);
		events.addAll(alrEvents);
		Collections.sort(events);

		return events;
	}

	public void setOutputDatabus(Databus databus) {
		this.databus = databus;
	}

	protected void insertEventsInTheBus(List<Event> novosEventos) {
		for (Event ev : novosEventos) {
			logger.info(ev);
			// setOutputDatabus must be called first; a null databus fails on the first event.
			this.databus.putDatabusObject(new DatabusObject(ev));
		}
	}

	/**
	 * Enviar uma solicitaï¿½ï¿½o de sincronizaï¿½ï¿½o com URGï¿½NCIA.
	 */
	public void makeSynchronizationRequestWithUrgency() {
		this.sinalizer.makeSynchronizationRequestWithUrgency();
	}

	public SmartCalendar getStartTimeCurrentWindow() {
		return this.startTimeCurrentWindow;
	}

	public SmartCalendar getEndTimeCurrentWindow() {
		return this.endTimeCurrentWindow;
	}

	/**
	 * Each call slides the window: the old end becomes the start, so the start is null until the
	 * second closure.
	 */
	public void setEndTimeCurrentEvent(SmartCalendar time) {
		this.startTimeCurrentWindow = this.endTimeCurrentWindow;
		this.endTimeCurrentWindow = time;
	}

}
