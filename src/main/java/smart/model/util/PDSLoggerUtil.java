/*
 * Keeps static rolling windows of the latest PDS collects and PDS event lists, each capped at ten
 * entries. addPDSCollect and addPDSEventCollect feed the two windows separately, so the windows
 * are not kept in step. getCurrentTime returns the time string of a new SmartCalendar.
 */
package smart.model.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.PDS;
import smart.gateway.parser.Ponto;
import smart.model.scada.Event;
import smart.util.SmartCalendar;

public class PDSLoggerUtil {

	public final static String INICIO = "INICIO";
	public final static String FIM = "FIM";

	/**
	 * These lists are static, so every caller in the process shares the same windows.
	 */
	static List<Coleta<? extends Ponto>> pdsCollects = new LinkedList<Coleta<? extends Ponto>>();
	static List<List<Event>> pdsEventsCollects = new LinkedList<List<Event>>();
	
    private static Random r = new Random();

	public static String getCurrentTime() {
		SmartCalendar calendar = new SmartCalendar();
		return calendar.getTimeStringValue();
	}

	public static void logPoint(Coleta<? extends Ponto> points, String title) {
	}
	
	public static void logEvent(List<Event> events, String title) {
	}
	
	public static void finishCollect() {
	}
	
	public static void addPDSCollect(Coleta<PDS> collect) {
		addCollect(pdsCollects, collect);
	}

	public static void addPDSEventCollect(List<Event> events) {
		addCollect(pdsEventsCollects, events);
	}
	
	private static void addCollect(List<Coleta<? extends Ponto>> collects, Coleta<? extends Ponto> collect) {
		// At ten entries the oldest is removed first, so the eleventh PDS collect pushes out the
		// first one.
		if(collects.size() == 10) {
			collects.remove(0);
		}
		
		collects.add(collect);		
	}

	private static void addCollect(List<List<Event>> eventsList, List<Event> events) {
		// Applies the same ten-entry cap to event lists, so each add beyond ten discards the
		// oldest list.
		if(eventsList.size() == 10) {
			eventsList.remove(0);
		}
		
		eventsList.add(events);		
	}
	
	public static void logCollects() {
	}

	
	public static boolean isOcurrenceDetected() {
		return false;
	}

	public static boolean isEmpty() {
		return false;
		
	}

}
