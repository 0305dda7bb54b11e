/*
 * Decorates another Harmonizator and post-processes its output. Each harmonized event on a breaker
 * that is a normalization event and belongs to a substation in the Elebra remote property gets its
 * mnemonic forced. It becomes OPEN when the breaker is a bypass one and CLOSE otherwise. Events
 * are changed in place, and the wrapped harmonizer's list is returned as is.
 */
package smart.model.scada.harmonization;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.util.SmartModelProperties;

/**
 * Faz tratamento do chaveamento das chaves de Bypass do SE Elebra.
 */
public class ElebraHarmonizer implements Harmonizator {

   private Harmonizator harmonizator;
   
   /**
    * Built once when the class loads, from a comma-separated property. Names are stored without
    * trimming, so they must match substation names exactly.
    */
   private static Set<String> elebraSubstations = createElebraSubstationsSet();
   
   /**
    * Construtor.
    * @param harmonizator - Harmonizator que será decorado
    */
   public ElebraHarmonizer(Harmonizator harmonizator) {
      this.harmonizator = harmonizator;
   }
   
   private static Set<String> createElebraSubstationsSet() {
      HashSet<String> elebraSubstationsSet = new HashSet<String>();
      for (String substation : SmartModelProperties.getElebraRemoteSubstations().split(",")) {
         elebraSubstationsSet.add(substation);
      }
      return elebraSubstationsSet;
   }
   
   @Override
   public List<Event> harmonize(Event notHarmonizedEvent) {
      List<Event> harmonizedEvents = harmonizator.harmonize(notHarmonizedEvent);
      // A null result from the wrapped harmonizer becomes an empty list, so callers never get
      // null.
      if (harmonizedEvents == null || harmonizedEvents.isEmpty()) {
         return Collections.emptyList();
      } 
      for (Event event : harmonizedEvents) {
         checkEvent(event);
      }
      return harmonizedEvents;
   }

   private void checkEvent(Event event) {
      ConductingEquipment equipment = event.getEquipment();
      if (equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
         if (EventManager.isNormalizationEvent(event) && isElebraRemote(equipment)) {
            if (isByPassBreaker((Breaker) equipment)) {
               event.setMnemonic(Mnemonic.OPEN);
            } else {
               event.setMnemonic(Mnemonic.CLOSE);
            }
         }
      }
   }

   private boolean isByPassBreaker(Breaker breaker) {
      return breaker.isBypass();
   }
   
   private boolean isElebraRemote(ConductingEquipment equipment) {
      return elebraSubstations.contains(equipment.getSubstation().getName());
   }
}
