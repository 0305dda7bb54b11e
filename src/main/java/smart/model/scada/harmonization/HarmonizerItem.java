package smart.model.scada.harmonization;

import smart.model.scada.Event;

/**
 * One rule: matches decides whether it applies, and harmonize does the rewrite.
 */
public interface HarmonizerItem extends Harmonizator {

   /**
    * @param event evento
    * @return if matches
    */
   boolean matches(Event event);
}
