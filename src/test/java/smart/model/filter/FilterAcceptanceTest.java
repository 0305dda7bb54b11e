/*
 * Acceptance test that loads a topology file, collects every file under the test directory tree in
 * sorted order, and runs a FilterTestCase on each one. It fails at the first case that returns
 * false, and each case gets a timestamp 100 minutes after the previous one.
 */
package smart.model.filter;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;

public class FilterAcceptanceTest extends TestCase {

	private static final String TOPOLOGY = "src/test/resources/acceptanceTests/topology.xml";
	private static final String TEST_PATH = "src/test/resources/acceptanceTests/files/";
	private static long timestamp = System.currentTimeMillis();

	public void test() throws Throwable {
		loadTopology();

		final List<File> testFiles = new LinkedList<File>();
		getFiles(new File(TEST_PATH), testFiles);
		Collections.sort(testFiles);

		for (final File f : testFiles) {

			// 100 * 60 * 1000 ms is 100 minutes; the long literals keep the multiplication in long
			// arithmetic.
			timestamp += 100 * 60L * 1000L;

			if (!new FilterTestCase(f, timestamp).runTest()) {
				fail("Falha no teste " + f.getName());
			}
		}
	}

	private static void loadTopology() throws RemoteException,
			TopologyXmlReaderException {
		TopologyManager.getInstance(TOPOLOGY, true);
	}

	private static void getFiles(File dir, List<File> files) throws Exception {
		// Directories whose path ends in .svn are skipped together with everything inside them.
		if (dir.getPath().endsWith(".svn"))
			return;
		for (final File entry : dir.listFiles()) {
			if (entry.isDirectory()) {
				getFiles(entry, files);
			} else {
				try {
					files.add(entry);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
