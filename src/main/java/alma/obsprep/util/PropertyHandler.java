package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The user's properties, read from almaot.properties in the user's folder. A property is looked
 * up there first, then among the system properties.
 */
public class PropertyHandler {

    public static final String PROPERTIES_FILE = "almaot.properties";

    /** Lists the system properties, one "key = value" a line, when turned into a String. */
    public final Object REPORT = new Object() {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Sorted keys, read at each toString(), so the report shows the properties as they are
            // at that moment.
            for (String key : new TreeSet<>(System.getProperties().stringPropertyNames())) {
                sb.append(key).append(" = ").append(System.getProperty(key)).append('\n');
            }
            return sb.toString();
        }
    };

    private final Properties userProperties = new Properties();

    public PropertyHandler(File folder) {
        File file = new File(folder, PROPERTIES_FILE);
        // A missing file leaves the user properties empty. An unreadable file is logged and
        // otherwise ignored.
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                userProperties.load(in);
            } catch (IOException e) {
                Log.logger(PropertyHandler.class).warning("Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    public String getProperty(String key) {
        // A user property takes precedence over a system property of the same key.
        return userProperties.getProperty(key, System.getProperty(key));
    }

    /** Makes every user property a system property as well. */
    public void loadSystemProperties() {
        for (String key : userProperties.stringPropertyNames()) {
            // Overwrites any system property already set with the same key.
            System.setProperty(key, userProperties.getProperty(key));
        }
    }
}
