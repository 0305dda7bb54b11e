/*
 * Checked model exception thrown when a pattern file cannot be read or one of its lines cannot
 * become a harmonizer item.
 */
package smart.model.scada.harmonization;

import smart.model.exception.SmartModelException;

public class HarmonizerException extends SmartModelException {

   /**
    * Seria utilizado na serialização.
    */
   private static final long serialVersionUID = 1L;

   public HarmonizerException(Exception e) {
      super(e);
   }

   /**
    * Construtor.
    * @param msg message
    */
   public HarmonizerException(String msg) {
      super(msg);
   }
}
