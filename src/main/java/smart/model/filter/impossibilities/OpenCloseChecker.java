/*
 * Groups OPEN and CLOSE events by timestamp and equipment name, and returns every event whose
 * group has two or more members, such as an open and a close on one breaker at the same instant.
 */
package smart.model.filter.impossibilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;

public class OpenCloseChecker {

    /**
     * The key is the event's precise calendar text joined by a dash to the equipment name; other
     * mnemonics never enter the map.
     */
    private Map<String, List<Event>> map = new HashMap<String, List<Event>>();

    public void addEvent(Event evt) {
        if (evt.getMnemonic().equals(Mnemonic.OPEN) || evt.getMnemonic().equals(Mnemonic.CLOSE)) {
            String key = getKey(evt);
            List<Event> list = map.get(key);
            if (list == null) {
                list = new LinkedList<Event>();
                map.put(key, list);
            }
            list.add(evt);
        }
    }

    private String getKey(Event evt) {
        return evt.getPreciseCalendar() + "-" + evt.getEquipmentName();
    }

    public List<Event> getEventsAtSameSecond() {
        List<Event> events = new LinkedList<Event>();
        for (List<Event> list : map.values()) {
            // Any two events with the same key count, so two OPENs on one breaker at one instant
            // are returned as well.
            if (list.size() >= 2) {
                events.addAll(list);
            }
        }
        return events;
    }

}
