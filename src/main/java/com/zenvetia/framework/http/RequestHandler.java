package com.zenvetia.framework.http;

/**
 * The handler of one HTTP request, handed to a LoginStatusListener together with the request when
 * the login has timed out.
 */
public interface RequestHandler {
}
