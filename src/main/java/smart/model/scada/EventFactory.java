package smart.model.scada;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.harmonization.Harmonizator;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Responsável por gerar eventos supervisionados.
 */
public class EventFactory {
    private Harmonizator digitalHarmonizator = null;
    private Harmonizator pdsHarmonizator = null;
    
    private static Logger logger = Logger.getLogger(EventFactory.class);

    public EventFactory(Harmonizator digitalHarmonizator,
                        Harmonizator pdsHarmonizator) {
    	this.digitalHarmonizator = digitalHarmonizator;
        this.pdsHarmonizator = pdsHarmonizator;
    }

    /**
     * Constrói um evento de acordo com os parâmetros.
     */
    private Event create(long smartTime, 
                         long scadaTime, 
                         String category,
                         String equipmentCode, 
                         Mnemonic mnemonic, 
                         String nema,
                         String description, 
                         EventSourceEnum source) {
        Event aEvent = new Event();
        // Scada time and remote time both start from the same source timestamp, so
        // removePriciseTimeErrors finds no gap between them until one is changed.
        aEvent.setScadaTime(new SmartCalendar(scadaTime));
        aEvent.setRemoteTime(new SmartCalendar(scadaTime));
        aEvent.setSmartTime(new SmartCalendar(smartTime));
        aEvent.setCategory(category);
        aEvent.setDescription(description);
        aEvent.setMnemonic(mnemonic);
        aEvent.setEquipmentName(equipmentCode);
        // setNema trims its argument, so callers here always pass a non-null nema, even if empty.
        aEvent.setNema(nema);
        aEvent.setSource(source);
        return aEvent;
    }

    /**
     * @param mnemonico
     * @return um evento sintético 
     */
    public Event createSystemEvent(Mnemonic mnemonico) {
        return new Event(CalendarManager.getInstance().getSimulatedTime(), "", "", mnemonico, "", EventSourceEnum.SYSTEM);
    }

    /**
     * Cria uma lista de eventos a partir das informações do arquivo PDS
     * 
     * @param coleta   coleta com as informações PDS coletadas mais recentemente
     * @return lista de eventos
     */
    public List<Event> createFromPDS(Coleta<PDS> coleta) {
        
        
        List<Event> events = new LinkedList<Event>();
        
        for (PDS pds : coleta) {
            Event event = this.create(coleta.getTime(),
                                      coleta.getTime(),
                                      "", 
                                      pds.getEquipmentName(), 
                                      pds.isOpen() ? Mnemonic.OPEN : Mnemonic.CLOSE,
                                      "",
                                      "",
                                      EventSourceEnum.PDS);
            
            // One PDS entry can harmonize into several events; each is kept only if the switch
            // state would change.
            for (Event harmonizedEvent : this.pdsHarmonizator.harmonize(event)) {
                if (stateWillChange(pds, harmonizedEvent.getEquipmentName())) {
                    // The scada string is set on the harmonized event that is added to the list.
                    harmonizedEvent.setScadaStr(pds.getScadaStr());
                    events.add(harmonizedEvent);
                }
            }
        }
        
        return events;
    }

    /**
     * Cria uma lista de eventos a partir das informações do arquivo SDE
     * 
     * @param col   coleta com as informações SDE coletadas mais recentemente
     * @return lista de eventos
     */
    public List<Event> createFromSDE(Coleta<SDE> col) {
        List<Event> events = new LinkedList<Event>();
        
        for (SDE sde : col) {
            Event event = this.create(col.getTime(),
                     sde.getTime(),
                     sde.getCategory(), 
                     sde.getEquipmentName(),
                     null,
                     "",
                     sde.getDescription(),
                     EventSourceEnum.SDE
            );
            event.setScadaStr(sde.getScadaStr());
             // Every harmonized event is kept, with no state-change filter, unlike the PDS path.
             events.addAll(this.digitalHarmonizator.harmonize(event));
        }
        
        return events;
    }

    /**
     * Cria uma lista de eventos a partir das informações do arquivo ALR
     * 
     * @param col   coleta com as informações ALR coletadas mais recentemente
     * @return lista de eventos
     */
    public List<Event> createFromALR(Coleta<ALR> col) {
        List<Event> events = new LinkedList<Event>();
        
        for (ALR alr : col) {
            Event event = this.create(col.getTime(),
                     alr.getTime(),
                     alr.getCategory(), 
                     alr.getEquipmentName(),
                     null,
                     "",
                     alr.getDescription(),
                     EventSourceEnum.ALR);
            
            event.setScadaStr(alr.getScadaStr());
            events.addAll(this.digitalHarmonizator.harmonize(event));
        }
        logger.trace("Hamonized Events:" + events);
        
        return events;
    }

    /**
     * Determines if the new value is different as the last one maintained by simulator
     * 
     * @param pds
     * @param harmonizedEquipmentName
     * @return
     */
    private boolean stateWillChange(PDS pds, String harmonizedEquipmentName) {
        
        boolean differentState = false;
        
        try {
            Switch switchEquip = (Switch) TopologyManager.getInstance().getTopology()
                        .getEquipment(harmonizedEquipmentName);
            // Side effect even when the result is false: the switch is marked supervised and its
            // last PDS state is recorded.
            switchEquip.setSupervised(true);
            switchEquip.setOpenInLastedPdsEvent(pds.isOpen());
          
            // True when the PDS state and the switch's state differ; an unknown or non-switch
            // equipment gives false.
            differentState = pds.isOpen() ^ switchEquip.isOpen();
            
        } catch (ResourceNotFoundException e) {
            logger.debug("Equipment not found (from PDS): " + harmonizedEquipmentName);
        } catch (ClassCastException e) {
            logger.warn("Equipment is not a switch! Code: " + harmonizedEquipmentName);
        }
        
        return differentState;
    } 
}
