/*
 * Replays recorded gateway collects from a sequence of text files, one reader at a time, as the
 * GatewayJavaProxy used in regression runs. getCollect dispatches on the requested parser class to
 * a typed getter. That getter flags the request in Sanity, calls getColeta to scan the current
 * file for that type's markers, and converts the raw lines with CollectConverter. getColeta moves
 * on to the next file when the current one is used up, can skip collects outside the configured
 * time intervals, and marks the run finished when no further collect exists. It can also copy
 * collects numbered between startCollect and endCollect into a separate mini regression file.
 */
package smart.model.scada.gateway.regression;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.SageProblemException;
import smart.model.scada.SmartModelProblemException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.topology.TopologyManager;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;
import smart.util.SmartUtil;

/**
 * Implements a GatewayJavaProxy based on files for regression tests. The collects
 * read from the files can be of type PAS, SDE, ALR or PDS.
 * </p>
 * It's created with a list of files to collect. 
 * RegressionGatewayJavaProxyForDifferentCollects implements the
 * capacity of joining several collects into one. 
 * </p>
 * The collects can be filtered by a list of time intervals.
 */
public abstract class RegressionGatewayJavaProxy implements
		GatewayJavaProxy {
	/**
	 * Each type has a start marker, which opens a collect's header line, and an end marker, which
	 * is the same text prefixed with '@'; getColeta matches both with startsWith, so a start
	 * marker never matches an end line.
	 */
	private enum TipoDeColeta {
		COLETA_SDE("COLETA_SDE", "@COLETA_SDE"),
		COLETA_ALR("COLETA_ALR", "@COLETA_ALR"),
		COLETA_PAS("COLETA_PAS", "@COLETA_PAS"),
		COLETA_PDS("COLETA_PDS", "@COLETA_PDS");

		private String start;
		private String end;
		TipoDeColeta(String start, String end) {
			this.start = start;
			this.end = end;
		}
		
		public String getStart() {
			return start;
		}
		
		public String getEnd() {
			return end;
		}
	}
	
	private static Logger logger = Logger.getRootLogger();
	
	protected static final int OK = 0;
	
	protected BufferedReader reader = null;
	
	protected Iterator<String> arquivosDeColeta = null;
	
	/**
	 * Time value meaning that no collect header has been accepted yet; getColeta compares against
	 * it to decide whether to move to the next file, and returns it as the collect time when
	 * nothing is found.
	 */
	private final long CONDICAO_PARADA = -1;
	
	/**
	 * Last collect number read for each type, taken from the header; -1 until one is read.
	 * getALRCollect compares numColetaALR against numColetaSDE.
	 */
	private int numColetaSDE = -1;
	private int numColetaALR = -1;
	private int numColetaPAS = -1;
	private int numColetaPDS = -1;
	
	/**
	 * Set once no further collect can be returned: either every file is exhausted without a
	 * header, or a header lies past the last time interval. Nothing resets it.
	 */
	private boolean isCollectFinished = false;
	
	/**
	 * Number of the last collect read by this proxy.
	 */
	private int numColetaAtual = -1;
	
	/**
	 * Start collect to be saved in the new subregression
	 */
	private int startCollect;
	
	/**
	 * End collect to be saved in the new subregression
	 */
	private int endCollect;
	
	/**
	 * Tells whether the subregression has already been created
	 */
	private boolean miniCollectStarted;
	
	/**
	 * BufferedWriter associated to the subregression
	 */
	private BufferedWriter regressionWriter;
	
	/**
	 * The list of time intervals used to filter the desired collects
	 * in a regression. Null, if no filter is desired.
	 */
	private List<Long[]> timeIntervals = null;

	/**
	 * Same as the single-argument constructor plus the interval list; each element is meant to
	 * hold a start and an end time, and the last element's end bounds the whole run.
	 */
	public RegressionGatewayJavaProxy(List<String> regressionDataFilenames, List<Long[]> timeIntervals) throws IOException, TopologyXmlReaderException,
			ProblemaNaComunicacaoComGatewayCException {
		this(regressionDataFilenames);
		
		this.timeIntervals = timeIntervals;
	}

	/**
	 * Should be instantiated with a list of files to collect.
	 * 
	 * @param regressionDataFilenames
	 * @throws IOException
	 * @throws TopologyXmlReaderException
	 * @throws ProblemaNaComunicacaoComGatewayCException
	 */
	public RegressionGatewayJavaProxy(List<String> regressionDataFilenames) 
		throws IOException, TopologyXmlReaderException, ProblemaNaComunicacaoComGatewayCException {
		
		// The first file is opened at once; with an empty list the reader stays null.
		this.arquivosDeColeta = regressionDataFilenames.iterator();
		if (this.arquivosDeColeta.hasNext())
			this.reader = getNextReader();
	}
	
	/**
	 * Any class other than the four parser types leaves the result null, which is reported as a
	 * SmartModelProblemException; gateway exceptions are logged and rewrapped as
	 * SageProblemException.
	 */
	@Override
	public <T> Coleta<T> getCollect(Class<T> type) 
			throws SmartModelProblemException, SageProblemException {
		try {
			Coleta<T> coleta = null;
			
			if (type == PAS.class)
				coleta = getPASCollect();
			else if (type == PDS.class)
				coleta = getPDSCollect();
			else if (type == SDE.class)
				coleta = getSDECollect();
			else if (type == ALR.class)
				coleta = getALRCollect();

			if (coleta == null)
				throw new SmartModelProblemException("Collect "+type+" null!");
			return coleta;
		} catch (SmartGatewayException e) {
			logger.error(e);
			
			throw new SageProblemException(e);
		}
	}

	/**
	 * Opens the next file to be read in the next collect.
	 * 
	 * @return The reader of the next file.
	 * @throws ProblemaNaComunicacaoComGatewayCException
	 */
	private BufferedReader getNextReader() throws ProblemaNaComunicacaoComGatewayCException {
		String nomeArquivo = "";
		
		try {
			// A file that cannot be opened is reported with its name.
			if (this.arquivosDeColeta.hasNext()) {
				nomeArquivo = this.arquivosDeColeta.next();
				
				return new BufferedReader(SmartUtil.getReader(nomeArquivo), 4194304);
			}
		} 
		catch (IOException ee) {
			throw new ProblemaNaComunicacaoComGatewayCException(
				"Arquivo " + nomeArquivo + " nao foi encontrado!");
		}

		// No file remains: the mini regression is closed, then the end of the regression is
		// signalled by throwing, so this method never returns null.
		closeMiniRegression();
		throw new ProblemaNaComunicacaoComGatewayCException("Regressao finalizou!");
	}
	
	/**
	 * Returns the next collect present in the input files.
	 * 
	 * @param tipoColeta One possible collect type.
	 * @return
	 * @throws ProblemaNaComunicacaoComGatewayCException
	 * @throws IOException
	 * @throws SmartCalendarException
	 */
	private Coleta<String> getColeta(TipoDeColeta tipoColeta) 
			throws ProblemaNaComunicacaoComGatewayCException, IOException, SmartCalendarException {
		String line = "";
		boolean pegar = false;
		LinkedList<String> dados = new LinkedList<String>();
		long tempoColeta = CONDICAO_PARADA;	
		
		String marcaInicioColeta = tipoColeta.getStart();
		String marcaFimColeta = tipoColeta.getEnd();

		String collectHeader = null;
		String collectFooter = null;
		// Lines come from the shared reader, so each call resumes where the previous call of any
		// type stopped; collects of other types met while searching for this start marker are
		// passed over and lost to later requests.
		while((line = this.reader.readLine()) != null) {
			if (!pegar && line.startsWith(marcaInicioColeta)) {
				collectHeader = line;
				
				//next collect time
				tempoColeta = getTempo(line);
				
				// With a filter, a header later than the last interval's end stops the loop with
				// that header's time and no data, ending the run. A header outside every interval
				// resets the time and leaves pegar false, so its data lines and end marker are
				// ignored until the next start marker.
				if (shouldFilterCollect() && isOutOfTheMaxInterval(tempoColeta)) {
					isCollectFinished = true;
					break;
				} else if (shouldFilterCollect() && !isIntoInterval(tempoColeta)) {
					tempoColeta = CONDICAO_PARADA;
					continue; //does not use this collect
				}
				
				// The header must split on '<' and '>' into exactly three tokens, the middle one
				// being the collect number; for example COLETA_PAS<12> followed by the timestamp
				// yields 12.
				StringTokenizer st = new StringTokenizer(line, "<>");
				if (st.countTokens() != 3)
					throw new ProblemaNaComunicacaoComGatewayCException(
						"String coleta com problemas!!! " + line);
				
				st.nextToken();
		
				//stores collect number
				if (tipoColeta == TipoDeColeta.COLETA_PAS) {
					// The number is stored both per type and in numColetaAtual, which decides the
					// mini regression range.
					this.numColetaAtual = this.numColetaPAS = Integer.parseInt(st.nextToken());
				} else if (tipoColeta == TipoDeColeta.COLETA_SDE) {
					this.numColetaAtual = this.numColetaSDE = Integer.parseInt(st.nextToken());
				} else if (tipoColeta == TipoDeColeta.COLETA_ALR) {
					this.numColetaAtual = this.numColetaALR = Integer.parseInt(st.nextToken());
				} else if (tipoColeta == TipoDeColeta.COLETA_PDS) {
					this.numColetaAtual = this.numColetaPDS = Integer.parseInt(st.nextToken());
				}

				pegar = true;
			} else if (pegar && line.startsWith(marcaFimColeta)) {
				// The end marker completes the collect; lines before it that contain "AMP" are not
				// added to the data.
				collectFooter = line;
				
				break;
			} else if (pegar && !line.contains("AMP"))
				dados.add(line);
		}
		
		// The file ended inside a collect: its partial data is dropped and the search restarts
		// from the top of the next file; if no file remains, getNextReader throws.
		if (pegar && line == null) {
			this.reader.close();
			this.reader = getNextReader();
			if (this.reader != null)
				return getColeta(tipoColeta);
		}
		
		// Also reached when the current file ends without any opening marker: reading goes on in
		// the next file, and only after the last one is the regression finished.
		if (tempoColeta == CONDICAO_PARADA && this.arquivosDeColeta.hasNext()) {
			this.reader.close();
			this.reader = getNextReader();
			return getColeta(tipoColeta);
		}
		// No header was found and no file remains, so the returned collect has CONDICAO_PARADA as
		// its time and no data.
		if (tempoColeta == CONDICAO_PARADA)
			this.isCollectFinished = true;
		
		Coleta<String> coleta = new Coleta<String>(tempoColeta, dados);
		
		// Every returned collect, including the final empty one, is offered to the mini regression
		// while it is active; finishing the run closes its writer.
		if (isCreatingMiniRegression())
			updateMiniRegression(coleta, collectHeader, collectFooter);
		if (isCollectFinished)
			closeMiniRegression();
		
		return coleta;
	}

	/**
	 * Appends the collect to the new created subregression.
	 * 
	 * @param coleta
	 */
	private void updateMiniRegression(Coleta<String> coleta, 
			String collectHeader, String collectFooter) {
		// Copying starts at the first collect numbered at or above startCollect. On that first
		// call the directory, a dump of the current equipment state and the writer are created,
		// and any failure disables copying. Example: with startCollect 10 and endCollect 12,
		// collects 10, 11 and 12 are written with their header and footer lines, and the first
		// collect numbered 13 closes the writer. Because numColetaAtual is shared, collects of
		// every type in the range are copied.
		if (numColetaAtual >= startCollect) {
			if (!miniCollectStarted) {
				try {
					new File("miniRegression").mkdir();
					TopologyManager.getInstance().getTopology().dumpEquipmentsState(
						"miniRegression/regressao.states");
					miniCollectStarted = true;
					regressionWriter = new BufferedWriter(
						SmartUtil.getWriter("miniRegression/mini.regressao"));
					
					System.out.println("Minirregressão iniciada!!!");
				} catch (Exception e) {
					System.err.println("Impossivel criar arquivo de minirregressao!");
					e.printStackTrace();
					disableMiniRegression();
					return;
				}
			}
		
			if (numColetaAtual <= endCollect) {
				try {
					regressionWriter.append(collectHeader+"\n");
					// An empty collect writes only its header and footer.
					if (!coleta.isEmpty())
						regressionWriter.append(coleta.toString()+"\n");
					regressionWriter.append(collectFooter+"\n");
				} catch (IOException e) {
					System.err.println("Impossivel adicionar coleta a minirregressao!");
					e.printStackTrace();
					closeMiniRegression();
				}
			} else {
				try {
					regressionWriter.close();
					System.out.println("Minirregressão finalizada!!!");
				} catch (IOException e) {
					System.err.println("Impossivel finalizar minirregressao!");
					e.printStackTrace();
				} finally {
					disableMiniRegression();
				}
			}
		}
	}
	
	/**
	 * Zeroing both bounds makes isCreatingMiniRegression false, so later collects are not written.
	 */
	private void disableMiniRegression() {
		this.endCollect = 0;
		this.startCollect = 0;
	}
	
	/**
	 * Returns at once when the writer was never opened; otherwise it closes the writer and
	 * disables copying.
	 */
	private void closeMiniRegression() {
		if (regressionWriter == null)
			return;
		try {
			regressionWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		disableMiniRegression();
	}
	
	/**
	 * 0 means unset, so both bounds must be given non-zero values through their setters.
	 */
	private boolean isCreatingMiniRegression() {
		return startCollect != 0 && endCollect != 0;
	}

	/**
	 * The header's last 17 characters are parsed as a SmartCalendar time.
	 */
	private long getTempo(String line) throws SmartCalendarException {
		return new SmartCalendar(line.substring(line.length()-17)).getTime();
	}

	protected <T> Coleta<T> getALRCollect() throws ProblemaArquivoSageException, SmartGatewayException {
		try {
			Sanity.getInstance().setPropriedade(SanityEnum.ALR_REQUESTED);
			
			Coleta<String> rawALR = getColeta(TipoDeColeta.COLETA_ALR);
			
			// ALR is accepted only when its number equals the last SDE number read, so the
			// matching SDE collect must be requested first. This mismatch, like any other failure
			// here, is wrapped in ProblemaArquivoSageException.
			if (this.numColetaALR != this.numColetaSDE)
				throw new ProblemaNaComunicacaoComGatewayCException(
					"Numero coleta ALR nao era o esperado !!! NumColetaPAS:" + this.numColetaPAS + 
					"; NumColetaSDE:" + this.numColetaSDE + "; NumColetaALR:" + this.numColetaALR);
			
			return CollectConverter.convert(rawALR, ALR.class);
		} catch (Exception e) {
			throw new ProblemaArquivoSageException(e);
		}
	}

	protected <T> Coleta<T> getPASCollect() throws ProblemaArquivoSageException, SmartGatewayException {
		try {
			Sanity.getInstance().setPropriedade(SanityEnum.PAS_REQUESTED);
			
			Coleta<String> rawPAS = getColeta(TipoDeColeta.COLETA_PAS);
		
			return CollectConverter.convert(rawPAS, PAS.class);
		} catch (Exception e) {
			// PAS and PDS failures are wrapped in ProblemaNaComunicacaoComGatewayCException,
			// unlike SDE and ALR.
			throw new ProblemaNaComunicacaoComGatewayCException(e);
		}
	}

	protected <T> Coleta<T> getPDSCollect() throws ProblemaArquivoSageException, SmartGatewayException {
		try {
			Sanity.getInstance().setPropriedade(SanityEnum.PDS_REQUESTED);
			
			Coleta<String> rawPDS = getColeta(TipoDeColeta.COLETA_PDS);
			
			return CollectConverter.convert(rawPDS, PDS.class);
		} catch (Exception e) {
			throw new ProblemaNaComunicacaoComGatewayCException(e);
		}
	}

	protected <T> Coleta<T> getSDECollect() throws ProblemaArquivoSageException, SmartGatewayException {
		try {
			Sanity.getInstance().setPropriedade(SanityEnum.SDE_REQUESTED);
			
			Coleta<String> rawSDE = getColeta(TipoDeColeta.COLETA_SDE);
			
			return CollectConverter.convert(rawSDE, SDE.class);
		} catch (Exception e) {
			throw new ProblemaArquivoSageException(e);
		}
	}

	/**
	 * Copying happens only while endCollect is also non-zero.
	 */
	public void setStartCollect(int startCollect) {
		this.startCollect = startCollect;
	}

	public void setEndCollect(int endCollect) {
		this.endCollect = endCollect;
	}

	/**
	 * Bounds are inclusive, and elements without exactly two values are ignored; the list is
	 * reached only after shouldFilterCollect found it non-empty.
	 */
	private boolean isIntoInterval(long time) {
		for (Long[] interval : this.timeIntervals)
			if (interval.length == 2)
				if (time >= interval[0] && time <= interval[1])
					return true;
		
		return false;
	}

	/**
	 * Only the last element's end is compared, so a header past it stops the run even if an
	 * earlier element reaches later.
	 */
	private boolean isOutOfTheMaxInterval(long time) {
		if (this.timeIntervals != null && !this.timeIntervals.isEmpty()) {
			Long[] interval = this.timeIntervals.get(this.timeIntervals.size()-1);
			
			if (interval.length == 2 && time > interval[1])
				return true;
		}
		
		return false;
	}

	private boolean shouldFilterCollect() {
		if (timeIntervals != null && timeIntervals.size() > 0)
			return true;
		
		return false;
	}

	@Override
	public boolean isCollectFinished() {
		return isCollectFinished;
	}
}
