/*
 * Fetches one collect of a given kind over HTTP and converts it into typed points. Each public
 * getter passes get a path segment and a point class. get reads the body into a Coleta of strings
 * and hands it to CollectConverter. Transport and format failures come out as
 * ProblemaNaComunicacaoComGatewayCException, and lines the converter rejects come out as
 * ProblemaArquivoSageException.
 */
package smart.gateway.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaInvalidaException;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Client of the SCADA gateway. Each collect is one HTTP GET of url/pds, url/sde, url/alr or
 * url/pas answered in plain text: the first line is the collect time in epoch ms, each further
 * line one point in its raw layout.
 */
public class RestGatewayJavaClient {

	/**
	 * Milliseconds, applied separately to the connect and to each blocking read.
	 */
	private static final int TIMEOUT = 10000;

	private final String url;

	public RestGatewayJavaClient(String url) {
		this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	public Coleta<PDS> getPontosDigitais() throws SmartGatewayException {
		return get("pds", PDS.class);
	}

	public Coleta<SDE> getEventos() throws SmartGatewayException {
		return get("sde", SDE.class);
	}

	public Coleta<ALR> getAlarmes() throws SmartGatewayException {
		return get("alr", ALR.class);
	}

	public Coleta<PAS> getPontosAnalogicos() throws SmartGatewayException {
		return get("pas", PAS.class);
	}

	private <T> Coleta<T> get(String kind, Class<T> type) throws SmartGatewayException {
		Coleta<String> raw = new Coleta<String>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + kind).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status other than 200 is refused before the body is read. This exception is not
			// an IOException, so it leaves the method as thrown instead of being wrapped again
			// below.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new ProblemaNaComunicacaoComGatewayCException("Gateway answered " + connection.getResponseCode() + " to " + kind);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line = reader.readLine();
				if (line == null)
					throw new ProblemaNaComunicacaoComGatewayCException("Gateway answered no collect time to " + kind);
				// A non-numeric first line throws NumberFormatException, which is reported below
				// as a communication problem, the same as an I/O failure.
				raw.setTime(Long.parseLong(line.trim()));
				while ((line = reader.readLine()) != null)
					if (!line.trim().isEmpty())
						raw.addData(line);
			}
		} catch (IOException | NumberFormatException e) {
			throw new ProblemaNaComunicacaoComGatewayCException(e);
		}
		try {
			return CollectConverter.convert(raw, type);
		} catch (ColetaInvalidaException e) {
			throw new ProblemaArquivoSageException(e);
		}
	}
}
