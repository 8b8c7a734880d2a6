/*
 * Implements Logger on android.util.Log, tagging each message with the fully qualified name of the
 * class the logger was built for. The overloads that take only a Throwable print its stack trace
 * to standard error instead of Log. setClass does nothing here, so the tag stays as set at
 * construction.
 */
package com.zenvetia.commons.log;

import android.util.Log;

public class DefaultLogger implements Logger {

	private String tag;
	
	public DefaultLogger(Class<?> clazz) {
		this.tag = clazz.getName();
	}

	@Override
	public void setClass(Class<?> clazz) {
	}

	@Override
	public void debug(Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public void debug(String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void debug(String msg, Throwable throwable) {
		Log.d(tag, msg, throwable);
	}

	@Override
	public void info(Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public void info(String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void info(String msg, Throwable throwable) {
		Log.i(tag, msg, throwable);
	}

	@Override
	public void error(Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public void error(String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void error(String msg, Throwable throwable) {
		Log.e(tag, msg,throwable);
	}

	@Override
	public void warn(Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public void warn(String msg) {

		Log.w(tag, msg);
	}

	@Override
	public void warn(String msg, Throwable throwable) {
		Log.w(tag, msg,throwable);
	}

}
