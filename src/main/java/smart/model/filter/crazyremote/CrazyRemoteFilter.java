/*
 * Supplies the substation-wide composite detector as this filter's detection element, optionally
 * chained after a previous filter. The checked lookup exception is rewrapped, because the factory
 * method declares no checked exceptions.
 */
package smart.model.filter.crazyremote;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

public class CrazyRemoteFilter extends AbstractFilter {

   public CrazyRemoteFilter() {
      super();
   }

   public CrazyRemoteFilter(Filter filtroAnterior) {
      super(filtroAnterior);
   }


   @Override
   public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
      try {
         return new CompositeCrazyRemoteDetector();
      } catch (ResourceNotFoundException e) {
    	  // This must be an unchecked type for the method to compile; it keeps the
    	  // ResourceNotFoundException as its cause.
    	  throw new smart.model.topology.ExceptionInInitializerError(e);
      }
   }

}
