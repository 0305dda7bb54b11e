/*
 * Static queries over collections of events that match on mnemonic properties and on the equipment
 * each event resolves to through the topology. Each loop returns at its first hit. The queries
 * dereference the event's mnemonic, and those that compare equipment dereference the resolved
 * equipment, so those fields must be set and resolvable.
 */
package smart.model.scada;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;

public class EventManager {
    
    public static boolean hasTrip(ConductingEquipment equip, Collection<Event> events) {
        for (Event evt : events) {
            if (isTrip(equip, evt)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTrip(ConductingEquipment equip, Event evt) {
        // The mnemonic is tested first, so the topology lookup runs only for trip mnemonics.
        if (evt.getMnemonic().isTrip() && evt.getEquipment().equals(equip)) {
            return true;
        }
        return false;
    }
    
    public static boolean hasReleBloq(ConductingEquipment equip, Collection<Event> events) {
        for (Event evt : events) {
            // Matches events whose mnemonic has the BLOQUEIO trip class and whose equipment is the
            // given one.
            if (evt.getMnemonic().hasTripClass(Mnemonic.TripClass.getTripClass(Mnemonic.TripClass.TripClassEnum.BLOQUEIO.name())) && evt.getEquipment().equals(equip)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean hasBreakerFailure(Collection<Event> events) {
        for (Event evt : events) {
            if (evt.getMnemonic().isBreakerFailure()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBreakerFailure(Breaker breaker, Collection<Event> events) {
        for (Event evt : events) {
            // Unlike isTrip, this resolves the equipment before testing the mnemonic, so every
            // event needs a resolvable equipment.
            if (evt.getEquipment().equals(breaker) && evt.getMnemonic().isBreakerFailure()) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isNormalizationEvent(Event event) {
        // Case-insensitive substring test on the category; a null category throws.
        return event.getCategory().toLowerCase().contains("normaliz");
    }

    public static boolean hasManualOperation(Collection<Event> events) {
        for (Event evt : events) {
            if (evt.getMnemonic().isOpenCloseOperation()) {
                return true;
            }
        }
        return false;
        
    }
    
    public static <T extends ConductingEquipment> List<T> getEquipmentsRelatedWith(
                        Collection<T> equips, 
                        Mnemonic mnemonic, 
                        Collection<Event> events) {
        List<T> equipmentsToReturn = new LinkedList<T>();
        
        for (Event event : events) {
            // Each matching event adds its equipment, so one equipment can appear several times,
            // and each match looks the equipment up twice.
            if (event.getMnemonic().equals(mnemonic)  && equips.contains(event.getEquipment()) ) {
                equipmentsToReturn.add((T) event.getEquipment());
            }
        }
        return equipmentsToReturn;
    }
    
    /**
     * Returns the first event in iteration order with an equal mnemonic, or null if none matches.
     */
    public static Event getEventWith(Mnemonic mnemonic, Collection<Event> events) {
        for (Event evt : events) {
            if (evt.getMnemonic().equals(mnemonic)) {
                return evt;
            }
        }
        return null;
    }
    
}
