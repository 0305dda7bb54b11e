package smart.model.rest;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Aplicação JAX-RS do serviço REST: entrega ao runtime o serviço, que é um singleton de
 * construtor privado, e o mapeador de exceções.
 */
public class SmartModelRestApplication extends Application {

	@Override
	public Set<Object> getSingletons() {
		Set<Object> singletons = new HashSet<Object>();
		// The same service instance each call. The mapper is new each call.
		singletons.add(SmartModelRestServiceImpl.getInstance());
		singletons.add(new SmartModelRestExceptionMapper());
		return singletons;
	}
}
