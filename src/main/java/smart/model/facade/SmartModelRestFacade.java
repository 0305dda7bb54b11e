/*
 * Runs an embedded Jetty server that serves the REST web application for a SmartModelFacade. The
 * constructor hands the facade to the REST service singleton and builds the server; start launches
 * it and stop halts it.
 */
package smart.model.facade;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import smart.model.exception.SmartModelException;
import smart.model.rest.SmartModelRestServiceImpl;
import smart.model.util.SmartModelProperties;

public class SmartModelRestFacade {
	
	private static Logger LOGGER = Logger.getLogger(SmartModelRestFacade.class);
	
	private Server server;
	
	public SmartModelRestFacade(SmartModelFacade localFacade, String url, Integer port) {
		
		SmartModelRestServiceImpl.getInstance().setLocalFacade(localFacade);
		server = createServer(url, port);
		
	}
	
	public SmartModelRestFacade(SmartModelFacade localFacade, Integer port) {
		this(localFacade, "0.0.0.0", port);
	}
	
	/**
	 * Does nothing if the server is already started; otherwise join follows start, so the calling
	 * thread blocks until the server stops.
	 */
	public void start() throws SmartModelException {
		if (!server.isStarted()) {
			try {
				server.start();
				server.join();
			} catch (Exception e) {
				throw new SmartModelException(e);
			}
		}
	}
	
	public void stop() throws SmartModelException {
		if (server.isRunning()) {
			try {
				server.stop();
			} catch (Exception e) {
				throw new SmartModelException(e);
			}
		}
	}
	
	private Server createServer(String url, Integer port) {
		
		Server server = new Server();
		ServerConnector http = new ServerConnector(server);
		
		http.setHost(url);
		http.setPort(port);
		// Connections left idle for 30000 ms, that is 30 seconds, are closed.
		http.setIdleTimeout(30000);
		
		server.addConnector(http);
		
		final WebAppContext wac = new WebAppContext();
		wac.setContextPath("/");
		final String dir = SmartModelProperties.getWebInfDir();
		// The WEB-INF location is first resolved as a classpath resource; if that is absent, the
		// configured string is used directly as the war path.
		final URL resourceDir = SmartModelRestFacade.class.getClassLoader().getResource(dir);
		if (resourceDir != null)
			wac.setWar(resourceDir.toExternalForm());
		else
			wac.setWar(dir);
		
		server.setHandler(wac);
		
		server.addConnector(http);
		
		LOGGER.info("Criando interface REST em " + url + " na porta " + port + ", WEB-INF dir: " + wac.getWar() + "!");
		
		return server;
		
	}
	
}
