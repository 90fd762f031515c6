package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.XmlReader;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.services.network.archive.ProjectArchive;

import java.io.IOException;
import java.time.Instant;

/** Stores projects in the project archive. */
public class ProjectRepository {

    /**
     * How a project is stored: submitted (its status moves on to submitted), stored back without
     * a change of status, or, after a conflict, forced over the archive's newer revision.
     */
    public enum StoreVariant {
        submit, storeback, forceupdate
    }

    /** Told of the steps of a store. */
    public interface ProgressListener {
        void progress(String step);
    }

    private final ProjectArchive archive;
    private final String user;

    public ProjectRepository(ProjectArchive archive, String user) {
        this.archive = archive;
        this.user = user;
    }

    /**
     * Stores the project and returns the copy the archive now holds. A submit moves the status
     * from NewPhase1 to Phase1Submitted and from NewPhase2 to Phase2Submitted, and records who
     * submitted it when.
     * @throws PersistenceException with error code 409 if the archive holds a newer revision
     */
    public ObsProject store(ObsProject project, StoreVariant variant, ProgressListener listener) throws PersistenceException {
        try {
            // Read back from its own XML to give a separate copy. Status, submission record and
            // revision change on the copy, never on the given project.
            ObsProject stored = (ObsProject) XmlReader.read(project.toXml());
            // Both submit and forceupdate move the status and record the submitter; only storeback
            // leaves them.
            if (variant != StoreVariant.storeback) {
                // Any other status is kept, but the submission record is still written.
                if (ObsProject.STATUS_NEWPHASE1.equals(stored.getStatus())) {
                    stored.setStatus(ObsProject.STATUS_PHASE1SUBMITTED);
                } else if (ObsProject.STATUS_NEWPHASE2.equals(stored.getStatus())) {
                    stored.setStatus(ObsProject.STATUS_PHASE2SUBMITTED);
                }
                stored.setSubmissionRecord("Submitted by " + user + " at " + Instant.now());
            }
            listener.progress("Sending " + project.getName() + " to the archive");
            // The id and the expected revision are those of the given project. The last argument
            // asks the archive to overwrite a newer revision.
            int revision = archive.store(project.getEntityID(), project.getArchiveRevision(), stored.toXml(),
                    variant == StoreVariant.forceupdate);
            // Only the returned copy gets the new revision; the given project keeps its old one.
            stored.setArchiveRevision(revision);
            listener.progress("Stored as revision " + revision);
            return stored;
        } catch (ProjectArchive.ConflictException e) {
            // Code 409 lets the caller tell a conflict apart and offer a forced update.
            throw new PersistenceException(409, e.getMessage(), e, "The archive holds a newer version of this project",
                    "Retrieve the project from the archive, or overwrite the archive's version", null, null);
        } catch (IOException e) {
            throw new PersistenceException("Cannot store the project: " + e.getMessage(), e);
        }
    }
}
