package com.evnt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The server settings: read from backend.properties on the class path; a system property of the
 * same name (-Dkey=value) overrides the file.
 */
public final class ServerProperties {

    private static final String FILE = "/backend.properties";
    /**
     * The file is read once, when the class loads, so editing it needs a restart. A missing file
     * leaves only system properties.
     */
    private static final Properties PROPERTIES = load();

    private ServerProperties() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = ServerProperties.class.getResourceAsStream(FILE)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // A read failure here fails class initialization, so every later use of
            // ServerProperties fails too.
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    public static String getProperty(String key) {
        // The system property wins. The file value is only the default, and null when neither is
        // set.
        return System.getProperty(key, PROPERTIES.getProperty(key));
    }
}
