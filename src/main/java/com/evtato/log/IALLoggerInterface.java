/*
 * Declares a single logging callback that takes a numeric level and a message, plus five level
 * constants valued 1 (verbose) through 5 (error).
 */
package com.evtato.log;

public interface IALLoggerInterface {

	public static final int LOG_LEVEL_VERBOSE = 0x00000001;
	public static final int LOG_LEVEL_INFO    = 0x00000002;
	public static final int LOG_LEVEL_DEBUG   = 0x00000003;
	public static final int LOG_LEVEL_WARN    = 0x00000004;
	public static final int LOG_LEVEL_ERROR   = 0x00000005;
	
	  public void log(int logLevel, String logMessage);
}
