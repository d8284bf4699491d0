package com.dortevia;

import java.util.function.Supplier;

import org.springframework.context.ApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The tests' way into the back end: the context of BackEnd.start and its transactions.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApplicationContext context() {
        // Every bean lookup goes through BackEnd.start, so all tests share the context it returns.
        return BackEnd.start();
    }

    public static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    /** Runs the work in a transaction that commits. */
    public static <T> T inTransaction(Supplier<T> work) {
        // TransactionTemplate commits when the work returns. On a runtime exception it rolls back
        // and rethrows it.
        return new TransactionTemplate(bean(PlatformTransactionManager.class)).execute(status -> work.get());
    }

    public static void inTransaction(Runnable work) {
        inTransaction(() -> {
            // A Runnable runs as a Supplier that gives null.
            work.run();
            return null;
        });
    }

    /** A text no earlier test run has used, for unique names and numbers. */
    public static String unique(String prefix) {
        // nanoTime in base 36 keeps the text short, e.g. 1295 gives "zz".
        return prefix + Long.toString(System.nanoTime(), 36);
    }
}
