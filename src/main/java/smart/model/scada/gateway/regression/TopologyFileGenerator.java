/*
 * Produces topology.xml in the temporary regression directory from a gzip-compressed tar dump. The
 * dump is gunzipped to a temporary tar, and every entry is extracted into dumpsage/.
 * TopogiggioFacade then builds the topology from the first directory level that holds several
 * entries. The tar and the extracted directory are deleted in a finally block, so they go away
 * even when generation fails.
 */
package smart.model.scada.gateway.regression;

import java.io.File;

import org.apache.commons.io.FileUtils;

import smart.topogiggio.TopogiggioFacade;

public class TopologyFileGenerator {
	private String sageDump;
	private FileUnpacker fileUnpacker;

	public TopologyFileGenerator(String sageDump) {
		this.fileUnpacker = new FileUnpacker();
		this.sageDump = sageDump;
	}

	public String generate() throws Exception {
		String extractDumpPath = RegressionUnpacker.TEMP_PATH + "dumpsage/";
		String tempFileName = RegressionUnpacker.TEMP_PATH + "tmp-topology.tar";
		String topologyFileName = RegressionUnpacker.TEMP_PATH + "topology.xml";

		fileUnpacker.unpackGZip(sageDump, tempFileName);
		
		try {
			new File(extractDumpPath).mkdirs();
			fileUnpacker.unpackTar(tempFileName, extractDumpPath, ".*");
			
			TopogiggioFacade facade = new TopogiggioFacade();
			facade.especificaDiretorioDeEntrada(getPathWithFiles(extractDumpPath));
			facade.construirTopologiaDeTabelaSAGEEmArquivo();
			facade.gerarTopologia(topologyFileName);
		} finally {
			new File(tempFileName).delete();
			FileUtils.deleteDirectory(new File(extractDumpPath));
		}
		
		return topologyFileName;
	}

	private String getPathWithFiles(String extractDumpPath) {
		//descends while the directory holds a single entry
		File path = new File(extractDumpPath);
		// For example, a dumpsage/ that holds only a directory x, which in turn holds several
		// files, yields dumpsage/ plus the separator plus x; an empty level raises
		// IllegalArgumentException.
		if (path.listFiles().length > 1)
			return extractDumpPath;
		else if (path.listFiles().length == 1) 
			return getPathWithFiles(extractDumpPath+File.separator+path.listFiles()[0].getName());
		else 
			throw new IllegalArgumentException("Path inválido: " + extractDumpPath);
	}
}
