package smart.model.scada.harmonization;

import java.util.List;

import smart.model.scada.Event;

/**
 * The result may hold several events, as when one raw event carries more than one mnemonic.
 */
public interface Harmonizator {

   /**
    * Harmoniza o evento e o seu mnemonico.
    * Pode retornar mais de um evento.
    * @param notHarmonizedEvent o evento não harmonizado
    * @return a lista de eventos harmonizados
    */
   List<Event> harmonize(Event notHarmonizedEvent);
}
