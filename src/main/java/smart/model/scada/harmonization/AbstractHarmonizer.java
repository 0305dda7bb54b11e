/*
 * Loads a pattern file into an ordered list of harmonizer items and uses the list to rewrite
 * incoming events. The constructor reads the file line by line and skips blank and #-prefixed
 * lines. It hands every other line to the subclass's createHarmonizerItem, so file order becomes
 * match priority. harmonize first normalizes the equipment name, then tries the items in that
 * order and returns the first non-empty result.
 */
package smart.model.scada.harmonization;

import java.io.BufferedReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.scada.Event;
import smart.util.SmartUtil;
import smart.util.log.SmartLogger;

public abstract class AbstractHarmonizer implements Harmonizator {

   private List<HarmonizerItem> listOfItens = new LinkedList<HarmonizerItem>();

   private static SmartLogger logger = SmartLogger.getLogger("log", "hamonizacao");

   /**
    * Construtor.
    * @param patternFile - path do arquivo database dos patterns de normalizacao
    * @throws HarmonizerException em caso de excecao
    */
   public AbstractHarmonizer(String patternFile) throws HarmonizerException {
      // Declared outside the try so the error message can show the trimmed line that failed with
      // its physical line number, which counts skipped lines too.
      String line = "";
      int lineNumber = 1;
      try {
         BufferedReader reader = new BufferedReader(SmartUtil.getReader(patternFile));
         while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
               //nop, salta comentario ou linha em branco
            } else {
               this.listOfItens.add(createHarmonizerItem(line));
            }
            lineNumber++;
         }
      } catch (Exception e) {
         throw new HarmonizerException("Line: "+line+"("+lineNumber+"), exception:" + e);
      }
   }

   public List<Event> harmonize(Event notHarmonizedEvent) {
      // Trata o nome do equipamento (substitui underscore por traço)
      notHarmonizedEvent.setEquipmentName(notHarmonizedEvent.getEquipmentName().replaceAll("_", "-"));
      String oldEventCode = notHarmonizedEvent.getEquipmentName();
      for (HarmonizerItem harmonizerItem : this.listOfItens) {
         if (harmonizerItem.matches(notHarmonizedEvent)) {
            List<Event> events = harmonizerItem.harmonize(notHarmonizedEvent);
            if (events.isEmpty()) {
               // The item rewrote the name before giving up, so the hyphenated name is put back
               // before the next item is tried.
               notHarmonizedEvent.setEquipmentName(oldEventCode);
               continue;
            }
            return events;
         }
      }
      logger.log("Event not harmonized: "+notHarmonizedEvent.getScadaStr());
      return Collections.emptyList();
   }

   public int getPatternCount() {
      return this.listOfItens.size();
   }

   protected abstract HarmonizerItem createHarmonizerItem(String token) throws HarmonizerException;
}
