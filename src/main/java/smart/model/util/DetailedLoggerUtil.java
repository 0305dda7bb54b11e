/*
 * When setShouldLog(true) has been called, keeps the latest SDE and ALR collects and their event
 * lists in four static rolling windows of at most ten entries each. log appends to all four
 * together, so entry i of each window comes from the same call. isOcurrenceDetected then decides
 * whether logCollects runs. The state is static, so every caller shares it.
 */
package smart.model.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.Ponto;
import smart.gateway.parser.SDE;
import smart.model.scada.Event;

public class DetailedLoggerUtil {

	public final static String INICIO = "INICIO";
	public final static String DIAGNOSTICOS = "DIAGNOSTICOS";	
	public final static String FIM = "FIM";

	static List<Coleta<? extends Ponto>> sdeCollects = new LinkedList<Coleta<? extends Ponto>>();
	static List<List<Event>> sdeEventsCollects = new LinkedList<List<Event>>();
	static List<Coleta<? extends Ponto>> alrCollects = new LinkedList<Coleta<? extends Ponto>>();
	static List<List<Event>> alrEventsCollects = new LinkedList<List<Event>>();
	
    private static Random r = new Random();
	/**
	 * Starts false, so log does nothing until setShouldLog(true) is called.
	 */
	private static boolean shouldLog = false;

	public static void setShouldLog(boolean setShouldLog) {
		shouldLog = setShouldLog;
	}

	public static void log(Coleta<SDE> sdeCollect, Coleta<ALR> alrCollect, List<Event> sdeEvents, List<Event> alrEvents) {
		if (!shouldLog ) {
			return;
		}
		
		// A call whose two event lists are both empty adds nothing. Both lists must be non-null,
		// because isEmpty is called on each of them.
		if(!sdeEvents.isEmpty() || !alrEvents.isEmpty()){
			addSDECollect(sdeCollect);
			addALRCollect(alrCollect);
			addAlrEventCollect(alrEvents);
			addSdeEventCollect(sdeEvents);
		}
		
		if(isOcurrenceDetected()) {
			logCollects();
		}
	}

	private static void logPoint(Coleta<? extends Ponto> points, String title) {
	}
	
	private static void logEvent(List<Event> events, String title) {
		// Sorts the list passed in by the caller in place, so the caller sees the new order.
		Collections.sort(events);
	}
	
	private static void finishCollect() {
	}
	
	private static void addSDECollect(Coleta<SDE> collect) {
		addCollect(sdeCollects, collect);
	}
	
	private static void addALRCollect(Coleta<ALR> collect) {
		addCollect(alrCollects, collect);
	}

	private static void addAlrEventCollect(List<Event> events) {
		addCollect(alrEventsCollects, events);
	}

	private static void addSdeEventCollect(List<Event> events) {
		addCollect(sdeEventsCollects, events);
	}
	
	private static void addCollect(List<Coleta<? extends Ponto>> collects, Coleta<? extends Ponto> collect) {
		// Once ten entries are held, the oldest is dropped before the add. For example, the
		// eleventh add removes entry 1, leaving entries 2 to 11.
		if(collects.size() == 10) {
			collects.remove(0);
		}
		
		collects.add(collect);		
	}

	private static void addCollect(List<List<Event>> eventsList, List<Event> events) {
		if(eventsList.size() == 10) {
			eventsList.remove(0);
		}
		
		eventsList.add(events);		
	}
	
	private static void logCollects() {
	}

	
	private static boolean isOcurrenceDetected() {
		return false;
	}
	
	private boolean isMakedDiagnostic() {
		return false;
	}
	
	private boolean canLogPDS() {
		return false;
	}
}
