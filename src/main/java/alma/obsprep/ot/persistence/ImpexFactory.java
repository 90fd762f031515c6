package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;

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
}
