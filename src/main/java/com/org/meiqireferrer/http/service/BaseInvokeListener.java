/*
 * Empty generic base class that InvokeListener extends.
 */
package com.org.meiqireferrer.http.service;

public class BaseInvokeListener<T> {

}
