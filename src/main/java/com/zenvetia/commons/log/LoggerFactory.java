/*
 * Creates Logger instances. By default it wraps a DefaultLogger in LoggerProxy. When a class has
 * been set with setLogger, it creates that class through its accessible no-argument constructor,
 * wraps it the same way and passes the target class on through setClass.
 */
package com.zenvetia.commons.log;

public class LoggerFactory {

	/**
	 * Higher values log less: a call is forwarded when the current level is at or below the call's
	 * own level, so OFF (4) silences all four.
	 */
	public final static int DEBUG = 0;
	public final static int INFO = 1;
	public final static int WARN = 2;
	public final static int ERROR = 3;
	public final static int OFF = 4;

	private static int level = DEBUG;

	private static Class<? extends Logger> loggerClazz;

	public LoggerFactory() {

	}
	
	public static void setLevel(int newLevel){
		level = newLevel;
	}

	public static int getLevel(){
		return level;
	}
	
	/**
	 * Affects only loggers created afterwards, such as loggers held in static fields of classes
	 * that initialize later.
	 */
	public static void setLogger(Class<? extends Logger> loggerClass) {
		loggerClazz = loggerClass;
	}

	public static Logger getLogger(Class<?> clazz) {
		Logger logger = null;
		if (loggerClazz == null) {
			logger = new LoggerProxy(new DefaultLogger(clazz));
		} else {
			logger = null;
			try {
				logger = new LoggerProxy(loggerClazz.newInstance());
				logger.setClass(clazz);
			} catch (InstantiationException e) {

			} catch (IllegalAccessException e) {

			}
			// If reflective creation fails, this falls back to a DefaultLogger that is not wrapped
			// in LoggerProxy, so it logs at every level regardless of setLevel.
			if (logger == null) {
				logger = new DefaultLogger(clazz);
			}
		}
		return logger;
	}

}
