/*
 * Base for performers that work on a project repository. It passes the interactor up to Performer,
 * keeps the repository given at construction, and gives each instance its own ProjectRecycler for
 * subclasses to use.
 */
package alma.obsprep.ot.actions;

import alma.obsprep.ot.persistence.ProjectRecycler;
import alma.obsprep.ot.persistence.ProjectRepository;

/** A {@link Performer} that works on the project repository (the archive). */
public abstract class ProjectRepositoryPerformer extends Performer {

    private final ProjectRepository projRepo;
    protected final ProjectRecycler projectRecycler = new ProjectRecycler();

    protected ProjectRepositoryPerformer(Object interactor, ProjectRepository projRepo) {
        super(interactor);
        this.projRepo = projRepo;
    }

    protected ProjectRepository projectRepository() {
        return projRepo;
    }
}
