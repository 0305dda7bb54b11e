/*
 * Runs a background loop that fetches four collections (PDS, SDE, ALR, PAS) from the gateway proxy
 * on each pass. It sets the simulated clock from the PAS collection time and passes the data to
 * the dynamic window controller and the regression logger. The first successful pass after start,
 * and the first after any failed pass, hands over only PAS and PDS as start collects; later passes
 * hand over all four. A failed fetch sets a sanity property and sends a problem event to
 * listeners. A gateway proxy must be set before start, because the loop calls it on every pass.
 */
package smart.model.scada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.dynamicwindow.DynamicWindowController;
import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelEvent;
import smart.model.facade.SmartModelEventEnum;
import smart.model.facade.SmartModelListenerManager;
import smart.model.rest.TopologyDumpElement;
import smart.model.rest.TopologyDumpElementPropertyNameEnum;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.util.RegressionLogger;
import smart.model.util.SmartModelProperties;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.Snooze;
import smart.util.databus.DataProducer;
import smart.util.databus.Databus;

/**
 * Class responsible for the communication with SCADA
 */

public class ScadaManager implements Runnable, DataProducer {

	private static Logger logger = Logger.getLogger(ScadaManager.class);
	
	/**
	 * True after a successful pass; false at start and after a failure, which makes the next pass
	 * send start collects only.
	 */
	private boolean collecting = false;
	private boolean running = false;
	private GatewayJavaProxy gatewayJavaProxy = null;
	private DynamicWindowController dynamicWndController = null;

	private RegressionLogger regressionLogger = new RegressionLogger();

	private static ScadaManager instance = null;
	/**
	 * Volatile so that when interrupt clears it, the loop thread sees the change and stops once
	 * this no longer matches the running thread.
	 */
	private volatile Thread thread;
    /**
     * PAS collection from the latest pass in which all four fetches returned a non-null
     * collection.
     */
    private Coleta<PAS> lastPasCollect;
	/**
	 * Pause in milliseconds between passes, read once when the instance is built.
	 */
	private final int SCADA_SLEEPTIME = SmartModelProperties.getScadaSleepTime(); 
	
	private ScadaManager() throws SmartModelException {
		dynamicWndController = new DynamicWindowController();
	}
	
	/**
	 * Builds the single instance on the first call; later calls return that same object.
	 */
	public static ScadaManager getInstance() throws SmartModelException {
		if (instance == null){
			instance = new ScadaManager();
		}
		return instance;
	}
	
	public void setGatewayJavaProxy(GatewayJavaProxy gatewayJavaProxy) {
		this.gatewayJavaProxy = gatewayJavaProxy;
	}
	
