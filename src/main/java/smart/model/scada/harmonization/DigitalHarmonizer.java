package smart.model.scada.harmonization;

import smart.model.util.SmartModelProperties;

/**
 * A harmonizer for digital events whose rule lines become DigitalHarmonizerItem instances.
 */
public class DigitalHarmonizer extends AbstractHarmonizer {

   /**
    * 
    * @throws HarmonizerException em caso de excecao
    */
   public DigitalHarmonizer() throws HarmonizerException {
      // Takes the pattern file path from the model properties.
      super(SmartModelProperties.getDigitalHarmonizerFilename());
   }
   
   /**
    * Construtor.
    * @param patternFile - path do arquivo database
    * @throws HarmonizerException em caso de excecao
    */
   public DigitalHarmonizer(String patternFile) throws HarmonizerException {
      super(patternFile);
   }

   @Override
   protected HarmonizerItem createHarmonizerItem(String line) throws HarmonizerException {
      return new DigitalHarmonizerItem(line);
   }   
}
