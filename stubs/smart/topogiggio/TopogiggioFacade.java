/*
 * STAND-IN for the SAGE-table topology converter, a host-side program this repository does not
 * hold. The real converter builds the topology XML from the tables of a SAGE database dump; their
 * format is nowhere in this code. This stand-in only lets regression mode run: it takes the
 * topology XML that the unpacked dump carries (the first *.xml file found under the input
 * directory) and writes it where the topology is asked for.
 */
package smart.topogiggio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class TopogiggioFacade {

	private File diretorioDeEntrada;
	private File topologia;

	public void especificaDiretorioDeEntrada(String diretorio) {
		this.diretorioDeEntrada = new File(diretorio);
	}

	public void construirTopologiaDeTabelaSAGEEmArquivo() throws FileNotFoundException {
		topologia = findXml(diretorioDeEntrada);
		if (topologia == null)
			throw new FileNotFoundException("No topology XML in " + diretorioDeEntrada);
	}

	public void gerarTopologia(String arquivoDeSaida) throws IOException {
		Files.copy(topologia.toPath(), new File(arquivoDeSaida).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static File findXml(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		Arrays.sort(files);
		for (File file : files)
			if (file.isFile() && file.getName().endsWith(".xml"))
				return file;
		for (File file : files) {
			File xml = file.isDirectory() ? findXml(file) : null;
			if (xml != null)
				return xml;
		}
		return null;
	}
}
