package smart.model.scada.harmonization;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.util.log.SmartLogger;

/**
 * One rule line split on semicolons into category regex, code regex, replacements for the
 * equipment code, the mnemonics (comma-separated) and the nema.
 */
public class DigitalHarmonizerItem implements HarmonizerItem, Comparable<DigitalHarmonizerItem> {

   private Pattern categoryPattern;
   private Pattern codePattern;
   private String replacementEquipmentCode;
   private String replacementMnemonic;
   private String replacementNema;

   /**
    * The minimum number of semicolon-separated fields; any fields after the fifth are ignored.
    */
   private final int NUMERO_DE_PATTERNS = 5;

   private static SmartLogger logger = SmartLogger.getLogger("log", "hamonizacao");

   /**
    * Construtor.
    * @param line a linha com os patterns regexes 
    * @throws HarmonizerException em caso de excecao
    */
   public DigitalHarmonizerItem(String line) throws HarmonizerException {
      // Retira o conteudo de cada linha que estiver apos alguma ocorrencia de #
      if (line.contains("#")) {
         int pos = line.indexOf("#");
         // Everything from the first # to the end of the line is dropped, so none of the rule
         // fields can contain #.
         line = line.substring(0, pos);
      }

      String params[] = line.split("\\s*;\\s*");
      // The message says three tokens, but five fields are required.
      if (params.length < NUMERO_DE_PATTERNS) {
         throw new HarmonizerException("Esperava-se três tokens na linha '" + line + "'");
      }
      this.categoryPattern = Pattern.compile(params[0]); // categoria
      this.codePattern = Pattern.compile(params[1]); // cod equipamento
      this.replacementEquipmentCode = params[2]; // substituto
      this.replacementMnemonic = params[3]; // substituto
      this.replacementNema = params[4];
   }

   public boolean matches(Event ev) {
      // The category is lowercased before matching, so category patterns must be written in
      // lowercase; both regexes must match the whole string.
      if (this.codePattern.matcher(ev.getEquipmentName()).matches() && this.categoryPattern.matcher(ev.getCategory().toLowerCase()).matches()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * @param event - evento a ser harmonizado
    * @return lista de eventos harmonizados
    */
   public List<Event> harmonize(Event event) {
      List<Event> harmonizedEventList = null;
      String code = event.getEquipmentName(); 
      // The name is rewritten with codePattern, so $1 and similar groups refer to that pattern's
      // groups; e.g. (....)-(....)-(...) with $1-$3 turns 02T2-ABER-BVT into 02T2-BVT.
      event.setEquipmentName(regexReplace(this.replacementEquipmentCode, code));
      String description = event.getDescription();
      if (description != null && description.contains("[")) {
         // Cuts the description before the first "[" and one more character; e.g. "abc [x]"
         // becomes "abc", and "[x" becomes an empty string.
         event.setDescription(description.substring(0, Math.max(0, description.indexOf("[") - 1)).trim());
      }
      //se for desativado nao adiciona
      if (event.getEquipment() == null) {
         // An empty list is returned when the rewritten name resolves to no equipment, which makes
         // AbstractHarmonizer try the next rule.
         return Collections.emptyList();
      }
      // The replacements below are applied to the original code, not the rewritten name, so their
      // groups come from the raw equipment code.
      event.setNema(regexReplace(this.replacementNema, code));
      
      //no caso de mais de um mnemonico, duplica o evento, um para cada mnemonico.
      String mnemonicsSplitted[] = this.replacementMnemonic.split("\\s*,\\s*"); 
      //singletonList fast implementation for List with just one item.
      harmonizedEventList = mnemonicsSplitted.length > 1 ? new LinkedList<Event>() : Collections.singletonList(event);
      // With several mnemonics, each known one adds a clone of the event; with one mnemonic the
      // event itself is updated in place.
      for (String mnemonicCode : mnemonicsSplitted) {
         String mnemonicStr = regexReplace(mnemonicCode, code);
         Mnemonic mnemonic = Mnemonic.getByScadaCode(mnemonicStr, event.getEquipment().getEquipmentType());
         ConductingEquipment protectedEquip = null;
         if (mnemonic.equals(Mnemonic.UNKNOWN)) {
            // When the mnemonic is unknown for a breaker, it is tried against the breaker's
            // protected lines and transformer windings, and the harmonized event is renamed to the
            // first one that accepts it.
            protectedEquip = getProtectedEquipment(event, mnemonicStr);
            if (protectedEquip != null) {
               mnemonic = Mnemonic.getByScadaCode(mnemonicStr, protectedEquip.getEquipmentType());
            }
         }
         if (mnemonic.equals(Mnemonic.UNKNOWN)) {
            logger.log("Does not exist mnemonic for " + mnemonicStr + "/" + event.getEquipment().getEquipmentType());
            if (mnemonicsSplitted.length == 1) {
               // With a single mnemonic an unknown code drops the event; with several, only that
               // mnemonic is skipped, so the list may come back shorter or empty.
               return Collections.emptyList();
            } else {
               // Se tiver mais de um mnemônico, continua com o próximo
               continue;
            }
         }
         Event ev; 
         if (mnemonicsSplitted.length > 1) {
            // The clone is taken before any rename, so only this clone carries the protected
            // equipment's name.
            ev = event.clone();
            harmonizedEventList.add(ev);
         } else {
            ev = event;
         }
         if (protectedEquip != null) {
            ev.setEquipmentName(protectedEquip.getName());
         }
         ev.setMnemonic(mnemonic);
      }
      return harmonizedEventList;
   }

   private String regexReplace(String replacement, String s) {
      return this.codePattern.matcher(s).replaceAll(replacement);
   }

   @Override
   public String toString() {
      return this.codePattern.pattern() + "|" + this.categoryPattern.pattern();
   }
   
   //para que a lista possa ser ordenada de forma que os patterns especificos venham primeiro
   @Override
   public int compareTo(DigitalHarmonizerItem other) {
      // Sorts in descending order of category pattern length, so longer, more specific category
      // patterns come first.
      return other.categoryPattern.toString().length() - this.categoryPattern.toString().length();
   }
   
   private ConductingEquipment getProtectedEquipment(Event evt, String mnemonicStr) {
      if (evt.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
         Breaker breaker = (Breaker) evt.getEquipment();
         for (ConductingEquipment protectedEquipment : breaker.getProtectedEquipments()) {
            if (protectedEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT || protectedEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
               Mnemonic mnemonic = Mnemonic.getByScadaCode(mnemonicStr, protectedEquipment.getEquipmentType());
               if (!mnemonic.equals(Mnemonic.UNKNOWN)) {
                  return protectedEquipment;
               }
            }
         }
      }
      return null;
   }   
}
