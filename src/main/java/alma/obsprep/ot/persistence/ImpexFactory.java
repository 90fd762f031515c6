package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.XmlReader;
import alma.obsprep.bo.obsproject.ObsProject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reads and writes projects; tells its import listeners of each project read in. */
public class ImpexFactory {

    private static final ImpexFactory INSTANCE = new ImpexFactory();

    private final List<ProjectImportListener> importListeners = new CopyOnWriteArrayList<>();

    private ImpexFactory() {
    }

    public static ImpexFactory getInstance() {
        return INSTANCE;
    }

    public void addProjectImportListener(ProjectImportListener l) {
        importListeners.add(l);
    }

    /** To be called once a project has been read in. */
    public void fireProjectImported(BusinessObject project) {
        for (ProjectImportListener l : importListeners) {
            l.projectImported(project);
        }
    }

    /** Writes the project to the file, as the XML of its toXml(). */
    public void saveProject(ObsProject project, File file) throws IOException {
        Files.writeString(file.toPath(), project.toXml(), StandardCharsets.UTF_8);
    }

    /**
     * Reads the project of the file and tells the import listeners of it; a file that holds no
     * project is refused.
     */
    public ObsProject openProject(File file) throws IOException {
        BusinessObject bo = XmlReader.read(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        if (!(bo instanceof ObsProject)) {
            throw new IOException(file + " holds no project");
        }
        fireProjectImported(bo);
        return (ObsProject) bo;
    }
}
