/*
 * Unit tests for DigitalHarmonizerItem: rejection of pattern lines with too few fields, matching
 * of codes and categories, and rewriting of events into equipment name, mnemonic and nema. Each
 * rewriting case builds one item from a pattern line and checks that it matches a fresh event. It
 * then compares every returned event with the expected values.
 */
package smart.model.scada.harmonization;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.TopologyManager;
import smart.util.SmartCalendar;

/**
 * teste unitario para DigitalHarmonizerItem.
 */
public class DigitalHarmonizerItemTest extends TestCase {

   private String DIR = "src/test/resources/topology.xml";
   
   /**
    * Loads the test topology before each test; harmonize drops any event whose getEquipment() is
    * null.
    */
   @Override
   public void setUp() throws Exception {
      TopologyManager.getInstance(DIR).getTopology();
   }
   
   /**
    * Testa construtor erros.
    * @throws Exception em caso de erro
    */
   public void testConstrutor() throws Exception {
      // After the text from # onward is cut, each line splits on ';' into fewer than five fields.
      // 'awe' and '#awe' give one, and 'sd s; sdsd; #awe' gives two because the trailing empty
      // field is dropped. The last line gives three.
      assertException("awe");
      assertException("#awe");
      assertException("sd s; sdsd; #awe");
      assertException("sd s; sdsd;sd #awe");
   }
   
   /**
    * Testa se o código do evento é casado com esse harmonizer ou não.
    * @throws Exception em caso de erro
    */
   public void testMatches() throws Exception {
      try {
         // Category '.*' accepts any text, so only the code pattern decides. It requires a leading
         // '0' and one of the listed letters in third place. After that come groups of four, two
         // and three characters, then ':' and two more, and dots accept either case. The
         // replacement fields are stored but not used by matches.
         DigitalHarmonizerItem h = new DigitalHarmonizerItem(".*;0.[CFLNSYJMPVZ].-....-..-...:..;$(0,4)-$(13,16);$(5,9);$(17,19)");
         assertTrue(assertMatch(h,"02C1-ATPR-DE-STD:00"));
         assertTrue(assertMatch(h,"02C1-ATPR-de-STD:00"));
         assertTrue(assertMatch(h,"02C1-ATPR-DE-sde:00"));
         assertTrue(assertMatch(h,"02C1-1TPc-DE-sde:00"));
         // '12C2…' fails on its leading '1', '02A2…' because 'A' is not in the letter class, and
         // 'STDs' breaks the fixed field length.
         assertFalse(assertMatch(h,"12C2-1TPR-DE-STD:00"));
         assertFalse(assertMatch(h,"02A2-1TPR-DE-STD:00"));
         assertFalse(assertMatch(h,"12C-1TPR-DE-STD:00"));
         assertFalse(assertMatch(h,"12C2-1TPR-DE-STDs:00"));
         assertFalse(assertMatch(h,"12C2-1TPR-DE-:00"));
      } catch (HarmonizerException e) {
         fail(e.getMessage());
      }
   }
   
