/*
 * Reads the PDS pattern file named in the model properties and turns each pattern line into a
 * PDSHarmonizerItem; matching order comes from AbstractHarmonizer.
 */
package smart.model.scada.harmonization;

import smart.model.util.SmartModelProperties;

public class PDSHarmonizer extends AbstractHarmonizer {

   /**
    * 
    * @throws HarmonizerException em caso de excecao
    */
   public PDSHarmonizer() throws HarmonizerException {
      super(SmartModelProperties.getPDSHarmonizerFilename());
   }

   @Override
   protected HarmonizerItem createHarmonizerItem(String line) throws HarmonizerException {
      return new PDSHarmonizerItem(line);
   }   
}
