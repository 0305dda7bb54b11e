/*
 * Lists the watchdog's health checks, each with the status it reports, a time limit and a log
 * message. Sanity keeps a timestamp per constant, and Watchdog tests them in declaration order.
 */
package smart.model.watchdog;

public enum SanityEnum
{
	/**
	 * Limits are products: 360000 for REQUESTED, 720000 for PDS and PAS LOGGED, and 43200000 for
	 * SDE and ALR LOGGED. All of them fit the int parameter, which is widened to long.
	 */
	PDS_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 2, "Too much time without request (PDS)!"),
	PAS_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 2, "Too much time without request (PAS)!"),
	SDE_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 2, "Too much time without request (SDE)!"),
	ALR_REQUESTED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 2, "Too much time without request (ALR)!"),

	/**
	 * A limit of 0 keeps Sanity's constructor from seeding these, so they can only time out after
	 * setPropriedade records them.
	 */
	PDS_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (PDS)!"),
	PAS_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (PAS)!"),
	SDE_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (SDE)!"),
	ALR_EXCEPTION(WatchdogStatusEnum.CONNECTION_ERROR, 0, "Error detected in collect (ALR)!"),

	PDS_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 4, "Too much time without logging (PDS)!"),
	PAS_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 4, "Too much time without logging (PAS)!"),
	SDE_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 60 * 4, "Too much time without logging (SDE)!"),
	ALR_LOGGED(WatchdogStatusEnum.TIMEOUT_LOGGER_ERROR, 3 * 60 * 1000 * 60 * 4, "Too much time without logging (ALR)!");

	private WatchdogStatusEnum watchdogStatusEnum;
	private long time;
	private String message;

	private SanityEnum(WatchdogStatusEnum watchdogStatusEnum, int time, String message)
	{
		this.watchdogStatusEnum = watchdogStatusEnum;
		this.time = time;
		this.message = message;
	}

	public WatchdogStatusEnum getWatchdogStatusEnum()
	{
		return watchdogStatusEnum;
	}

	public long getTime()
	{
		return time;
	}

	/**
	 * The value lives on the shared constant, so a change applies to every later timeout check.
	 */
	public void setTime(long time)
	{
		this.time = time;
	}

	public String getMessage()
	{
		return message;
	}

}