	public void start(){
		// A second start is ignored while a thread is set; after interrupt clears it, start
		// launches a new loop.
		if (thread != null){
			return;
		}
		
		logger.info("Starting ScadaManager...");

		running = true;
		collecting = false;
		thread = new Thread(this, "Smart Model - ScadaManager Gateway Communication");
		thread.start();
		
		// Each start that gets past the guard adds another hook, and each hook sends STOPPED to
		// the listeners when the JVM shuts down.
		Runtime.getRuntime().addShutdownHook(new Thread("Smart Model - ScadaManager Hook") {
		      public void run() {
					SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(SmartModelEventEnum.STOPPED));
		      }
		});
	}
		
	
	public void run() {
		while (true) {
			try {
				// Se não tiver mais coletas para analisar, finaliza a execução!
				if (gatewayJavaProxy.isCollectFinished()) {
					// Ends the whole JVM, which also runs the shutdown hook added in start.
					System.exit(1);
				}
				
				if (!running) {
					collecting = false;
					break;
				}
				
				// A loop left over from before interrupt and a restart stops here, so only the
				// newest thread keeps collecting.
				if (thread != Thread.currentThread()) {
					break;
				}
				
				if (running) {
					collect();
					Snooze.snoozeForNMiliseconds(SCADA_SLEEPTIME);
				}
			} catch (Throwable e) {
				logger.error(":-(", e);
			}
		}
		
		logger.info("Finalizing ScadaManager...");
	}

	/**
	 * Does not wait for the loop to end: the loop only sees the change at the top of its next
	 * pass, after the current collect and sleep.
	 */
	public void interrupt() {
		logger.info("Interrupting ScadaManager...");
		thread = null;
		running = false;
	}

	/**
	 * Success sets collecting so the next pass sends all four collections; either problem type
	 * clears it and becomes the matching listener event.
	 */
	private synchronized void collect() {
		try {
			updateTopology();
			collecting = true;
		} catch (SageProblemException e) {
			collecting = false;
			notifyAll(SmartModelEventEnum.SMARTGATEWAY_PROBLEM);
		} catch (SmartModelProblemException e) {
			collecting = false;
			notifyAll(SmartModelEventEnum.SMARTMODEL_PROBLEM);
		}
	}

	private void notifyAll(SmartModelEventEnum event) {
		SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(event));
	}

	private boolean topologyShouldBeSynchronized() {
		return !collecting;
	}
	
	private void updateTopology() throws SageProblemException, SmartModelProblemException {
	    
		logger.debug("Collecting ...");
	    
	    
        // The first fetch that fails ends the pass, so later types are not fetched and the clock
        // does not move.
        Coleta<PDS> pds = getColeta(PDS.class, SanityEnum.PDS_EXCEPTION);
        Coleta<SDE> sde = getColeta(SDE.class, SanityEnum.SDE_EXCEPTION);
        Coleta<ALR> alr = getColeta(ALR.class, SanityEnum.ALR_EXCEPTION);
		Coleta<PAS> pas = getColeta(PAS.class, SanityEnum.PAS_EXCEPTION);
        
        lastPasCollect = pas;
		
		logger.debug("Everything collected ... Now setting the new simulated time.");
		
		// The clock is set before the topology update, so the controller and the debug logs below
		// see the new time.
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(pas.getTime()));
		
		logger.debug("New simulated time setted.");
		
		if (topologyShouldBeSynchronized()) {
		    logger.debug(new StringBuilder("Updating topology (only pds and pas)... (").append(CalendarManager.getInstance().getSimulatedTime()).append(")").toString());
			// On a start pass, empty SDE and ALR collections are logged and the SDE and ALR
			// fetched in this pass are dropped.
			regressionLogger.log(new Coleta<SDE>(), new Coleta<ALR>(), pas, pds);
			dynamicWndController.addStartCollects(pas,pds);
			// RUNNING is sent only on start passes, that is, after start or after a failed pass.
			notifyAll(SmartModelEventEnum.RUNNING);
		} else {
		    logger.debug(new StringBuilder("Updating topology (sde, alr, pas, pds)... (").append(CalendarManager.getInstance().getSimulatedTime()).append(")").toString());
			dynamicWndController.addCollects(sde, alr, pas, pds);
			regressionLogger.log(sde, alr, pas, pds);
        }
	}

	
	private <T> Coleta<T> getColeta(Class<T> type, SanityEnum sanityEnum) throws SageProblemException, SmartModelProblemException {
	    Coleta<T> coleta = null;
	    try {
	        // Marks the type as requested, e.g. PAS becomes PAS_REQUESTED; if no such constant
	        // exists, valueOf throws IllegalArgumentException, which leaves this method and
	        // collect and reaches the catch in run.
	        Sanity.getInstance().setPropriedade(SanityEnum.valueOf(type.getSimpleName() + "_REQUESTED"));
	        coleta = gatewayJavaProxy.getCollect(type);
	        // The exception flag is cleared as soon as the call returns, even for a null result,
	        // which is then flagged again below.
	        Sanity.getInstance().removePropriedade(sanityEnum);
	    } catch (SageProblemException e) {
	        logger.warn(new StringBuilder("Not possible to collect ").append(type).append("! Reason:").append(e).append("!").toString());
	        Sanity.getInstance().setPropriedade(sanityEnum);
	        throw e;
	    }catch (SmartModelProblemException e) {
	        logger.warn(new StringBuilder("Not possible to collect ").append(type).append("! Reason:").append(e).append("!").toString());
	        Sanity.getInstance().setPropriedade(sanityEnum);
	        throw e;
	    }
	    
	    // A null collection counts as a model problem, so the pass fails just as if the proxy had
	    // thrown.
	    if (coleta == null) {
	        String mensagem = new StringBuilder("Coleta ").append(type.getName()).append(": nula!").toString();
	        logger.warn(mensagem);
	        Sanity.getInstance().setPropriedade(sanityEnum);
	        throw new SmartModelProblemException(mensagem);
	    }
	    
        return coleta;
    }
	public boolean isRunning() {
		return running;
	}
	
	public void setOutputDatabus(Databus databus) {
		dynamicWndController.setOutputDatabus(databus);
	}
	
	public void makeSynchronizationRequestWithUrgency() {
		dynamicWndController.makeSynchronizationRequestWithUrgency();
	}
	
	public DynamicWindowController getDynamicWindowController() {
		return dynamicWndController;
	}

    /**
     * One element per PAS item, keyed by its code, with the value as text (13.8 gives "13.8");
     * empty until a pass has fetched all four collections.
     */
    public List<TopologyDumpElement> getLastAnalogicalDump() {
        if (lastPasCollect == null) {
            return Collections.emptyList();
        }
        
        List<TopologyDumpElement> dumpElements = new ArrayList<>();
        for (PAS pas : lastPasCollect) {
            TopologyDumpElement dumpElement = new TopologyDumpElement(pas.getCode());
            dumpElement.addProperty(TopologyDumpElementPropertyNameEnum.PAS_VALUE.name(), Double.toString(pas.getValue()));
            dumpElements.add(dumpElement);
        }
        
        return dumpElements;
    }

}
