/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.org.meiqireferrer.moduleholder;

public class CommonPtrListViewModule {
}
