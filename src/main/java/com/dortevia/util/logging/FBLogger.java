/*
 * Static wrappers that send every message to one SLF4J logger named "com.dortevia", so its level
 * and output are set for that name in the logging configuration.
 */
package com.dortevia.util.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The back end's log.
 */
public final class FBLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger("com.dortevia");

    private FBLogger() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void debug(String message) {
        LOGGER.debug(message);
    }

    public static void error(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }
}
