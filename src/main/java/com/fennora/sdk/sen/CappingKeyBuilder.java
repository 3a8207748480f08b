package com.fennora.sdk.sen;

/** Keys of the per-offer show counts. */
public class CappingKeyBuilder {
    public static String build(String prefix, String id) {
        return prefix + "_" + id;
    }
}
