/*
 * Runs a singleton background loop that, after each sleep, asks Sanity whether any SanityEnum
 * check has exceeded its limit. It also checks whether a topology-change marker file calls for a
 * reload. The resulting status decides whether listeners get a SmartModelEvent and whether the
 * process exits. interrupt only clears the flag, so the loop stops after its current sleep.
 */
package smart.model.watchdog;

import java.io.File;

import org.apache.log4j.Logger;

import smart.model.facade.SmartModelEvent;
import smart.model.facade.SmartModelListenerManager;
import smart.model.util.SmartModelProperties;
import smart.util.Snooze;

public class Watchdog implements Runnable
{

	private static Logger logger = Logger.getLogger(Watchdog.class);

	private int sleepTime;
	private int timeWithoutLogForTopologyReloading;

	private boolean started = false;
	private volatile Thread thread;

	/**
	 * Created eagerly at class load, so both limits are read from SmartModelProperties only once.
	 */
	private static final Watchdog instance = new Watchdog();

	private Watchdog()
	{
		this.sleepTime = SmartModelProperties.getWatchdogSleepTime();
		this.timeWithoutLogForTopologyReloading = SmartModelProperties.getTimeWithoutLogForReloadingTopology();

	}

	public static Watchdog getInstance()
	{
		return instance;

	}

	/**
	 * Starts the monitoring thread through load.
	 */
	public void start()
	{
		load();
	}

	public boolean started()
	{
		return started;
	}

	public void interrupt()
	{
		started = false;
	}

	private void load()
	{
		// Repeated start calls are ignored while the loop is running.
		if (started)
			return;

		started = true;

		thread = new Thread(this, "Smart Model - Watchdog Smart");
		thread.start();
	}

	private void finish()
	{
		logger.warn("Finishing ...");
		System.exit(-1);
	}

	public WatchdogStatusEnum getStatus()
	{
		for (SanityEnum se : SanityEnum.values())
		{
			// The first timed-out constant in declaration order wins, and in that pass the
			// topology check is skipped.
			if (Sanity.getInstance().timeout(se))
			{
				logger.warn(se.getMessage());
				return se.getWatchdogStatusEnum();
			}
		}

		if (shouldReloadTopology())
		{
			// Deleting the marker file keeps the next pass from reporting the same change again.
			removeTopologyFileForReloading();
			return WatchdogStatusEnum.TOPOLOGYHASCHANGED_WARNING;
		}

		return WatchdogStatusEnum.NORMAL;

	}
	
	private boolean shouldReloadTopology()
	{
		int time = getTimeWithoutLoggingForTopologyReloading();
		
		// A reload needs the marker file, and both ALR and SDE must have gone without logging for
		// the configured time rather than their own limits.
		if (topologyHasChanged() &&
			Sanity.getInstance().timeout(SanityEnum.ALR_LOGGED, time) && 
			Sanity.getInstance().timeout(SanityEnum.SDE_LOGGED, time))
		{
			return true;
		}
		
		return false;
	}
	
	private boolean topologyHasChanged()
	{
		return new File(SmartModelProperties.getTopologyChangeFilename()).exists();
	}
	
	private void removeTopologyFileForReloading()
	{
		new File(SmartModelProperties.getTopologyChangeFilename()).delete();
	}
	
	@Override
	public void run()
	{
		// Comparing against the current thread ends a loop whose thread has been replaced.
		while (started && thread == Thread.currentThread())
		{
			Snooze.snoozeForNSeconds(getSleepTime());

			WatchdogStatusEnum status = getStatus();
			if (status.shouldNotifyListeners()) // tipos de alerta onde o SmartModel deve ser notificado
			{
				logger.info("Watchdog notifying listeners! Status:" + status);
				SmartModelListenerManager.getInstance().notifyAll(new SmartModelEvent(status.getSmartModelEventEnum()));
			}

			// Listeners are notified first, so a status that ends the process still reaches them.
			if (status.shouldRestart()) // tipos de alerta onde o SmartModel não tem como tratar
			{
				finish();
			}

		}

	}
	
	public int getTimeWithoutLoggingForTopologyReloading()
	{
		return timeWithoutLogForTopologyReloading;
	}
	
	public int getSleepTime()
	{
		return sleepTime;
	}

	public void setSleepTime(int sleepTime)
	{
		this.sleepTime = sleepTime;
	}
	
	public void setTimeWithoutLogForTopologyReloading(int timeWithoutLogForTopologyReloading)
	{
		this.timeWithoutLogForTopologyReloading = timeWithoutLogForTopologyReloading;
	}

}
