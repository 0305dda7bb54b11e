/*
 * Turns a bz2-packed regression archive into a sorted list of regression files inside a per-JVM
 * temporary directory. extract unpacks the archive to a tar, detects the older layout by its entry
 * names, extracts the regression files and deletes the tar. It then builds a states file from the
 * first regression file and publishes its name as the STATE_FILENAME property. StatesFileGenerator
 * and TopologyFileGenerator write into the same TEMP_PATH.
 */
package smart.model.scada.gateway.regression;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import smart.model.util.SmartModelProperties;

public class RegressionUnpacker {
	/**
	 * The suffix is the nanoTime followed by a number from 0 to 999; for example, nanoTime 123456
	 * and random 0.4217 give "123456421". The directory is created when the class loads.
	 */
	public static final String TEMP_PATH = "/tmp/regression-"+getRandomName()+"/";
	
	static {
		new File(TEMP_PATH).mkdirs();
	}
	
	private FileUnpacker fileUnpacker;
	private String packedFileName;
	
	public RegressionUnpacker(String packedFileName) {
		this.fileUnpacker = new FileUnpacker();
		this.packedFileName = packedFileName;
	}
	
	public List<String> extract() throws IOException {
		print("Unpacking started!");
		String tempFileName = TEMP_PATH+"regression-data.tar";
		fileUnpacker.unpackBz2(packedFileName, tempFileName);
		
		Collection<String> fileNames = fileUnpacker.getTarFiles(tempFileName);
		// Old-format archives are recognised by any entry whose name starts with "home". They hold
		// bz2-packed regression files, and only the first one is unpacked over the temporary tar,
		// which then contains the regression entries.
		if (isOldFormat(fileNames)) {
			print("Extracting old regression format!");
			extractOldFormat(tempFileName);
		} else
			print("Extracting new regression format!");
		
		List<String> regressionFileNames = extractRegression(tempFileName);
		
		String statesFilaname = new StatesFileGenerator(regressionFileNames.get(0)).generate();
		SmartModelProperties.setProperty(SmartModelProperties.Key.STATE_FILENAME, statesFilaname);
		
		print("Unpacking done!");
		
		return regressionFileNames;
	}

	private List<String> extractRegression(String tempFileName) throws FileNotFoundException,
			IOException {
		// Only entries matching .*regressao are extracted; sorting fixes the returned order, and
		// the first name supplies the equipment states.
		List<String> unpackedRegressionsFiles = fileUnpacker.unpackTar(tempFileName, TEMP_PATH, ".*regressao");
		
		deleteFile(tempFileName);
		
		Collections.sort(unpackedRegressionsFiles);
		return unpackedRegressionsFiles;
	}

	private void extractOldFormat(String tempFileName) throws FileNotFoundException,
			IOException {
		List<String> unpackedRegressionBz2Files = fileUnpacker.unpackTar(tempFileName, TEMP_PATH, ".*regressao.*bz2");
		
		fileUnpacker.unpackBz2(unpackedRegressionBz2Files.get(0), tempFileName);
		
		deleteAllFiles(unpackedRegressionBz2Files);
	}

	private boolean isOldFormat(Collection<String> fileNames) {
		for (String fileName : fileNames)
			if (fileName.startsWith("home"))
				return true;
		return false;
	}

	private void deleteAllFiles(List<String> files) {
		for (String file : files)
			deleteFile(file);
	}

	private void deleteFile(String file) {
		new File(file).delete();
	}

	private void print(String string) {
		System.out.println(string);
	}
	
	private static String getRandomName() {
		return "" + System.nanoTime() + (int)(1e3 * Math.random());
	}
}
