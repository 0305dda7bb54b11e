/*
 * Builds the model in real-time mode against a local HTTP gateway from ScadaGatewayStandIn, which
 * serves files in a temporary folder. Tests call startGateway first to write the initial points,
 * start the gateway and set properties, then start() to run the model until its first cycle ends.
 * After that, write and append change what the gateway serves next. sde and alr build lines in the
 * column layout the converter reads, and waitFor polls the model until a condition holds. The
 * folder, gateway and facade are static and shared by the test classes that import them.
 */
package smart.model.scada;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import smart.gateway.standin.ScadaGatewayStandIn;
import smart.model.facade.SmartModelEventEnum;
import smart.model.facade.SmartModelFacade;
import smart.model.facade.SmartModelServer;
import smart.model.topology.Switch;
import smart.model.util.SmartModelProperties;
import smart.model.util.SmartModelProperties.Key;
import smart.util.SmartCalendar;

/**
 * Real-time mode as main builds it, against the gateway stand-in on 127.0.0.1 serving a temporary
 * folder.
 */
class RealTimeFixture {

	static File folder;
	static HttpServer gateway;
	static SmartModelFacade facade;

	/** settings: key, value, key, value... set before the model's classes read them. */
	static SmartModelFacade startGateway(String... settings) throws Exception {
		// Each call gets a new folder, so files left by another run are not served.
		folder = Files.createTempDirectory("gateway").toFile();
		write("pds.txt", "12G1-ABX F\n14T1-ABX F\n12T1-ABX F\n14M1-MXT F\n32G1-1-ABX F\n");
		write("pas.txt", "04B1-ABX-KV,230.0\n");
		// Port 0 lets the system pick a free port, which the gateway URL then takes from the
		// server address.
		gateway = ScadaGatewayStandIn.start(folder, 0, "/gateway");
		SmartModelProperties.setProperty(Key.GATEWAY_URL, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/gateway");
		SmartModelProperties.setProperty(Key.STATE_FILENAME, new File(folder, "states.ini").getPath());
		SmartModelProperties.setProperty(Key.SCADA_SLEEPTIME, "200");
		SmartModelProperties.setProperty(Key.TEMPO_AFINIDADE, "1");
		// Settings are read in pairs; an odd count throws ArrayIndexOutOfBoundsException, and a
		// name that is no Key throws IllegalArgumentException from valueOf.
		for (int i = 0; i < settings.length; i += 2)
			SmartModelProperties.setProperty(Key.valueOf(settings[i]), settings[i + 1]);
		facade = SmartModelServer.getSmartModelServerForRealTime().getFacade();
		return facade;
	}

	/** Starts the model and waits out its first cycle, a resync that drops events and alarms. */
	static void start() throws Exception {
		// A one-element array because the listener lambda cannot assign a local; the |= keeps it
		// true once RUNNING has been seen.
		final boolean[] running = new boolean[1];
		facade.addSmartModelListener("fixture", event -> running[0] |= event.getCode() == SmartModelEventEnum.RUNNING);
		facade.start();
		waitFor(() -> running[0]);
		facade.removeSmartModelListener("fixture");
	}

	static void write(String file, String text) throws IOException {
		try (FileWriter writer = new FileWriter(new File(folder, file))) {
			writer.write(text);
		}
	}

	static void append(String file, String... lines) throws IOException {
		try (FileWriter writer = new FileWriter(new File(folder, file), true)) {
			for (String line : lines)
				writer.write(line + "\n");
		}
	}

	/** An SDE line in its fixed columns; time "HH:mm:ss.SSS". */
	static String sde(String time, String equipment) {
		// Widths 12, 46 and 26 put category, equipment and description in the columns the SDE
		// parser reads; for example "06:52:19.151" fills the time column, then one space.
		return String.format("%-12s %-46s%-26s%s", time, "ABX Normalizacao", equipment, "POSIC");
	}

	static String alr(String equipment) {
		// Alarms carry only HH:mm:ss, 8 columns, taken from the current real time.
		return String.format("%-8s %-46s%-26s%s", new SmartCalendar().getTimeStringValue(), "ABX Normalizacao", equipment, "POSIC");
	}

	static boolean isOpen(String code) throws Exception {
		return ((Switch) facade.getEquipment(code)).isOpen();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 300 polls at 100 ms, about 30 s, then a final check that fails the test on
		// timeout.
		for (int i = 0; i < 300 && !condition.call(); i++)
			Thread.sleep(100);
		assertTrue(condition.call());
	}
}
