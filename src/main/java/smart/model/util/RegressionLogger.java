/*
 * Appends each cycle's PDS, SDE, ALR and PAS collects to a regression file named by the real-time
 * date and an index. A switch-state snapshot is written first whenever the file is empty. Two
 * CollectDifferentiator instances cut PAS and PDS down to the changed points, except on the first
 * call of a new day, when the full collects are written. Each non-null collect written sets its
 * Sanity property. When logging is disabled, all four properties are set without writing anything.
 */
package smart.model.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaInvalidaException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.Ponto;
import smart.gateway.parser.SDE;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.watchdog.Sanity;
import smart.model.watchdog.SanityEnum;
import smart.util.CalendarManager;
import smart.util.SmartUtil;

public class RegressionLogger {
	private boolean created = false;
	/**
	 * Read once when the logger is built, and nothing here reassigns it.
	 */
	private boolean shouldLog = SmartModelProperties.getShouldGenerateRegressionLog();
	private int index = 0;
	private int today = 0;
	private int collectNumber = 0;
	private static Logger logger = Logger.getLogger(RegressionLogger.class);
	private CollectDifferentiator diferenciadorPAS = new CollectDifferentiator<PAS>();
	private CollectDifferentiator diferenciadorPDS = new CollectDifferentiator<PDS>();
	
	public void log(Coleta<SDE> sde, Coleta<ALR> alr, Coleta<PAS> pas, Coleta<PDS> pds) {
		if (shouldLog) {
			// Counts every enabled call, even one whose writing later fails. The number tags both
			// the opening and closing markers of each block.
			collectNumber++;
			boolean isAnotherDay = isAnotherDay();
			if (isAnotherDay) {
				restartIndex();
			}
			try {
				BufferedWriter writerRegressao = criarWriterRegressao();

				// Blocks are always written in the same order: PDS, SDE, ALR, PAS.
				logarColeta(writerRegressao, getColetaDiff(isAnotherDay,diferenciadorPDS,pds), collectNumber,
						"COLETA_PDS", "@COLETA_PDS", SanityEnum.PDS_LOGGED);
				logarColeta(writerRegressao, sde, collectNumber,
						"COLETA_SDE", "@COLETA_SDE", SanityEnum.SDE_LOGGED);
				logarColeta(writerRegressao, alr, collectNumber,
						"COLETA_ALR", "@COLETA_ALR", SanityEnum.ALR_LOGGED);
				logarColeta(writerRegressao, getColetaDiff(isAnotherDay,diferenciadorPAS,pas), collectNumber,
						"COLETA_PAS", "@COLETA_PAS", SanityEnum.PAS_LOGGED);
				
				writerRegressao.close();
			} catch (Exception e) {
				logger.warn(e);
			}
		} else {
			Sanity.getInstance().setPropriedade(SanityEnum.PDS_LOGGED);
			Sanity.getInstance().setPropriedade(SanityEnum.PAS_LOGGED);
			Sanity.getInstance().setPropriedade(SanityEnum.ALR_LOGGED);
			Sanity.getInstance().setPropriedade(SanityEnum.SDE_LOGGED);
		}
	}

	private void restartIndex() {
		index = 0;
	}

	/**
	 * Only the day of the month is compared, and the new value is stored. If today is 14 and the
	 * clock reports 15, today becomes 15 and the call returns true; the next call on the 15th
	 * returns false.
	 */
	private boolean isAnotherDay() {
		int anotherDay = CalendarManager.getInstance().getRealTime().getDayOfTheMonth();
		if (today != anotherDay) {
			today = anotherDay;
			return true;
		}
		
		return false;
	}

	/**
	 * The differentiator is fed even on a new day, so its per-id map stays current. A null collect
	 * makes addColeta throw, the exception is caught, and null is returned, which results in a
	 * block holding only markers.
	 */
	private Coleta getColetaDiff(boolean mudouDeDia,CollectDifferentiator diff, Coleta coleta) {
		try {
			Coleta<?> coletaDiferenciada = diff.addColeta(coleta);
			if(!mudouDeDia) {
				return coletaDiferenciada;
			}
			return coleta;
		} catch (ColetaInvalidaException cie) {
			logger.warn(cie);
			return coleta;
		}
	}

	private BufferedWriter criarWriterRegressao() throws IOException {
		String date = CalendarManager.getInstance().getRealTime().toString("ddMMyy");
		File f = new File(date + "_" + index + ".regressao");
		BufferedWriter writer = null;

		// Enquanto nenhum arquivo foi criado, procura um indice ainda nao usado
		if (!created) {
			// For example, if <date>_0 and <date>_1 already exist, index ends at 2. Once created
			// is true this search is skipped, and the same index is reused.
			while (f.exists()) {
				index++;
				f = new File(date + "_" + index + ".regressao");
			}
		}
		writer = new BufferedWriter(SmartUtil.getWriter(f,true));

		// An empty file gets the switch-state header. After a day change the index is 0, so that
		// date's _0 file is appended to directly.
		if (f.length() == 0) {
			logarEstadoAtual(writer);
			created = true;
		}
		return writer;
	}

	private void logarEstadoAtual(BufferedWriter writer) throws IOException {
		writer.write("ESTADO " + CalendarManager.getInstance().getRealTime());
		writer.newLine();
		for (ConductingEquipment e : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			if (e instanceof Switch) {
				// Writes A for an open switch and F otherwise.
				writer.write(e.getName() + " " + (((Switch) e).isOpen() ? "A" : "F"));
				writer.newLine();
			}
		}
		writer.write("@ESTADO");
		writer.newLine();
	}

	private void logarColeta(BufferedWriter writerRegressao,
			Coleta<? extends Ponto> coleta, long numColeta,
			String marcaInicial, String marcaFinal, SanityEnum sanityEnum)
			throws IOException {
		// Escrevendo coleta
		writerRegressao.write(marcaInicial + " <" + numColeta + ">"
				+ CalendarManager.getInstance().getSimulatedTime());
		writerRegressao.newLine();

		// A null collect still gets both markers, but its Sanity property is not set.
		if (coleta != null) {
			Sanity.getInstance().setPropriedade(sanityEnum);
			for (Ponto ponto : coleta) {
				writerRegressao.write(ponto.getScadaStr());
				writerRegressao.newLine();
				// The writer is flushed after each point, so lines written before a failure stay
				// in the file.
				writerRegressao.flush();
			}
		}
		writerRegressao.write(marcaFinal + " <" + numColeta + ">");
		writerRegressao.newLine();
	}
}
