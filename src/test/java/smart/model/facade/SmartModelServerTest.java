/*
 * Starts SmartModelServer.main once, on a daemon thread, with a temporary command file and a free
 * REST port. It then drives the model two ways: HTTP GETs against the REST app, and lines appended
 * to the command file that the simulator reads. Each test waits for the model to catch up by
 * polling a condition. All tests share one running server and its static state; a listener test
 * and a saved-states test also reach the facade directly.
 */
package smart.model.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.topology.Equipment;
import smart.model.topology.PropertyListener;
import smart.model.topology.Switch;
import smart.model.util.SmartModelProperties;
import smart.model.util.SmartModelProperties.Key;

/**
 * Fake mode as main starts it: the REST calls through the running web app, the simulator fed by
 * its command file.
 */
public class SmartModelServerTest {

	/**
	 * Appended to by command(); its path is the only argument main gets.
	 */
	private static File commands;
	/**
	 * Where the server saves switch states; the last test reads it after the server writes it.
	 */
	private static File states;
	private static String rest;

	@BeforeClass
	public static void startFakeMode() throws Exception {
		// createTempFile makes the states file, so it is deleted at once: the server then starts
		// with no saved states, and a later check on exists() shows that it wrote them.
		commands = File.createTempFile("commands", ".txt");
		states = File.createTempFile("states", ".ini");
		states.delete();
		int port;
		// Binding to port 0 picks a free port; the socket is closed before the server binds it, so
		// the port is only free at that moment.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SmartModelProperties.setProperty(Key.REST_PORT, Integer.toString(port));
		SmartModelProperties.setProperty(Key.STATE_FILENAME, states.getPath());
		rest = "http://127.0.0.1:" + port + "/rest/";
		Thread server = new Thread(() -> SmartModelServer.main(new String[] { commands.getPath() }));
		server.setDaemon(true);
		server.start();
		// get() answers "down" while the server cannot be reached, and "<status> <body>" once it
		// can, so a leading "2" means the REST app answered 200.
		waitFor(() -> get("getTime").startsWith("2"));
	}

