package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.XmlReader;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reads and writes projects; tells its import listeners of each project read in. */
public class ImpexFactory {

    /** What the program keeps along with a project besides the project itself. */
    public static class WorkingPersistenceData {

        /**
         * Starts empty. The list itself is handed out, so whoever gets it can fill it.
         */
        private final List<UserEditRestrictionController.MajorChangePersistence> majorChangePersistenceData =
                new ArrayList<>();

        /** For each Phase 2 science goal (by name), whether it was found changed too much from Phase 1. */
        public List<UserEditRestrictionController.MajorChangePersistence> getMajorChangePersistenceData() {
            return majorChangePersistenceData;
        }
    }

    private static final ImpexFactory INSTANCE = new ImpexFactory();

    /**
     * Copy-on-write, so a listener may be added while the listeners are being told. The running
     * loop still sees the list as it was when the loop began.
     */
    private final List<ProjectResetListener> importListeners = new CopyOnWriteArrayList<>();

    private ImpexFactory() {
    }

    public static ImpexFactory getInstance() {
        return INSTANCE;
    }

    public void addProjectImportListener(ProjectResetListener l) {
        importListeners.add(l);
    }

    /** To be called once a project has been read in. */
    public void fireProjectImported(ObsProject project) {
        for (ProjectResetListener l : importListeners) {
            // Each listener gets its own empty WorkingPersistenceData, so what one listener adds
            // there is never seen by another.
            l.projectDocumentReset(project, new WorkingPersistenceData());
        }
    }

    /** Marks the documents as written by this version of the program. */
    public static void updateRevisionNumbersOfDocuments(Collection<BusinessObject> documents) {
        for (BusinessObject doc : documents) {
            // Only the project document is stamped; the other documents keep their revision.
            if (doc instanceof ObsProject) {
                ((ObsProject) doc).setRevision(InitServices.getAlmaVersion());
            }
        }
    }

    /** Writes the project to the file, as the XML of its toXml(). */
    public void saveProject(ObsProject project, File file) throws IOException {
        // UTF-8, as openProject reads it. An existing file is overwritten.
        Files.writeString(file.toPath(), project.toXml(), StandardCharsets.UTF_8);
    }

    /**
     * Reads the project of the file and tells the import listeners of it; a file that holds no
     * project is refused.
     */
    public ObsProject openProject(File file) throws IOException {
        BusinessObject bo = XmlReader.read(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        // instanceof also refuses a null result.
        if (!(bo instanceof ObsProject)) {
            throw new IOException(file + " holds no project");
        }
        // The listeners are told before the project is returned to the caller.
        fireProjectImported((ObsProject) bo);
        return (ObsProject) bo;
    }
}
