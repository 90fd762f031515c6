package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

/**
 * Told when the working copy of a project is reset: when it has been read in (opened), or stored
 * and so made clean again.
 */
public interface ProjectResetListener {

    /**
     * Each call brings its own persistence data, which the listener may read or fill.
     */
    void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData persistenceData);
}
