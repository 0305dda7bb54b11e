package smart.model.dynamicwindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Substation;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Esta classe eh uma representacao de um cluster de eventos, 
 * pertencente ao da DinamicWindow.
 * 
 */
public class Closure implements Iterable<Event>{

	
	private List<Event> events = null;
	
	/**
	 * Subestacoes que sabidamente pertencem aos eventos 
	 * dentro do fechamento 
	 */
	private Collection<Substation> relatedSubstations = new HashSet<Substation>();

	//log4j logger 
	private static Logger logger = Logger.getLogger(Closure.class);
	
	/**
	 * Tempo entre o evento mais antigo e o mais novo a partir do qual 
	 * o fechamento eh considerado valido.
	 * 
	 * - ParametroA
	 * - Configurado em segundos, armazenado em milisegundos
	 */
	public static final int TEMPO_CLOSURE_EXPIRA =  SmartModelProperties.getTempoClosureExpira() * 1000 ;
	
	/**
	 * Tempo minimo de espera, a partir do ultimo evento adicionado ao 
	 * fechamento, antes que ele seja considerado valido.
	 * 
	 * - ParametroB
	 * 
	 * - Configurado em segundos, armazenado em milisegundos
	 * 
	 */
	public static final int TEMPO_AFINIDADE = SmartModelProperties.getTempoAfinidade() * 1000;
	
	public Closure(){
		events = new ArrayList<Event>();
	}
	
	/**
	 * Verifica se algo pertence ao fechamento, isto eh se ele eh fortemente relacionada com um 
	 * evento do fechamento.
	 * 
	 * Verifica se alguma das subestacoes da ocorrencia esta na lista de subestacoes relacionadas
	 * 
	 * @param event
	 * @return
	 */
	public boolean mayContains(Event event){		
		// An empty closure accepts any event, so the first event always seeds a new cluster.
		if(events.isEmpty()){
			return true;
		}
		
		// The event's substations are derived from its equipment type; an equipment with no
		// substation in common with the closure makes this false.
		for (Substation s : getSubstations(event.getEquipment())) {
			if(relatedSubstations.contains(s)){
				return true;
			}
		}		
		return false;		
	}
	
	public boolean isValid(){
		if(events.isEmpty()){
			return false;
		}
		

		SmartCalendar timeOldestEvent = getTimeOldestEvent();
		SmartCalendar timeNewEvent = getTimeNewEvent();
		
		//verifica se ja faz muito tempo que se sabe que algum evento ali ocorre.
		//neste caso nao precisamos saber de mais informacoes sobre ele
		if (timeNewEvent.diff(timeOldestEvent) > TEMPO_CLOSURE_EXPIRA) {
			return true;
		}
		
		//ainda dentro do tempo de afinidade: aguarda mais eventos, salvo se houver muitos repetidos
		if(getActualTime().diff(timeNewEvent) < TEMPO_AFINIDADE
				&& !existsMorethan50EqualsEvents()){
			return false;
		}
		
		return true;
	}
	
	private boolean existsMorethan50EqualsEvents() {
		
		Map<String,Integer> counterMap = new HashMap<String,Integer>();
		for (Iterator<Event> itEvents = events.iterator(); itEvents.hasNext();) {
			Event event = itEvents.next();
			// Events count as equal when equipment name and mnemonic match; event time is ignored.
			String key = event.getEquipmentName() + "-" + event.getMnemonic();
			Integer counter = counterMap.get(key);
			
			if(counter == null){
				counter = 1;
			}else{
				counter = counter + 1;
				// Returns as soon as the 50th occurrence of one key is seen, without scanning the
				// remaining events.
				if(counter >= 50){
					return true;
				}
			}
			counterMap.put(key, counter);
		}
		return false;
	}


	/**
	 * retorna o tempo atual simulado do sistema, de acordo com o CalendarManager. 
	 * eh importante observar que nem sempre esse eh o tempo mais atualizado do sistema, de 
	 * acordo com os lags da rede
	 * 
	 * @return
	 */
	private SmartCalendar getActualTime() {
		return CalendarManager.getInstance().getSimulatedTime();
	}
	
