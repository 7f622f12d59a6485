package com.brinedor.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's own keys, by name. They are read once from locker_keys.properties, a Java resource
 * beside this class (src/main/resources/com/brinedor/security), through the class loader.
 */
public class LockerKeyStore {

    private static final String KEY_FILE = "com/brinedor/security/locker_keys.properties";

    private static Properties keys;

    /**
     * Returns the key stored under name, or null when there is no such key or the key file
     * cannot be read.
     */
    public static synchronized String getApiKey(String name) {
        if (keys == null) {
            Properties loaded = new Properties();
            InputStream in = LockerKeyStore.class.getClassLoader().getResourceAsStream(KEY_FILE);
            if (in == null) {
                return null;
            }
            try {
                loaded.load(in);
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            keys = loaded;
        }
        return keys.getProperty(name);
    }
}
