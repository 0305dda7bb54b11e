/*
 * Runs regression mode in a child JVM, since it ends its own process when the replay is over. Each
 * test builds its inputs in a new temporary folder: a bzip2 tar of replay files, a gzip tar
 * carrying the topology, and a properties file with a free REST port. While the child runs, the
 * test polls the REST topology dump and gathers which switches show as open. A second test checks
 * that missing or empty archives make the child exit with an error.
 */
package smart.model.scada.gateway.regression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.bzip2.CBZip2OutputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Test;

import smart.model.util.SmartModelProperties;

/**
 * Regression mode as main runs it, in a process of its own: it ends the JVM when the replay is
 * over.
 */
public class RegressionModeTest {

	/**
	 * Captures the name of equipment whose first property is OPEN_STATE with a value whose fourth
	 * comma-separated field is "true".
	 */
	private static final Pattern OPEN = Pattern.compile("\"equipment\":\"([^\"]+)\",\"properties\":\\[\\{\"name\":\"OPEN_STATE\",\"value\":\"[^,]*,[^,]*,[^,]*,true");

	/**
	 * A new temporary folder for each test instance; it is also the child process's working
	 * directory.
	 */
	private final File dir = Files.createTempDirectory("regression").toFile();

	public RegressionModeTest() throws IOException {
	}

	private static String time(int n) {
		// 2n seconds after 10:00: n=7 gives 14 s, "10:00:14", and n=31 gives 62 s, "10:01:02".
		return String.format("10:%02d:%02d", 2 * n / 60, 2 * n % 60);
	}

	/** Collect n, 2n s after 10:00, holding one line of one kind, in the layout RegressionLogger writes. */
	private static String collect(int n, String kind, String line) {
		StringBuilder text = new StringBuilder();
		// Every collect holds all four blocks, each opened by "COLETA_<kind> <n>" with date and
		// time and closed by "@COLETA_<kind> <n>"; only the named kind gets the line.
		for (String each : new String[] { "PDS", "SDE", "ALR", "PAS" })
			text.append("COLETA_" + each + " <" + n + ">12/12/26 " + time(n) + "\n" + (each.equals(kind) ? line + "\n" : "") + "@COLETA_" + each
					+ " <" + n + ">\n");
		return text.toString();
	}

	/** A file of six collects from collect n: the PDS, an SDE opening a breaker, the PDS again. */
	private static String regression(int n, String breaker) {
		// The ESTADO block gives the first states, with 32G1-1-ABX already open; regression(1,
		// ...) then fills collects 1 to 6 and regression(7, ...) fills 7 to 12.
		StringBuilder text = new StringBuilder("ESTADO 12/12/26 10:00:00\n14T1-ABX F\n12T1-ABX F\n32G1-1-ABX A\n@ESTADO\n");
		text.append(collect(n, "PDS", "14T1-ABX F\n12T1-ABX F\n12G1-ABX F"));
		// The event is stamped with collect n's time plus 100 ms but placed in collect n+1.
		text.append(collect(n + 1, "SDE", String.format("%-12s %-46s%-26s%s", time(n) + ".100", "ABX Normalizacao", breaker + "-ABER", "POSIC")));
		text.append(collect(n + 2, "PDS", breaker + " A"));
		for (int i = 3; i < 6; i++)
			text.append(collect(n + i, "PAS", "04B1-ABX-KV,230.0"));
		return text.toString();
	}

	/**
	 * Entries come in name, content pairs; each size is set from the UTF-8 bytes before they are
	 * written, as a tar header needs.
	 */
	private File archive(String name, OutputStream compressed, String... entries) throws IOException {
		try (TarOutputStream tar = new TarOutputStream(compressed)) {
			for (int i = 0; i < entries.length; i += 2) {
				byte[] bytes = entries[i + 1].getBytes(StandardCharsets.UTF_8);
				TarEntry entry = new TarEntry(entries[i]);
				entry.setSize(bytes.length);
				tar.putNextEntry(entry);
				tar.write(bytes);
				tar.closeEntry();
			}
		}
		return new File(dir, name);
	}

	private Process run(String dump, String data) throws IOException {
		// Same java binary and class path as this JVM; output and errors go to out.log in the
		// folder, which each run overwrites.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"smart.model.facade.SmartModelServer", dump, data).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.log")).start();
	}

	@Test
	public void replaysEveryFileFromTheFirstStatesAndEnds() throws Exception {
		OutputStream bz2 = new FileOutputStream(new File(dir, "data.tar.bz2"));
		// CBZip2OutputStream does not write the "BZ" signature, so it is written to the file
		// first.
		bz2.write("BZ".getBytes());
		archive("data.tar.bz2", new CBZip2OutputStream(bz2), "a.regressao", regression(1, "12T1-ABX"),
				"b.regressao", regression(7, "14T1-ABX"));
		String topology;
		try (InputStream in = SmartModelProperties.getResourceAsStream("topology.xml"); Scanner scanner = new Scanner(in, "UTF-8")) {
			topology = scanner.useDelimiter("\\A").next();
		}
		archive("dump.tar.gz", new GZIPOutputStream(new FileOutputStream(new File(dir, "dump.tar.gz"))), "sage/topology.xml", topology,
				"sage/tables.dat", "");
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Properties settings = new Properties();
		try (InputStream in = SmartModelProperties.getResourceAsStream("smartmodel.properties")) {
			settings.load(in);
		}
		// The default settings are copied, with the free port and a 300 ms cycle, into the child's
		// working directory.
		settings.setProperty("REST_PORT", Integer.toString(port));
		settings.setProperty("SCADA_SLEEPTIME", "300");
		try (OutputStream out = new FileOutputStream(new File(dir, "smartmodel.properties"))) {
			settings.store(out, null);
		}

		Process replay = run("dump.tar.gz", "data.tar.bz2");
		TreeSet<String> first = null;
		TreeSet<String> opened = new TreeSet<String>();
		// Polls the dump with no pause while it answers, and waits 100 ms when the connection
		// fails, before the child's server is up or after it goes down.
		while (replay.isAlive()) {
			try (Scanner dump = new Scanner(new URL("http://127.0.0.1:" + port + "/rest/getTopologyDump").openStream(), "UTF-8")) {
				TreeSet<String> open = new TreeSet<String>();
				for (Matcher matcher = OPEN.matcher(dump.useDelimiter("\\A").next()); matcher.find();)
					open.add(matcher.group(1));
				// The first dump that answers is kept to show the states from ESTADO.
				first = first == null ? open : first;
				opened.addAll(open);
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		assertTrue(first.contains("32G1-1-ABX"));
		// The union shows both replay files were played: 12T1-ABX from the first, 14T1-ABX from
		// the second.
		assertEquals("[12T1-ABX, 14T1-ABX, 32G1-1-ABX]", opened.toString());
	}

	@Test
	public void missingInputEndsWithAnError() throws Exception {
		new File(dir, "empty.tar.gz").createNewFile();
		// An empty archive paired with a missing one, in both positions.
		for (String[] input : new String[][] { { "empty.tar.gz", "none.tar.bz2" }, { "none.tar.gz", "empty.tar.gz" } }) {
			Process process = run(input[0], input[1]);
			assertTrue(process.waitFor(60, TimeUnit.SECONDS));
			// The child must end on its own within 60 s, with a non-zero exit code and a
			// SmartModelException in its output.
			assertNotEquals(0, process.exitValue());
			assertTrue(new String(Files.readAllBytes(new File(dir, "out.log").toPath())).contains("SmartModelException"));
		}
	}
}
