package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;

/** Told of each project that the program starts to work on, with the data kept along with it. */
public interface ProjectResetListener extends ProjectImportListener {

    void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData persistenceData);

    /** An imported project (other imported objects are no project to reset to). */
    @Override
    default void projectImported(BusinessObject project) {
        if (project instanceof ObsProject) {
            projectDocumentReset((ObsProject) project, new ImpexFactory.WorkingPersistenceData());
        }
    }
}
