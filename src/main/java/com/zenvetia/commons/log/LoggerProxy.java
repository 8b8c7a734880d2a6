/*
 * Filters calls to a wrapped Logger by the shared level held in LoggerFactory. The level is read
 * on every call rather than captured, so setLevel also affects loggers already handed out. A call
 * at level L is forwarded only when the factory level is at or below L; for example, with WARN
 * (2), warn and error pass while debug and info are dropped. setClass records the class here and
 * also forwards it to the wrapped logger.
 */
package com.zenvetia.commons.log;

public class LoggerProxy implements Logger {

	private Logger logger;

	private Class<?> clazz;

	public LoggerProxy(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void setClass(Class<?> clazz) {
		this.setClazz(clazz);
		logger.setClass(clazz);
	}

	@Override
	public void debug(Throwable throwable) {
		System.out.println(LoggerFactory.getLevel());
		// DEBUG is the lowest value, so debug output passes only when the factory level is exactly
		// DEBUG.
		if (LoggerFactory.getLevel() <= LoggerFactory.DEBUG) {
			logger.debug(throwable);
		}
	}

	@Override
	public void debug(String msg) {
		if (LoggerFactory.getLevel() <= LoggerFactory.DEBUG) {
			logger.debug(msg);
		}
	}

	@Override
	public void debug(String msg, Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.DEBUG) {
			logger.debug(msg, throwable);
		}
	}

	@Override
	public void info(Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.INFO) {
			logger.info(throwable);
		}
	}

	@Override
	public void info(String msg) {
		if (LoggerFactory.getLevel() <= LoggerFactory.INFO) {
			logger.info(msg);
		}
	}

	@Override
	public void info(String msg, Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.INFO) {
			logger.info(msg, throwable);
		}
	}

	@Override
	public void error(Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.ERROR) {
			logger.error(throwable);
		}
	}

	@Override
	public void error(String msg) {
		if (LoggerFactory.getLevel() <= LoggerFactory.ERROR) {
			logger.error(msg);
		}
	}

	@Override
	public void error(String msg, Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.ERROR) {
			logger.error(msg, throwable);
		}
	}

	/**
	 * Returns the class last given to setClass, or null if it was never called.
	 */
	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public void warn(Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.WARN) {
			logger.warn(throwable);
		}
	}

	@Override
	public void warn(String msg) {
		if (LoggerFactory.getLevel() <= LoggerFactory.WARN) {
			logger.warn(msg);
		}
	}

	@Override
	public void warn(String msg, Throwable throwable) {
		if (LoggerFactory.getLevel() <= LoggerFactory.WARN) {
			logger.warn(msg, throwable);
		}
	}

}
