/*
 * Maps each watchdog status to a restart flag, a notify flag and the event sent to listeners;
 * Watchdog's loop reads the flags after each check.
 */
package smart.model.watchdog;

import smart.model.facade.SmartModelEventEnum;

public enum WatchdogStatusEnum
{
	/**
	 * NORMAL does neither; CONNECTION_ERROR only notifies; the other two notify and then end the
	 * process.
	 */
	NORMAL(false, false, SmartModelEventEnum.RUNNING),
	TOPOLOGYHASCHANGED_WARNING(true, true, SmartModelEventEnum.RELOADING_TOPOLOGY),
	CONNECTION_ERROR(false, true, SmartModelEventEnum.SMARTGATEWAY_PROBLEM),
	TIMEOUT_LOGGER_ERROR(true, true, SmartModelEventEnum.SMARTMODEL_PROBLEM);

	private boolean restart;
	private boolean notifyListeners;
	private SmartModelEventEnum smartModelEventEnum = null;

	private WatchdogStatusEnum(boolean restart, boolean notifyListeners, SmartModelEventEnum smartModelEventEnum)
	{
		this.restart = restart;
		this.notifyListeners = notifyListeners;
		this.smartModelEventEnum = smartModelEventEnum;
	}

	public boolean shouldNotifyListeners()
	{
		return notifyListeners;
	}

	public boolean shouldRestart()
	{
		return restart;
	}

	public SmartModelEventEnum getSmartModelEventEnum()
	{
		return smartModelEventEnum;
	}

	/**
	 * Changes the shared constant, which affects every later check.
	 */
	public void setShouldRestart(boolean restart)
	{
		this.restart = restart;
	}

}
