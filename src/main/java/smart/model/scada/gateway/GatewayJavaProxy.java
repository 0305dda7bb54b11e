/*
 * Contract for fetching one collection by its element class and for telling the collect loop when
 * no collections remain.
 */
package smart.model.scada.gateway;

import smart.gateway.coleta.Coleta;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;

public interface GatewayJavaProxy {
	public abstract <T> Coleta<T> getCollect(Class<T> clazz) throws SmartModelProblemException, SageProblemException;
	public boolean isCollectFinished();
}
