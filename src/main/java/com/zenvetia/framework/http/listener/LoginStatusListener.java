/*
 * Callback for a login timeout, given the request handler, executor and HTTP request that hit it.
 */
package com.zenvetia.framework.http.listener;

import com.zenvetia.framework.http.RequestHandler;

import java.util.concurrent.Executor;

import org.apache.http.client.methods.HttpUriRequest;

public interface LoginStatusListener {

	void onLoginTimeout(RequestHandler requestHandler,Executor requestExecutor, HttpUriRequest httpUriRequest);

}
