package smart.model.scada.gateway.regression;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * Not thread-safe: every call shares the one copy buffer.
 */
public class FileUnpacker {
	/**
	 * Buffer size to pipe the stream
	 */
	private static final int BUFFER_LIMIT = 8192;
	
	/**
	 * Byte array used to pipe the stream
	 */
	private byte[] buffer = new byte[BUFFER_LIMIT];
	
	/**
	 * Unpack a file compressed with GZip
	 * @param inputFileName GZip file for the unpack procedure
	 * @param outputFileName destination file to store the GZip unpacked file
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void unpackGZip(String inputFileName, String outputFileName) throws FileNotFoundException, IOException {
		InputStream bis = new BufferedInputStream(new FileInputStream(inputFileName), BUFFER_LIMIT);
		GZIPInputStream gzis = new GZIPInputStream(bis);
		
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFileName));
		
		try {			
			copyStream(gzis, bos);			
		} finally {
			gzis.close();
			bos.close();
		}
	}
	
	/**
	 * Unpack a files compressed with BZ2 format
	 * @param inputFileName BZ2 file for the unpack procedure
	 * @param outputFileName destination file of the BZ2 unpacked file
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public void unpackBz2(String inputFileName, String outputFileName) throws FileNotFoundException, IOException {
		// The two magic bytes are consumed here; CBZip2InputStream is then given the stream just
		// past them.
		InputStream bis = new BufferedInputStream(new FileInputStream(inputFileName), BUFFER_LIMIT);

		// Tests if the file is in BZIP2 format
		if (bis.read() != 'B' || bis.read() != 'Z') {
			bis.close();
			throw new IOException("Invalid BZip2 format");
		}

		CBZip2InputStream bz2is = new CBZip2InputStream(bis);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFileName));

		try {		
			copyStream(bz2is, bos);			
		} finally {
			bz2is.close();
			bos.close();
		}
	}
	
	/**
	 * Unpack a tar file.
	 * @param tempFileName Tar file for the unpack procedure
	 * @param filterRegex regular expression to filter the entries of the tar file
	 * @return returns lots of strings with the path of the extracted files
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public List<String> unpackTar(String tempFileName, String filterRegex) throws FileNotFoundException, IOException {
		// Extracts into the current working directory.
		return unpackTar(tempFileName, ".", filterRegex);
	}
	
	/**
	 * Unpack a tar file.
	 * @param tempFileName Tar file for the unpack procedure
	 * @param destinyPath destination folder in which the tar file is extracted
	 * @param filterRegex regular expression to filter the entries of the tar file
	 * @return returns lots of strings with the path of the extracted files
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public List<String> unpackTar(String tempFileName, String destinyPath, String filterRegex) throws FileNotFoundException, IOException {
		List<String> list = new LinkedList<String>();
		TarInputStream tis = createTarInputStream(tempFileName);				
		try {
			TarEntry entry = null;
			while ((entry = tis.getNextEntry()) != null) {				
				// The regex must match the whole entry name, as String.matches does; entries
				// without a name are skipped.
				if (entry.getName() != null && entry.getName().matches(filterRegex)) {					
					if (entry.isDirectory()) {
						String dirpath = destinyPath + File.separator + entry.getName();
						// Directory entries get the same containment check as files, so names with
						// ".." cannot create folders outside destinyPath.
						checkInsideDestiny(destinyPath, dirpath);
						new File(dirpath).mkdirs();
					} else {					
						list.add(unpackTarEntry(destinyPath, tis, entry));
					}
				}
			}
		} finally {
			tis.close();
		}
		
		// Sorted so callers see extracted paths in lexical order whatever the archive order.
		Collections.sort(list);
		return list;
	}

	/**
	 * Returns the list with all the file path in the tar file.
	 * @param fileName Tar file.
	 * @return List with all the entries of the file.
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public Collection<String> getTarFiles(String fileName) throws FileNotFoundException, IOException {
		List<String> list = new LinkedList<String>();
		TarInputStream tis = createTarInputStream(fileName);
		try {
			TarEntry entry = null;
			while ((entry = tis.getNextEntry()) != null) {
			    list.add(entry.getName());
			}
		} finally {
			tis.close();
		}
		
		
		Collections.sort(list);
		
		return list;
	}

    /**
     * Each call copies only the current entry's bytes, because TarInputStream ends reads at the
     * entry boundary.
     */
    private String unpackTarEntry(String destinyPath, TarInputStream tis, TarEntry entry) throws IOException {
        String filepath = destinyPath + File.separator + entry.getName();
        checkInsideDestiny(destinyPath, filepath);
		
		BufferedOutputStream bos = null;
		try {
			// Parent folders are created only when opening fails, since tar archives may list a
			// file before its directory or omit the directory.
			bos = new BufferedOutputStream(new FileOutputStream(filepath), BUFFER_LIMIT);
		} catch (FileNotFoundException e) {
			// Create the direcetories...
			new File(filepath.substring(0, filepath.lastIndexOf(File.separatorChar))).mkdirs();
			bos = new BufferedOutputStream(new FileOutputStream(filepath), BUFFER_LIMIT);
		}
						
		try {				
			copyStream(tis, bos);		
		} finally {
			bos.close();
		}
		return filepath;
    }

    private void checkInsideDestiny(String destinyPath, String path) throws IOException {
        // Both sides are canonicalized so ".." segments and symlinks resolve before the prefix
        // test; Path.startsWith compares whole name elements, so "/out2" is not inside "/out".
        File base = new File(destinyPath + File.separator).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Tar entry outside destination folder: " + path);
        }
    }

    private TarInputStream createTarInputStream(String fileName) throws FileNotFoundException {
        FileInputStream inputStream = new FileInputStream(fileName);
	    BufferedInputStream buffered = new BufferedInputStream(inputStream, BUFFER_LIMIT);
	    return new TarInputStream(buffered);
    }

    private void copyStream(InputStream input, BufferedOutputStream output) throws IOException {
        int byteCount = 0;		
        // Stops at -1 at end of stream; the output is left open for the caller to close.
        while ((byteCount = input.read(buffer)) > 0) {
            output.write(buffer, 0, byteCount);			
        }
    }
}
