/*
 * Persists switch positions in a properties file that maps switch names to OPEN or CLOSE. The
 * constructor first applies the file to the topology, then, when autoSave is set, starts a timer
 * that rewrites the same file at the configured interval, and always registers a shutdown hook
 * that writes it once more when autoSave is set. saveStates can also be called with another file
 * name for a one-off snapshot.
 */
package smart.model.topology;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import smart.model.util.SmartModelProperties;
import smart.util.SmartUtil;

public class StateKeeper {

	private static final String CLOSE = "CLOSE";
	private static final String OPEN = "OPEN";

	private static Logger logger = Logger.getLogger(StateKeeper.class);
	/**
	 * Configured interval in seconds converted to the milliseconds Timer expects; e.g. 60 gives
	 * 60000.
	 */
	private static final int STATE_SAVE_INTERVAL = SmartModelProperties.getStateSaveInterval()*1000;
	
	private Topology topology;
	private final String fileName;
	private Timer timer;
	private boolean autoSave = false;

	public StateKeeper(Topology topology, String fileName, boolean autoSave) {
		this.topology = topology;
		this.fileName = fileName;
		this.autoSave = autoSave;
		loadInitialStates();
		if (this.autoSave) {
			createSaveTask();
		}
		createShutdownHook();
	}
	
	/**
	 * Stops only the timer; autoSave keeps its value, so the shutdown hook still writes the file
	 * at exit.
	 */
	public void disableAutoSave() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			logger.info("Disabling auto save");
		}
	}

	/**
	 * A missing or unreadable file is logged and leaves the topology unchanged; an unknown
	 * equipment name is logged in setSwitchState and the remaining entries are still applied.
	 */
	private void loadInitialStates() {
		try {
			Properties properties = new Properties();
			properties.load(SmartUtil.getReader(fileName));
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				setSwitchState(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		catch (FileNotFoundException e) {
			logger.error("Initial state not loaded - file not found: \"" + fileName + "\"", e);
		} catch (RemoteException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error("Inicial state not loaded!", e);
		}
	}

	private void setSwitchState(String equipmentCode, String equipState) throws RemoteException {
		// Only the exact value OPEN opens the switch; CLOSE or any other text, such as open in
		// lower case, closes it.
		boolean equipmentState = equipState.equals(OPEN);
		try {
			((Switch)topology.getEquipment(equipmentCode)).setOpen(equipmentState);
		} catch (ResourceNotFoundException e) {
			logger.error("Equipment " + equipmentCode + " not found while loading initial state!");
		}
	}

	private void saveStates() {
		saveStates(fileName);
	}
	
	/**
	 * Covers every Switch in the topology and overwrites the whole file, adding a timestamp
	 * comment.
	 */
	public void saveStates(String fileName) {
		try {
			Properties properties = new Properties();

			for (ConductingEquipment equipment : topology.getConductingEquipments()) {
				if (equipment instanceof Switch) {
					Switch sw = (Switch)equipment;
					properties.setProperty(sw.getName(), sw.isOpen() ? OPEN : CLOSE);
				}
			}

			OutputStream fos = new BufferedOutputStream(new FileOutputStream(fileName));

			properties.store(fos, "System states at " + new Date());

			fos.close();
		} catch (IOException e) {
			logger.error("Error saving state file: ", e);
		}
	}

	private void createSaveTask() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				logger.info("Saving topology states to " + fileName);
				saveStates();
			}
		};
		// The first save runs one interval after construction, then repeats at that period.
		timer.schedule(task, STATE_SAVE_INTERVAL, STATE_SAVE_INTERVAL);
	}

	private void createShutdownHook() {
		Thread hook = new Thread("Smart Model - StateKeeper Hook") {
			public void run() {
				if (autoSave) {
					saveStates();
				}
			}
		};

		Runtime.getRuntime().addShutdownHook(hook);
	}
}
