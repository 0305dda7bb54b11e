/*
 * Runs fixed-width SDE text rows end to end. They are parsed into SDE records and turned into
 * events by an EventFactory, whose harmonizer is an ElebraHarmonizer wrapping a DigitalHarmonizer
 * built from the configured pattern file. Each event's category, time, equipment, mnemonic and
 * description are then checked. Which normalization rows get rewritten depends on the test
 * topology and the configured substation list.
 */
package smart.model.scada.harmonization;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.SDE;
import smart.model.scada.Event;
import smart.model.scada.EventFactory;
import smart.model.topology.TopologyManager;

public class ElebraHarmonizerTest extends TestCase {

   private static final String DIR = "src/test/resources/unitTests/topology.xml";

   @Override
   public void setUp() throws Exception {
      TopologyManager.getInstance(DIR).getTopology();
   }

   public void testHarmonizatorSDE() throws Exception {
      String[] rawEvents = new String[] {
         "17:43:56.876 PRD Normalizacao                              12J5-PRD-ABER             POSIC ABER                                        ",
         "06:52:19.151 PRD Atuacao                                   12J5-PRD-ABER             POSIC ABER                                        ",
         "17:43:56.876 PRD Normalizacao                              12D1-PRD-ABER             POSIC ABER                                        ",
         "06:52:19.151 PRD Atuacao                                   12D1-PRD-FECH             POSIC ABER                                        ",
         "17:04:26.800 MSI_S normalizou                              14S7-MSI-ABER             POSIC ABER                                        "
      };
      LinkedList<String> all = new LinkedList<String>(Arrays.asList(rawEvents));
      Coleta<SDE> coletaSDE = CollectConverter.convert(new Coleta<String>(all), SDE.class);
      // One record per raw row here, and one event per record below, so no row is dropped or
      // duplicated.
      assertEquals(rawEvents.length, coletaSDE.size());
      EventFactory factory = new EventFactory(new ElebraHarmonizer(new DigitalHarmonizer()), null);
      List<Event> result = factory.createFromSDE(coletaSDE);
      assertEquals(rawEvents.length, result.size());
      // Normalization rows of 12J5-PRD and 14S7-MSI come out FECH although the raw rows say ABER,
      // while actuation rows keep their raw mnemonic. The equipment name loses its trailing
      // mnemonic part.
      assertEvent(result.get(0), "17:43:56", "PRD Normalizacao"   , "12J5-PRD", "FECH", "POSIC ABER");
      assertEvent(result.get(1), "06:52:19", "PRD Atuacao"        , "12J5-PRD", "ABER", "POSIC ABER");
      assertEvent(result.get(2), "17:43:56", "PRD Normalizacao"   , "12D1-PRD", "ABER", "POSIC ABER");
      assertEvent(result.get(3), "06:52:19", "PRD Atuacao"        , "12D1-PRD", "FECH", "POSIC ABER");
      // The underscore in 'MSI_S' survives because only the equipment name has underscores
      // replaced.
      assertEvent(result.get(4), "17:04:26", "MSI_S normalizou"   , "14S7-MSI", "FECH", "POSIC ABER");
   }
         
   private void assertEvent(Event event, String time, String category, String equipmentCode, String mnemonic, String description) {
      assertEquals(category, event.getCategory());
      assertEquals(time, event.getScadaTime().getTimeStringValue());
      assertEquals(equipmentCode, event.getEquipmentName());
      assertEquals(mnemonic, event.getMnemonic().getScadaCode());
      assertEquals(description, event.getDescription());
   }
         
}