   /**
    * Testa substring de evento.
    * @throws Exception em caso de erro
    */
   public void testGetSubstring() throws Exception {
       
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].)-(....)-..-(...);$1-$3;$2;00",                      "", "02C2-1TPR-DE-sde",     "", "02C2-sde", "UNKNOWN", "00");
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].)-(....)-..-(...):(..);$1-$3;$2;$4",                "",  "02C2-1TPR-DE-sde:23", "", "02C2-sde", "UNKNOWN", "23");
      // For '01M5-ABER-DE-JPA/BVT', $1 is '01M5', $2 'ABER' and $3 'BVT', giving equipment
      // '01M5-BVT', mnemonic ABER and the literal nema '00'.
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].)-(....)-..-.../(...);$1-$3;$2;00",                  "",  "01M5-ABER-DE-JPA/BVT", "", "01M5-BVT", "ABER","00");
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].-...)-(....);$1;$2;00",                              "", "04V4-CGD-ABER",         "", "04V4-CGD", "ABER", "00");
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].)-.../(...)-(....);$1-$2;$3;00",                     "", "02M1-MCB/STD-ABFH",    "", "02M1-STD", "ABFH", "00");
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].)-(....)-(...);$1-$3;$2;00",                         "", "03C2-ABFH-SMD",         "", "03C2-SMD", "ABFH", "00");
      assertEventSeparator(".*;(0.[CFLNSYJMPVZ].)-.../(...)-..-(....);$1-$2;$3;00",                  "", "04S9-PEN/RLD-PA-ABER", "", "04S9-RLD", "ABER", "00");
      assertEventSeparator(".*;(1...)-(....)-(...);$1-$3;$2;00",                                     "", "13C2-ABER-SMD",         "", "13C2-SMD", "ABER", "00");
      assertEventSeparator(".*;(....)-(....)-(...);$1-$3;$2;00",                                     "", "02T2-ABER-BVT",         "", "02T2-BVT", "ABER", "00");
      assertEventSeparator(".*;(1...-...)-(....);$1;$2;00",                                          "", "13C2-SMD-ABER",         "", "13C2-SMD", "ABER", "00");
      assertEventSeparator(".*;(0...)-(....)-../(...);$1-$3;$2;00",                                  "", "01L4-ABER-BA/MTT",      "", "01L4-MTT", "ABER", "00");
      assertEventSeparator(".*;(0.[EBKTQHG].)-(....)-(...);$1-$3;$2;00",                             "", "04E1-ABER-FNL",         "", "04E1-FNL", "ABER", "00");
   }
   
   /**
    * Testa eventos de switches.
    * @throws Exception em caso de erro
    */
   public void testSwitch() throws Exception {
       
      // Here the category pattern carries the meaning; the category is lowercased only for
      // matching and comes back unchanged. A mnemonic field such as 'ABER,FECH' makes harmonize
      // return one clone per mnemonic, in field order.
      assertEventSeparator(".*fechou;([123].[A-Z].-...);$1;FECH;00",               "equipamento fechou", "10D1-ABX", "equipamento fechou", "10D1-ABX", "FECH", "00");
      assertEventSeparator(".*abriu e fechou;([123].[A-Z].-...);$1;ABER,FECH;00",  "equip abriu e fechou", "10D1-ABX", "equip abriu e fechou", "10D1-ABX","ABER,FECH", "00");
      assertEventSeparator(".*fechou e abriu;([123].[A-Z].-...);$1;FECH,ABER;00",  "vovê subiu na árvore fechou e abriu", "10D1-ABX", "vovê subiu na árvore fechou e abriu", "10D1-ABX", "FECH,ABER", "00");
      assertEventSeparator(".*abriu;([123].[A-Z].-...);$1;ABER;00",                "dfdsfd abriu", "10D1-ABX", "dfdsfd abriu", "10D1-ABX", "ABER", "00");
      assertEventSeparator(".*fechou;([123].[A-Z].-...);$1;FECH;00",               "sd s fechou", "10D1-ABX", "sd s fechou", "10D1-ABX", "FECH", "00");
      // The nema field can be any literal; '12' comes out as is because the code pattern matches
      // the whole code.
      assertEventSeparator(".*desligad[oa];([123].[A-Z].-...);$1;ABER;12",         "desligado", "10D1-ABX", "desligado", "10D1-ABX", "ABER", "12");
      assertEventSeparator(".*abert[oa] e fechad[oa];([123].[A-Z].-...);$1;ABER,FECH;00",  "aberto e fechado", "10D1-ABX", "aberto e fechado", "10D1-ABX","ABER,FECH", "00");
      assertEventSeparator(".*fechad[oa] e abert[oa];([123].[A-Z].-...);$1;FECH,ABER;00",  "fechado e aberto", "10D1-ABX", "fechado e aberto", "10D1-ABX", "FECH,ABER", "00");
      assertEventSeparator(".*pedido de controle fechar.*;([123].[A-Z].-...);$1;PCFH;00",    "sd s  pedido de controle fechar sd", "10D1-ABX", "sd s  pedido de controle fechar sd", "10D1-ABX", "PCFH", "00");
      assertEventSeparator(".*pedido de controle abrir.*;([123].[A-Z].-...);$1;PCAB;00",   "pedido de controle abrir", "10D1-ABX", "pedido de controle abrir", "10D1-ABX", "PCAB", "00");
      assertEventSeparator(".*sucesso resultado do controle supervisorio.*;([123].[A-Z].-...);$1;SRCS;00", "sucesso resultado do controle supervisorio", "10D1-ABX", "sucesso resultado do controle supervisorio", "10D1-ABX", "SRCS", "00");
   }

   private void assertEventSeparator(String pattern, String categoryInput, String codeInput,
                                     String categoryOutput, String equipmentCodeOutput, String mnemonicsOutput, String nemaOutput) throws Exception {
      DigitalHarmonizerItem h = new DigitalHarmonizerItem(pattern);
      // harmonize calls setMnemonic on every event it returns, so the mnemonic given here is not
      // the one compared below.
      Event evtNotHarmonized = new Event(new SmartCalendar(), categoryInput, codeInput, Mnemonic.getByScadaCode(codeInput, EquipmentTypeEnum.BREAKER), "", null);
      assertTrue(h.matches(evtNotHarmonized));
      String mnemonicsOutputToken[] = mnemonicsOutput.split(",");
      int i=0;
      // The i-th returned event is paired with the i-th mnemonic token; when harmonize returns an
      // empty list this loop runs zero times and nothing is compared.
      for (Event event : h.harmonize(evtNotHarmonized)) {
         assertEquals(categoryOutput, event.getCategory());
         assertEquals(equipmentCodeOutput, event.getEquipmentName());
         assertEquals(mnemonicsOutputToken[i % mnemonicsOutputToken.length], event.getMnemonic().toString());
         assertEquals(nemaOutput, event.getNema());
         i++;
      }
   }
   
   private boolean assertMatch(DigitalHarmonizerItem harmonizerItem, String code) throws Exception {
      // The code is passed as the category too; the item's category pattern sees it lowercased.
      Event notHarmonizedEvent = new Event(new SmartCalendar(), code, code, Mnemonic.getByScadaCode(code, EquipmentTypeEnum.BREAKER), "", null);
      return harmonizerItem.matches(notHarmonizedEvent);
   }
   
   /**
    * Passes only when the constructor throws HarmonizerException; the assertion error from fail is
    * not caught here, and any other exception also escapes.
    */
   private void assertException(String code) {
      try {
         new DigitalHarmonizerItem(code);
         fail("Some exception expected");
      } catch (HarmonizerException e) {
         assertTrue(true);
      }
   }
}
