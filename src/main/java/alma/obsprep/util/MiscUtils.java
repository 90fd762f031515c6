package alma.obsprep.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.engine.control.CompositeCacheManager;

/** Small helpers shared by the program. */
public final class MiscUtils {

    private MiscUtils() {
    }

    /** Whether the user has turned confirmation questions off (property ot.disableConfirmations). */
    public static boolean isConfirmationsDisabled() {
        // True only for the text "true", in any case; a missing property means confirmations stay
        // on.
        return Boolean.getBoolean("ot.disableConfirmations");
    }

    /**
     * The file name in directory dir if it exists there, else the class-path resource of the same
     * path (dir/name); null if neither exists.
     */
    public static URL findResource(File dir, String name) {
        File file = new File(dir, name);
        if (file.isFile()) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                // a file path always makes a URL
            }
        }
        // Class-path resources always use '/', whatever the platform's separator.
        String path = dir.getPath().replace(File.separatorChar, '/') + "/" + name;
        return MiscUtils.class.getClassLoader().getResource(path);
    }

    /** Empties every region of the JCS cache. */
    public static void resetJCSCache() {
        for (String region : CompositeCacheManager.getInstance().getCacheNames()) {
            // Each cache is cleared; the regions themselves stay configured.
            JCS.getInstance(region).clear();
        }
    }

    /** The source name without leading or trailing blanks ("" for none). */
    public static String getSanitizedSourceName(String name) {
        return name == null ? "" : name.trim();
    }
}
