package com.evnt.util;

import java.util.function.Supplier;

/**
 * A value computed on the first get() and kept for later calls; until then the supplier is not
 * run at all. Not thread-safe: meant for use within one method or one query build.
 */
public final class Lazy<T> {

    private Supplier<? extends T> supplier;
    private T value;

    public Lazy(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        if (supplier != null) {
            value = supplier.get();
            // Dropping the supplier marks the value as computed, so a null result is also kept and
            // the supplier runs only once.
            supplier = null;
        }
        return value;
    }
}
