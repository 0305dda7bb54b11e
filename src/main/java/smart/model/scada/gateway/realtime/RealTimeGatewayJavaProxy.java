/*
 * Fetches collections through a REST gateway client whose URL comes from the model properties,
 * picking the client call from the requested element class. Every gateway exception caught here is
 * logged and rethrown as SageProblemException. A class with no matching branch, or a null reply,
 * becomes SmartModelProblemException. Collecting is never reported as finished.
 */
package smart.model.scada.gateway.realtime;

import org.apache.log4j.Logger;

import smart.gateway.client.RestGatewayJavaClient;
import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.util.SmartModelProperties;

public class RealTimeGatewayJavaProxy implements GatewayJavaProxy {
	
	private RestGatewayJavaClient client = null;
	
	private static Logger logger = Logger.getLogger(RealTimeGatewayJavaProxy.class);
	

	/**
	 * One client per proxy, built from the gateway URL property at construction.
	 */
	public RealTimeGatewayJavaProxy() {
		client = new RestGatewayJavaClient(SmartModelProperties.getGatewayURL());
	}
	
	/**
	 * Covers the casts from the concrete collection types to Coleta<T>; they match because each
	 * branch is picked by the same class.
	 */
	@SuppressWarnings("unchecked")
	/**
	 * Returns the collection of the type passed in sageFileClass.
	 * @param sageFileClass is the class of the elements to collect (PAS, PDS, SDE, ALR) 
	 */
	public <T> Coleta<T> getCollect(Class<T> sageFileClass) throws SmartModelProblemException, SageProblemException {
		try {
			Coleta<T> collect = null;
			// Classes are compared by identity, so a subclass of PAS matches no branch and ends up
			// null.
			if (sageFileClass == PAS.class) {
				collect = (Coleta<T>) getPASCollect();
			} else if (sageFileClass == PDS.class) {
				collect = (Coleta<T>) getPDSCollect();
			} else if (sageFileClass == SDE.class) {
				collect = (Coleta<T>) getSDECollect();
			} else if (sageFileClass == ALR.class) {
				collect = (Coleta<T>) getALRCollect();
			}
			
			// For example, asking for String.class matches no branch and ends here; this exception
			// extends Exception, so none of the catches below wraps it.
			if (collect == null) {
			    throw new SmartModelProblemException(new StringBuilder("Collect ").append(sageFileClass).append(" null!").toString());
			}
			return collect;
			
		} catch (ProblemaNaComunicacaoComGatewayCException e) {
			logger.error(e);
			throw new SageProblemException(e);
        } catch (ColetaZeradaException e) {
        	logger.error(e);
			throw new SageProblemException(e);
        } catch (ColetasContantesException e) {
        	logger.error(e);
			throw new SageProblemException(e);
        } catch (ColetaVaziaException e) {
        	logger.error(e);
			throw new SageProblemException(e);
        } catch (ProblemaArquivoSageException e) {
        	logger.error(e);
			throw new SageProblemException(e);
		} catch (SmartGatewayException e) {
			logger.error(e);
			throw new SageProblemException(e);
		}
	}
	
	/**
	 * Each getter wraps one client call, and being protected, a subclass can override the source
	 * of a single type.
	 */
	protected Coleta<ALR> getALRCollect() throws SmartGatewayException {
		return client.getAlarmes();
	}

	protected Coleta<PAS> getPASCollect() throws SmartGatewayException {
		return client.getPontosAnalogicos();
	}

	protected Coleta<SDE> getSDECollect() throws SmartGatewayException {
		return client.getEventos();
	}

	protected Coleta<PDS> getPDSCollect() throws SmartGatewayException {
		return client.getPontosDigitais();
	}

	@Override
	public boolean isCollectFinished() {
		return false;
	}
}
