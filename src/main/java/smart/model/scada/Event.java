/*
 * Models one supervision event: equipment name, category, description, mnemonic, nema, source and
 * up to four timestamps. getPreciseCalendar picks the best available timestamp, and before that it
 * may null out a scada or remote time that deviates grossly, so reading it can change the event.
 * compareTo and the static first/last helpers order events by that calendar. equals looks only at
 * the text fields and the mnemonic, and getEquipment resolves the name through the topology
 * singleton on each call.
 */
package smart.model.scada;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Classe que representa um evento de supervisão.
 *
 */
public class Event implements Serializable, Comparable<Event> {
    private static final long serialVersionUID = 1L;
    
    /**
     * Gross-error tolerance in milliseconds: the configured minutes times 60000, so 5 minutes
     * gives 300000.
     */
    private static final int ERRO_GROSSEIRO = SmartModelProperties.getNumMinutosErroGrosseiro() * 60000;
    

    private String category;
    private String equipmentName;
    private String description;
    private String nema;
    private Mnemonic mnemonic;
    private EventSourceEnum source;

    private SmartCalendar smartTime;        // simulation environment time	
    private SmartCalendar scadaTime;        // original event time
    private SmartCalendar closureTime;      // closure time
    private SmartCalendar remoteTime;

    /**
     * Raw scada text. getMainInformation returns it, or a fixed fallback when it is null.
     */
    private String scadaStr;                // returning original event information
    
    /**
     * Starts as NO_SYNC and is copied by clone.
     */
    private TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum synchronizeType = TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum.NO_SYNC;

    private static final Logger LOGGER = Logger.getLogger(Event.class);
    

    
    /**
     * Leaves every field except synchronizeType null, so callers must set at least one time before
     * ordering the event.
     */
    public Event() {
    }
    
    /**
     * Builds an event
     *  
     * @param scadatime
     * @param category          category of action
     * @param equipmentName     equipment which event occurred
     * @param mnemonic          mnemonic of event
     * @param nema
     * @param source            information source
     */
    public Event(SmartCalendar scadatime, 
                 String category, 
                 String equipmentName, 
                 Mnemonic mnemonic, 
                 String nema, 
                 EventSourceEnum source) {
        this.scadaTime = scadatime;
        // smartTime comes from the simulated clock at construction, not from the arguments.
        this.smartTime = CalendarManager.getInstance().getSimulatedTime();
        this.category = category;
        this.equipmentName = equipmentName;
        this.mnemonic = mnemonic;
        this.source = source;
        // nema is trimmed only when it is not null here.
        if (nema != null) {
            this.nema = nema.trim();
        }
    }
    
    public String getEquipmentName() {
        return equipmentName;
    }
    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SmartCalendar getSmartTime() {
        return smartTime;
    }

    public void setSmartTime(SmartCalendar date) {
        this.smartTime = date;
    }

    /**
     * Returns the precise calendar associated with event.
     * Priority: remoteTime > scadaTime > smartTime > closureTime
     * 
     * @return
     */
    public SmartCalendar getPreciseCalendar() {
        
        // Can permanently null the scada or remote time, so calling this changes what later
        // getters and toString show.
        removePriciseTimeErrors();
        
        if (getRemoteTime() != null) {
            return getRemoteTime();
        }
        
        if (getScadaTime() != null) {
            return getScadaTime();
        }
        
        if (getSmartTime() != null) {
            return getSmartTime();
        }
        
        return getClosureTime();
    }

    /**
     * Discards the scada or remote time when it deviates grossly from the other times.
     */
    private void removePriciseTimeErrors() {
        // Runs only when remote, scada and smart times are all present. With a 300000 ms
        // tolerance, a remote-to-scada diff of 1200000 and a remote-to-smart diff of 60000 drop
        // the scada time.
        if (getRemoteTime() != null && getScadaTime() != null && getSmartTime() != null) {
            if (getRemoteTime().diff(getScadaTime()) > ERRO_GROSSEIRO && getRemoteTime().diff(getSmartTime()) < ERRO_GROSSEIRO) {
                LOGGER.warn("Anulando scada time at:" + this);
                this.setScadaTime(null);   
            } 
            // Scada time is tested again because the first check may have cleared it, so at most
            // one of the two times is dropped per call.
            if (getScadaTime() != null && getScadaTime().diff(getRemoteTime()) > ERRO_GROSSEIRO && getScadaTime().diff(getSmartTime()) < ERRO_GROSSEIRO) {
                LOGGER.warn("Anulando remote time at:" + this);
                this.setRemoteTime(null);
            }
        }
    }

