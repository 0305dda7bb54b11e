/*
 * Opens readers and writers in UTF-8 for files on disk; a named reader falls back to the classpath
 * when no such file exists.
 */
package smart.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Opens the program's text files, in UTF-8.
 */
public class SmartUtil {

	/**
	 * A path on disk first, else a resource of that name on the classpath.
	 */
	public static Reader getReader(String name) throws IOException {
		if (new File(name).exists())
			return getReader(new File(name));
		// A leading '/' is added so Class.getResourceAsStream looks from the classpath root, not
		// from this class's package: 'conf/a.xml' becomes '/conf/a.xml'.
		InputStream resource = SmartUtil.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
		if (resource == null)
			throw new FileNotFoundException(name);
		return new InputStreamReader(resource, StandardCharsets.UTF_8);
	}

	public static Reader getReader(File file) throws FileNotFoundException {
		return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
	}

	public static Writer getWriter(String name) throws IOException {
		// Opens without append, so an existing file is truncated.
		return getWriter(new File(name), false);
	}

	public static Writer getWriter(File file, boolean append) throws IOException {
		return new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
	}
}
