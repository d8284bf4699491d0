package com.evnt.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

/**
 * The lists kept in memory by id, filled on demand by the loader that the start registers with
 * setLoader(); getFbData() returns null for an id it cannot find.
 */
public enum CacheListType {
    CURRENCY,
    VENDOR;

    private final Map<Integer, Object> cache = new ConcurrentHashMap<>();
    private volatile IntFunction<?> loader;

    /**
     * The cached record with this id, loading and caching it through the loader on a miss; null
     * when neither the cache nor the loader has it.
     */
    public Object getFbData(int id) {
        Object data = cache.get(id);
        // Read once into a local, so the null check and the call use the same loader even if
        // setLoader runs meanwhile.
        IntFunction<?> currentLoader = loader;
        if (data == null && currentLoader != null) {
            data = currentLoader.apply(id);
            // Null is not cached, so an id the loader lacks is asked for again on every call.
            if (data != null) {
                cache.put(id, data);
            }
        }
        return data;
    }

    /**
     * Sets the function that reads a record by id when it is not cached yet.
     */
    public void setLoader(IntFunction<?> loader) {
        this.loader = loader;
    }
}