    /**
     * ordered by precise calendar
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Event o) {
        // Calls getPreciseCalendar on both events, so comparing or sorting can drop times. Each
        // compared event needs at least one time set, because a null calendar is dereferenced
        // here.
        return getPreciseCalendar().compareTo(o.getPreciseCalendar());
    }
    
    public Mnemonic getMnemonic() {
        return mnemonic;
    }
    
    public void setMnemonic(Mnemonic mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getNema() {
        return nema;
    }

    public void setNema(String nema) {
        // Trims without a null check, so the argument must not be null.
        this.nema = nema.trim();
    }

    public EventSourceEnum getSource() {
        return source;
    }
    
    public void setSource(EventSourceEnum source) {
        this.source = source;        
    }
	
	public void setCategory(String type) {
		this.category = type;
	}
	
	public String getCategory() {
		return category;
	}
	
    /**
     * smartTime is cloned unconditionally and so must be set; the other times are cloned only when
     * present. scadaStr is not copied, so the clone's getMainInformation returns the fallback
     * text.
     */
    public Event clone() {
        Event ev        = new Event();
        ev.category     = this.category;
        ev.smartTime    = this.smartTime.clone();
        ev.scadaTime    = this.scadaTime != null ? this.scadaTime.clone() : null;
        ev.remoteTime   = this.remoteTime != null ? this.remoteTime.clone() : null;
        ev.closureTime  = this.closureTime != null ? this.closureTime.clone() : null;
        ev.description  = this.description;
        ev.equipmentName= this.equipmentName;
        ev.mnemonic     = this.mnemonic;
        ev.nema         = this.nema;
        ev.source       = this.source;
        ev.synchronizeType = this.synchronizeType;
        return ev;
    }

    /* @see java.lang.Object#toString() */
    @Override
    public String toString() {
        return this.scadaTime + ";" + equipmentName + ";" + mnemonic + ";" + nema + ";" + source + ";" + synchronizeType;
    }
    
	public SmartCalendar getScadaTime() {
		return scadaTime;
	}

	public void setScadaTime(SmartCalendar scadaTime) {
		this.scadaTime = scadaTime;
	}

    /**
     * The result type is chosen by the caller and is not checked. An unknown or null name yields
     * null after a debug log.
     */
    public <T extends ConductingEquipment> T  getEquipment() {
        try {
            return TopologyManager.getInstance().getTopology().getEquipment(getEquipmentName());
        } catch (ResourceNotFoundException e) {
            LOGGER.debug("Event without equipment or with a invalid one! equipmentCode: " + equipmentName);
            return null;
        }
    }

    public void setScadaStr(String scadaStr) {
        this.scadaStr = scadaStr;
    }
    
    public String getScadaStr() {
        return scadaStr;
    }

    public boolean equals(Object o) {
        if (o instanceof Event) {
            Event v = (Event) o;
            
            // Strings are compared by content and the mnemonic with ==; times, nema and source
            // play no part.
            if (sameText(this.getCategory(), v.getCategory()) 
                    && sameText(this.getDescription(), v.getDescription()) 
                    && sameText(this.getEquipmentName(), v.getEquipmentName()) 
                    && this.getMnemonic() == v.getMnemonic()) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameText(String a, String b) {
        // Null-safe text comparison: two nulls are equal, and a null never equals a non-null
        // value.
        return a == null ? b == null : a.equals(b);
    }

    public TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum getSynchronizeType() {
        return synchronizeType;
    }

    public void setSynchronizeType(TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum synchronizeType) {
        this.synchronizeType = synchronizeType;
    }

    public SmartCalendar getClosureTime() {
        return closureTime;
    }

    public void setClosureTime(SmartCalendar closureTime) {
        this.closureTime = closureTime;
    }

    public SmartCalendar getRemoteTime() {
        return remoteTime;
    }

    public void setRemoteTime(SmartCalendar remoteTime) {
        this.remoteTime = remoteTime;
    }

    /**
     * Returns the last possible event time
     * 
     * @param events
     * @return
     */
    public static SmartCalendar getLastEventTime(List<Event> events) {
        // Sorts the caller's list in place, and sorting can drop times through getPreciseCalendar.
        // An empty list yields the current simulated time.
        Collections.sort(events);
        if (events.isEmpty()) {
            return CalendarManager.getInstance().getSimulatedTime();
        } else {
            return events.get(events.size() - 1).getPreciseCalendar();
        }
    }
    
    /**
     * Returns the first possible event time
     * 
     * @param events
     * @return
     */
    public static SmartCalendar getFirstEventTime(List<Event> events) {
        // Same in-place sort and empty-list fallback as getLastEventTime, but returns the earliest
        // event's calendar.
        Collections.sort(events);
        if (events.isEmpty()) {
            return CalendarManager.getInstance().getSimulatedTime();
        } else {
            return events.get(0).getPreciseCalendar();
        }
    }

    /**
     * Gets the information regarding event
     * 
     * @return
     */
    public String getDetails() {
        return "CA: " + category
                + " | EQ: " + equipmentName
                + " | DE: " + description
                + " | NE: " + nema
                + " | MN: " + mnemonic
                + " | SO: " + source
                + " | SmartTime: " + smartTime
                + " | ScadaTime: " + scadaTime
                + " | ClosureTime: " + closureTime
                + " | RemoteTime: " + remoteTime;
    }

    public String getMainInformation() {
        return scadaStr != null ? scadaStr : "Evento Perdido!";
    }
}
