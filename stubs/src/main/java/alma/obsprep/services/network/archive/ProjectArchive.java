// Stands in for the observatory's project archive server: keeps every stored project as XML in a
// local folder, one file for each revision (<project id>.<revision>.xml). A store based on an
// older revision than the latest one is refused as a conflict, unless it is forced.
package alma.obsprep.services.network.archive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ProjectArchive {

    /** The archive holds a newer revision of the project than the one the store is based on. */
    public static class ConflictException extends IOException {
        ConflictException(String message) {
            super(message);
        }
    }

    private final File folder;

    public ProjectArchive(File folder) {
        this.folder = folder;
    }

    /**
     * Stores the project's XML as its next revision and returns that revision; baseRevision is
     * the revision the XML was made from (0 for a project never stored).
     */
    public synchronized int store(String projectId, int baseRevision, String xml, boolean force) throws IOException {
        int latest = latestRevision(projectId);
        if (latest != baseRevision && !force) {
            throw new ConflictException("The archive holds revision " + latest + " of " + projectId
                    + "; the project stored was based on revision " + baseRevision);
        }
        Files.createDirectories(folder.toPath());
        Files.writeString(file(projectId, latest + 1).toPath(), xml, StandardCharsets.UTF_8);
        return latest + 1;
    }

    /** The latest revision of the project; 0 if it was never stored. */
    private int latestRevision(String projectId) {
        int rev = 0;
        while (file(projectId, rev + 1).isFile()) {
            rev++;
        }
        return rev;
    }

    private File file(String projectId, int revision) {
        return new File(folder, projectId.replaceAll("[^A-Za-z0-9]", "_") + "." + revision + ".xml");
    }
}
