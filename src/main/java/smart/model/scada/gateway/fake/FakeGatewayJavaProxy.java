/*
 * Returns, for any requested type, an empty collection stamped with the current simulated time,
 * and never reports collecting as finished.
 */
package smart.model.scada.gateway.fake;

import java.util.LinkedList;

import smart.gateway.coleta.Coleta;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.util.CalendarManager;

/**
 * Simulates the behavior of the gateway for testing purposes
 */

public class FakeGatewayJavaProxy implements GatewayJavaProxy {

	/**
	 * Any class is accepted, so there is no unsupported-type failure here, and neither declared
	 * exception is ever thrown.
	 */
	public <T> Coleta<T> getCollect(Class<T> clazz) throws SmartModelProblemException, SageProblemException {
		return new Coleta<T>(new LinkedList<T>(),
							 CalendarManager.getInstance().getSimulatedTime().getTime());
	}
	
	@Override
	public boolean isCollectFinished() {
		// Returning false means the ScadaManager loop never calls System.exit through this proxy.
		return false;
	}
}
