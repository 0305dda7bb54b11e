/*
 * Writes states.ini in the temporary regression directory from the state block of a regression
 * file. Lines after one starting with "ESTADO" and before one starting with "@ESTADO" are copied
 * with every " F" turned into "=CLOSED" and every " A" into "=OPEN", so "DJ1 F" becomes
 * "DJ1=CLOSED". Earlier lines are ignored, and without the closing marker copying runs to the end
 * of the file.
 */
package smart.model.scada.gateway.regression;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import smart.util.SmartUtil;

public class StatesFileGenerator {
	private String regressionFileName;

	public StatesFileGenerator(String regressionFileName) {
		this.regressionFileName = regressionFileName;
	}

	public String generate() throws IOException {
		String statesFileName = RegressionUnpacker.TEMP_PATH + "states.ini"; 
		boolean canWrite = false;
		BufferedReader reader = new BufferedReader(SmartUtil.getReader(regressionFileName));
		BufferedWriter writer = new BufferedWriter(SmartUtil.getWriter(statesFileName));
		
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("@ESTADO"))
					break;
				else if (line.startsWith("ESTADO"))
					canWrite = true;
				else if (canWrite) {
					writer.append(line.replace(" F", "=CLOSED")
									  .replace(" A", "=OPEN"));
					writer.newLine();
				}
			}
		
		} finally {
			reader.close();
			writer.close();
		}
		
		return statesFileName;
	}
}
