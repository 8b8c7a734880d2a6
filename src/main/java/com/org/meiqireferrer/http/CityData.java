/*
 * Declares an empty public class in the http package with no state.
 */
package com.org.meiqireferrer.http;

public class CityData {
}
