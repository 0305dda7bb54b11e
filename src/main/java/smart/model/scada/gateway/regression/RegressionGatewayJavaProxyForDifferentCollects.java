/*
 * Feeds each raw PAS or PDS collect read by the file-based proxy into a per-type
 * CollectDifferentiator and returns the collect the differentiator then holds. The returned
 * collect's time is overwritten with the time of the raw collect just read. SDE and ALR requests
 * pass through the parent class unchanged.
 */
package smart.model.scada.gateway.regression;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.model.util.CollectDifferentiator;
import smart.model.xml.TopologyXmlReaderException;

/**
 * Implements the ability to join several collects into one. PAS and PDS
 * collects are accumulated through a CollectDifferentiator, which returns
 * the complete collect.
 */
public class RegressionGatewayJavaProxyForDifferentCollects 
	extends RegressionGatewayJavaProxy {
	
	
	/**
	 * Each accumulator lives as long as the proxy, so every raw collect of its type is added to
	 * the same instance.
	 */
	private CollectDifferentiator<PDS> collectDiffPDS = 
		new CollectDifferentiator<PDS>();

	private CollectDifferentiator<PAS> collectDiffPAS = 
		new CollectDifferentiator<PAS>();

	public RegressionGatewayJavaProxyForDifferentCollects(
		List<String> regressionsDataFilenames) 
		throws ProblemaNaComunicacaoComGatewayCException, FileNotFoundException, 
		IOException, TopologyXmlReaderException {
		
		super(regressionsDataFilenames);
	}

	public RegressionGatewayJavaProxyForDifferentCollects(
			List<String> regressionsDataFilenames, 
			List<Long[]> timeIntervals) 
			throws ProblemaNaComunicacaoComGatewayCException, FileNotFoundException, 
			IOException, TopologyXmlReaderException {
			
			super(regressionsDataFilenames, timeIntervals);
		}

	@Override
	public <T> Coleta<T> getPDSCollect() 
		throws ProblemaArquivoSageException, SmartGatewayException {
		
		// Reads the next raw PDS collect with the parent's filtering and number bookkeeping; the
		// cast at the return is unchecked.
		Coleta<PDS> coletaOriginal = super.getPDSCollect();
		collectDiffPDS.addColeta(coletaOriginal);
		
		Coleta<PDS> coletaCompleta = collectDiffPDS.getColeta();
		// The combined collect takes the time of the raw collect just read.
		coletaCompleta.setTime(coletaOriginal.getTime());
		
		return (Coleta<T>) coletaCompleta;
	}

	@Override
	public <T> Coleta<T> getPASCollect() 
		throws ProblemaArquivoSageException, SmartGatewayException {
		
		Coleta<PAS> coletaOriginal = super.getPASCollect();
		collectDiffPAS.addColeta(coletaOriginal);
		
		Coleta<PAS> coletaCompleta = collectDiffPAS.getColeta();
		coletaCompleta.setTime(coletaOriginal.getTime());
		
		return (Coleta<T>) coletaCompleta;
	}
}
