/*
 * Logging contract with four levels, each accepting a message, a Throwable, or both. setClass
 * tells an implementation created without a class which class it logs for; LoggerFactory calls it
 * after creating a logger by reflection.
 */
package com.zenvetia.commons.log;

public interface Logger {
	
	public void setClass(Class<?> clazz);

	public void debug(Throwable throwable);

	public void debug(String msg);
	
	public void debug(String msg, Throwable throwable);

	public void info(Throwable throwable);

	public void info(String msg);
	
	public void info(String msg, Throwable throwable);

	public void error(Throwable throwable);

	public void error(String msg);
	
	public void error(String msg, Throwable throwable);

	public void warn(Throwable throwable);

	public void warn(String msg);
	
	public void warn(String msg, Throwable throwable);

}
