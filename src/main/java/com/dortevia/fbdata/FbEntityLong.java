package com.dortevia.fbdata;

/**
 * An entity whose key does not fit an int.
 */
public interface FbEntityLong {

    /**
     * The key as a long, for ids above the int range, e.g. above 2147483647.
     */
    long getLongId();
}
