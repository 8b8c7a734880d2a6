package com.android.internal.util;

/**
 * Stand-in for the hidden platform Predicate that Fresco 0.12 uses at run time and that the host's
 * Android classes lack.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
