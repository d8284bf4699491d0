/*
 * String keys for the database connection settings and an encryptor key; the private constructor
 * keeps the class a holder of constants only.
 */
package com.dortevia.util;

/**
 * Keys of the server settings that ServerProperties reads.
 */
public final class PropertyConst {
    public static final String DB_HOST = "db.host";
    public static final String DB_PORT = "db.port";
    public static final String DB_NAME = "db.name";
    public static final String DB_USER = "db.user";
    public static final String DB_PASSWORD = "db.password";
    public static final String ENCRYPTOR_KEY = "encryptor.key";

    private PropertyConst() {
    }
}