	/**
	 * Reads the whole body (the \A delimiter takes everything) from the normal stream below 400
	 * and from the error stream otherwise, and prefixes the status code, as in "200 []".
	 */
	private static String get(String call) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(rest + call).openConnection();
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return connection.getResponseCode() + " " + (scanner.hasNext() ? scanner.next() : "");
		} catch (java.io.IOException e) {
			return "down";
		}
	}

	private static String expression(String expression) throws Exception {
		// The expression is URL-encoded because it holds spaces, dots and "+".
		return get("execExpressao?expressao=" + URLEncoder.encode(expression, "UTF-8"));
	}

	private static void command(String line) throws Exception {
		// Opened in append mode so the lines already written stay in the file.
		try (FileWriter writer = new FileWriter(commands, true)) {
			writer.write(line + "\n");
		}
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 s, then checks once more so a timeout fails the
	 * test.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(100);
		assertTrue(condition.call());
	}

	private static SmartModelFacade facade() throws Exception {
		return SmartModelServer.getInstance().getFacade();
	}

	@Test
	public void getTimeAnswersTheServerTime() throws Exception {
		// substring(4) drops the "200 " prefix and leaves the epoch milliseconds.
		long time = Long.parseLong(get("getTime").substring(4));
		assertTrue(Math.abs(time - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void getEquipsListsTheRegionsEquipment() throws Exception {
		String equips = get("getEquips?origem=CROL");
		assertTrue(equips, equips.contains("\"04M1-ABX/MXT\"") && equips.contains("\"14M1-MXT\""));
		// The exact names are quoted so a match inside a longer name such as 14M1-MXT does not
		// count.
		assertFalse(equips.contains("04M1-MXT\"") || equips.contains("34M1-1-ABX"));
		assertEquals("200 []", get("getEquips?origem=CRON"));
	}

	@Test
	public void topologyDumpsFilterByRegionAndSubstation() throws Exception {
		// Set through the facade, so the dump must show IMPEDIDO_STATE true without any REST call.
		facade().setProperty("32G1-1-ABX", "impedido", true);
		String all = get("getTopologyDump");
		assertTrue(all, all.contains("{\"equipment\":\"14M1-MXT\",\"properties\":[{\"name\":\"OPEN_STATE\""));
		assertTrue(all, all.contains("{\"name\":\"IMPEDIDO_STATE\",\"value\":\"true\"}"));
		// The "leste" region dump must equal the full dump; an unknown region gives an empty list.
		assertEquals(all, get("getRegionalTopologyDump?regional=leste"));
		assertEquals("200 []", get("getRegionalTopologyDump?regional=norte"));
		String mxt = get("getSubstationTopologyDump?substation=MXT");
		assertTrue(mxt.contains("14M1-MXT") && !mxt.contains("ABX"));
		// Repeated substation parameters add up, and the lowercase "abx" still matches 14M1-ABX.
		String both = get("getSubstationTopologyDump?substation=MXT&substation=abx");
		assertTrue(both.contains("14M1-MXT") && both.contains("14M1-ABX"));
	}

	@Test
	public void simulatorLinesChangeWhatExpressionsAnswer() throws Exception {
		// A line for unknown equipment is written first; the lines after it must still be applied.
		command("99X9-XXX,A");
		command("12T1-ABX,A");
		command("04M1-MXT,MW,-60.5");
		waitFor(() -> expression("12T1-ABX.isOpen").equals("200 true"));
		// -60.5 doubled gives -121.0, so the MW value must have been set.
		waitFor(() -> expression("04M1-MXT.measurement.mw * 2").equals("200 -121.0"));
		command("12T1-ABX,F");
		waitFor(() -> expression("12T1-ABX.isOpen").equals("200 false"));
		// A trailing "+" cannot be parsed, and the answer is a 500 with the message prefix.
		assertTrue(expression("12T1-ABX.isOpen +").startsWith("500 Expressão inválida!"));
		assertEquals("500 Expressão inválida! Resource '99X9-XXX' not found.", expression("99X9-XXX.isOpen"));
		assertEquals("200 ABX14M1-ABX", expression("ABX.name + 14M1-ABX.name"));
	}

	@Test
	public void facadeAnswersFromTheLoadedTopology() throws Exception {
		SmartModelFacade facade = facade();
		assertEquals("04M1-ABX/MXT", facade.getEquipment("04M1-ABX/MXT").getName());
		List<Equipment> mxt = facade.getEquipments(equip -> equip.getSubstation() != null && equip.getSubstation().getName().equals("MXT"));
		assertEquals(5, mxt.size());
		// A null filter gives an empty list.
		assertTrue(facade.getEquipments(null).isEmpty());
		facade.setProperty("04B1-MXT", "measurement.voltage", 229.0);
		assertEquals(229.0, facade.getProperty("04B1-MXT", "measurement.voltage"));
		assertEquals("leste", facade.getCurrentRegionalArea().getName());
		assertEquals(Boolean.FALSE, facade.getSwitchStateDump().get("14M1-MXT"));
		assertTrue(facade.getMnemonics().contains("ATRB"));
	}

	@Test
	public void propertyListenerHearsSimulatedMwUntilRemoved() throws Exception {
		final StringBuilder heard = new StringBuilder();
		PropertyListener listener = new PropertyListener() {
			public void onChange(Object value) {
				heard.append(value).append(';');
			}

			public String getAlias() {
				return "test";
			}
		};
		facade().addPropertyListener("04M1-ABX/MXT", "measurement.mw", listener);
		command("04M1-ABX/MXT,MW,10");
		// The listener receives the value as a double, so 10 is heard as "10.0".
		waitFor(() -> heard.toString().equals("10.0;"));
		facade().removePropertyListener("04M1-ABX/MXT", "measurement.mw", listener);
		command("04M1-ABX/MXT,MW,20");
		// 20 reaches the model, as the expression shows, yet the removed listener hears only the
		// first value.
		waitFor(() -> expression("04M1-ABX/MXT.measurement.mw").equals("200 20.0"));
		assertEquals("10.0;", heard.toString());
	}

	@Test
	public void switchStatesAreKeptForTheNextStart() throws Exception {
		command("14M1-ABX,A");
		// The state file only exists once the server writes it, hence the exists() check before
		// reading.
		waitFor(() -> states.exists() && new String(Files.readAllBytes(states.toPath())).contains("14M1-ABX=OPEN"));
		// A new facade on the same topology file reads the saved states: 14M1-ABX opened by the
		// simulator, 14M1-MXT still closed.
		SmartModelFacade restarted = new SmartModelFacade(SmartModelProperties.getTopologyFilename());
		assertTrue(((Switch) restarted.getEquipment("14M1-ABX")).isOpen());
		assertFalse(((Switch) restarted.getEquipment("14M1-MXT")).isOpen());
	}
}
