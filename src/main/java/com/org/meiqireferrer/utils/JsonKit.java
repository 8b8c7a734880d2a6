package com.org.meiqireferrer.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Gson exclusion strategy that leaves out the fields with the given names, in any class.
 */
public class JsonKit implements ExclusionStrategy {

    private final Set<String> skipped;

    public JsonKit(String[] fieldNames) {
        skipped = new HashSet<String>(Arrays.asList(fieldNames));
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return skipped.contains(f.getName());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
