/*
 * Lazily created singleton that owns a SmartModelFacade and the REST facade serving it on the
 * configured port. Its factory methods pick the gateway proxy: real time, fake, or regression
 * replay from extracted data files with a topology file generated from a dump. start launches the
 * model and then the REST server; stop halts them in the same order. main chooses the mode from
 * the number of arguments.
 */
package smart.model.facade;

import java.util.List;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.scada.gateway.GatewayJavaProxy;
import smart.model.scada.gateway.fake.FakeGatewayJavaProxy;
import smart.model.scada.gateway.realtime.RealTimeGatewayJavaProxy;
import smart.model.scada.gateway.regression.RegressionGatewayJavaProxyForDifferentCollects;
import smart.model.scada.gateway.regression.RegressionUnpacker;
import smart.model.scada.gateway.regression.TopologyFileGenerator;
import smart.model.util.SmartModelProperties;
import smart.model.util.simulator.FakeModelStateUpdater;
import smart.model.util.simulator.FakeSimulator;

public class SmartModelServer {

    /**
     * Replaced only by getInstance(facade, true); otherwise it is set once, when first created.
     */
    private static SmartModelServer instance = null;
    private static Logger logger = Logger.getLogger(SmartModelServer.class);
    private SmartModelFacade facade = null;
    private SmartModelRestFacade restFacade = null;

    private SmartModelServer() throws SmartModelException {
        // Builds a facade from the configured topology file, which loads the topology and wires
        // the buses.
        this(new SmartModelFacade(SmartModelProperties.getTopologyFilename()));
    }

    private SmartModelServer(SmartModelFacade facade) {
        this.facade = facade;
        init(facade);
    }

    public static SmartModelServer getInstance() throws SmartModelException {
        if (instance == null)
            instance = new SmartModelServer();
        return instance;
    }

    public static SmartModelServer getInstance(SmartModelFacade localFacade)
            throws SmartModelException {

        return getInstance(localFacade, false);
    }

    /**
     * With force true, a new server, and so a new REST facade, replaces any existing instance; the
     * old one is not stopped here.
     */
    public static SmartModelServer getInstance(SmartModelFacade localFacade,
                                               boolean force) throws SmartModelException {

        if ((instance == null) || (force)) {
            instance = new SmartModelServer(localFacade);
        }

        return instance;
    }

    /**
     * The gateway proxy is set only when the instance is created; if one already exists, both
     * arguments are ignored and the existing server is returned.
     */
    public static SmartModelServer getInstance(SmartModelFacade localFacade,
                                               GatewayJavaProxy gatewayJavaProxy) throws SmartModelException {

        if (instance == null) {
            instance = new SmartModelServer(localFacade);
            instance.setGatewayJavaProxy(gatewayJavaProxy);
        }

        return instance;
    }

    public static SmartModelServer getInstance(GatewayJavaProxy gatewayJavaProxy)
            throws SmartModelException {

        // The facade is built before the singleton check, so its constructor, with the topology
        // load and bus rewiring, runs on every call, even when an existing instance is returned.
        SmartModelFacade localFacade = new SmartModelFacade(SmartModelProperties.getTopologyFilename());

        return getInstance(localFacade, gatewayJavaProxy);
    }


    public SmartModelFacade getFacade() {
        return facade;
    }

    private void init(SmartModelFacade localFacade) {
        // The configured port string is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        restFacade = new SmartModelRestFacade(localFacade, Integer.valueOf(SmartModelProperties.getRestPort()));
    }

    public void setGatewayJavaProxy(GatewayJavaProxy gatewayJavaProxy)
            throws SmartModelException {
        facade.setGatewayJavaProxy(gatewayJavaProxy);
    }

    /**
     * The model starts first, so SCADA and the watchdog are running before the REST server;
     * restFacade.start then blocks in Jetty's join until the server stops.
     */
    public void start() throws SmartModelException {
        facade.start();
        restFacade.start();
        logger.info("SmartModel running ...");
    }

    public void stop() throws SmartModelException {
        facade.stop();
        restFacade.stop();

    }

    public static SmartModelServer getSmartModelServerForRealTime() throws SmartModelException {
        return SmartModelServer.getInstance(new RealTimeGatewayJavaProxy());
    }

    public static SmartModelServer getSmartModelServerForFakeTests() throws SmartModelException {
        return SmartModelServer.getInstance(new FakeGatewayJavaProxy());
    }

    /**
     * Extracts the regression data file into a list of file names and generates a topology file
     * from the dump. It then builds a facade on that topology and passes timeIntervals to the
     * replay proxy; any failure is printed and wrapped.
     */
    public static SmartModelServer getSmartModelServerForRegressionTests(String dumpSageFilename, String regressionDataFileName, List<Long[]> timeIntervals) throws SmartModelException {
        try {
            List<String> regressionsDataFileName = (new RegressionUnpacker(regressionDataFileName)).extract();

            String topologyFilename = (new TopologyFileGenerator(dumpSageFilename)).generate();
            SmartModelFacade localFacade = new SmartModelFacade(topologyFilename);
            GatewayJavaProxy gatewayJavaProxy = new RegressionGatewayJavaProxyForDifferentCollects(regressionsDataFileName, timeIntervals);

            return SmartModelServer.getInstance(localFacade, gatewayJavaProxy);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SmartModelException(e);
        }
    }

    /**
     * Same as the overload above, but without time intervals and without printing the stack trace.
     */
    public static SmartModelServer getSmartModelServerForRegressionTests(String dumpSageFilename, String regressionDataFileName) throws SmartModelException {
        try {
            List<String> regressionsDataFileName = (new RegressionUnpacker(regressionDataFileName)).extract();

            String topologyFilename = (new TopologyFileGenerator(dumpSageFilename)).generate();
            SmartModelFacade localFacade = new SmartModelFacade(topologyFilename);
            GatewayJavaProxy gatewayJavaProxy = new RegressionGatewayJavaProxyForDifferentCollects(regressionsDataFileName);

            return SmartModelServer.getInstance(localFacade, gatewayJavaProxy);
        } catch (Exception e) {
            throw new SmartModelException(e);
        }
    }


    public static void main(String[] args) {
        try {
            SmartModelServer server = null;

            // Two arguments select regression mode (dump file, regression data file); one argument
            // selects the fake gateway plus a FakeSimulator fed by it; any other count selects
            // real time.
            if (args.length == 2) {
                server = getSmartModelServerForRegressionTests(args[0], args[1]);
            } else if (args.length == 1) {
                server = getSmartModelServerForFakeTests();
                new FakeSimulator(args[0], new FakeModelStateUpdater()).start();
            } else {
                server = getSmartModelServerForRealTime();
            }

            server.start();

        } catch (SmartModelException e) {
            e.printStackTrace();
            // Any model failure ends the process with exit status 1.
            System.exit(1);
        }
    }
}