	public void addEvent(Event event){		
	    events.add(event);
	    // Keeps relatedSubstations in step with events; mayContains depends only on this set.
	    relatedSubstations.addAll(getSubstations(event.getEquipment()));
	}
	
	private Collection<Substation> getSubstations(Equipment equip){		
		if(equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE){
			// A transmission line contributes all its substations, so either end can link further
			// events.
			return ((TransmissionLine) equip).getSubstations();	
		}else if(equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT){
			Collection<Substation> subs = new LinkedList<Substation>();			
			TransmissionLineSegment tls = (TransmissionLineSegment)equip;		
			subs.add(tls.getSubstation());
			// A segment contributes its own substation, plus the far end's when an opposite
			// segment exists.
			if(tls.getOtherSegment() != null){
				subs.add(tls.getOtherSegment().getSubstation());
			}			
			return subs;
		}else{
			return Collections.singletonList(equip.getSubstation());
		}
	}
	
	/**
	 * @return the ocorrencias
	 */
	public List<Event> events() {
		// Returns the live list; changes by the caller alter this closure.
		return events;
	}
	
	/**
	 * @return o numero de ocorrencias
	 */
	public int size() {
		return events.size();
	}
	
	
	public boolean contains(Event evento) {
		return events.contains(evento);
	}
	
	
	public SmartCalendar getTimeNewEvent(){
		SmartCalendar timeNewEvent = null;
		for (Iterator<Event> itEvents = events.iterator(); itEvents.hasNext();) {
			Event event = itEvents.next();
			// Keeps the greatest event time; ties keep the first event seen.
			if(timeNewEvent == null || timeNewEvent.compareTo(event.getSmartTime()) < 0){
				timeNewEvent = event.getSmartTime();
			}
			
		}
		
		// An empty closure reports the current simulated time, not null.
		if(timeNewEvent == null){
			return CalendarManager.getInstance().getSimulatedTime();
		}
		return timeNewEvent;
		
	}
	
	/**
	 * Tempo do evento mais antigo. Pensa na linha do tempo.
	 * 
	 * 10 -- 20 -- 30 -- Agora
	 * 
	 * 10 eh o tempo do evento mais antigo
	 *  
	 *  
	 * @return
	 */
	public SmartCalendar getTimeOldestEvent(){
		SmartCalendar timeOldestEvent = null;
		for (Iterator<Event> itEvents = events.iterator(); itEvents.hasNext();) {
			Event event = itEvents.next();
			if(timeOldestEvent == null || timeOldestEvent.compareTo(event.getSmartTime()) > 0){
				timeOldestEvent = event.getSmartTime();
			}
			
		}
		
		// An empty closure reports the current simulated time, not null.
		if(timeOldestEvent == null){
			return CalendarManager.getInstance().getSimulatedTime();
		}
		return timeOldestEvent;
		
	}


	@Override
	public String toString() {		
		StringBuffer string = new StringBuffer();		
		for (Iterator<Event> itEvents = events.iterator(); itEvents.hasNext();) {
			Event event = itEvents.next();
			string.append("["+event.getEquipmentName()+","+event.getMnemonic()+"]");			
		}		
		return "[ "+getTimeOldestEvent() +" - "+getTimeNewEvent()+" ] = { "+string.toString()+" }";
	}

	public Collection<Substation> getRelatedSubstations(){
		return relatedSubstations;
	}
	
	/**
	 * Appends events without removing duplicates, so an event present in both closures is counted
	 * twice.
	 */
	public void uneWith(Closure closure){
		relatedSubstations.addAll(closure.getRelatedSubstations());
		events.addAll(closure.events());
	}
	
	/**
	 * Verifica se algum evento do fechamento dado pode pertencer a este fechamento.
	 * 
	 * @param closure
	 * @return
	 */
	public boolean isRelatedWith(Closure closure) {
		// True as soon as any event of the other closure shares a substation with this one; if
		// this closure is empty, any non-empty closure matches.
		for (Event ev : closure) {
			if(mayContains(ev)){
				return true;
			}
		}
		return false;		
	}
	
	@Override
	public Iterator<Event> iterator() {		
		return events.iterator();
	}

	
}
